/*
 * Shows one flat list of RecordFileInfo entries as a grid with two view types, chosen per row by
 * isTitle(): hour headers and record cells. The adapter keeps its own copy of the list, and
 * refreshDatas swaps in a new copy and redraws everything. Binding a record cell formats its start
 * time and length, loads a downsampled thumbnail from disk, and sends taps to the listener by
 * their current position.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.RecordFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of one day's records: title cells (the hour, spanning titleSpan) and record cells
 * (thumbnail, start time and length, itemSpan wide and itemHeight high). A tap on a record cell
 * reports its position.
 */
public class PlayBackRecordInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECORD = 1;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Holds the caller's entries copied in by addAll, so adding to or removing from the caller's
     * list shows nothing until refreshDatas is called.
     */
    private final List<RecordFileInfo> items = new ArrayList<>();
    /**
     * Pixel sizes: titleSpan is only a minimum width for headers, while itemSpan and itemHeight
     * are the exact size of every record cell; itemSpan is also the target width when downsampling
     * thumbnails.
     */
    private final int titleSpan;
    private final int itemSpan;
    private final int itemHeight;
    private ItemClickListener itemClickListener;

    public PlayBackRecordInfoAdapter(Context context, List<RecordFileInfo> items, int titleSpan, int itemSpan, int itemHeight) {
        this.context = context;
        this.titleSpan = titleSpan;
        this.itemSpan = itemSpan;
        this.itemHeight = itemHeight;
        // A null list gives an empty adapter instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void refreshDatas(List<RecordFileInfo> records) {
        items.clear();
        if (records != null) {
            items.addAll(records);
        }
        // The whole list may have changed, including which rows are titles, so every position and
        // view type is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the instanceof check in onBindViewHolder, which picks the binding by
        // holder class.
        return items.get(position).isTitle() ? TYPE_TITLE : TYPE_RECORD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.play_module_query_record_list_header_item, parent, false);
            view.setMinimumWidth(titleSpan);
            return new TitleHolder(view);
        }
        View view = inflater.inflate(R.layout.play_module_item_video_playback_grid, parent, false);
        // The view was inflated against parent without attaching, so it already has layout params
        // from parent; they are overwritten so that all record cells are the same size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemSpan;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordFileInfo item = items.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).text.setText(item.getShowTitleDate() ? item.getHandle_date() : "");
            return;
        }
        RecordHolder record = (RecordHolder) holder;
        // A record without info shows an empty start time; otherwise hour 9, minute 5 and second 3
        // show as "09:05:03".
        NET_TIME start = item.getInfo() != null ? item.getInfo().starttime : null;
        record.startTime.setText(start == null ? "" : String.format(Locale.US, "%02d:%02d:%02d", start.dwHour, start.dwMinute, start.dwSecond));
        long seconds = item.getFileLength(); // the presenter sets it in seconds
        // Minutes are not wrapped into hours: 125 s shows "02:05" and 3725 s shows "62:05".
        record.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // A null bitmap clears any picture left on a recycled holder.
        record.picture.setImageBitmap(loadThumbnail(item.getThumbnail()));
        record.downloaded.setVisibility(View.GONE);
        record.checked.setVisibility(View.GONE);
        // The position is read when the tap happens, not captured at bind time, so a row that
        // moved still reports its current index; NO_POSITION (a row being removed) is ignored.
        record.itemView.setOnClickListener(v -> {
            int pos = record.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(pos);
            }
        });
    }

    /** A small copy of the record's thumbnail file, or null when it has none yet. */
    private Bitmap loadThumbnail(String path) {
        // An empty or null path, or a file not yet on disk, gives no bitmap.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into options, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved width would still be at least itemSpan. For a width
        // of 1920 and an itemSpan of 300, the sample goes 2 (960), then 4 (480), and stops before
        // 8 (240), so the image decodes about 480 wide. An itemSpan of 0 or less keeps the sample
        // at 1.
        while (options.outWidth / (sample * 2) >= itemSpan && itemSpan > 0) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // BitmapFactory returns null if the file cannot be decoded, and the cell is then left
        // blank.
        return BitmapFactory.decodeFile(path, options);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TitleHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView startTime;
        final TextView duration;
        final ImageView picture;
        final ImageView downloaded;
        final ImageView checked;

        RecordHolder(View view) {
            super(view);
            startTime = view.findViewById(R.id.txt_video_start_time);
            duration = view.findViewById(R.id.txt_video_duration);
            picture = view.findViewById(R.id.img_pic);
            downloaded = view.findViewById(R.id.downloaded_icon);
            checked = view.findViewById(R.id.photo_checked);
        }
    }
}
