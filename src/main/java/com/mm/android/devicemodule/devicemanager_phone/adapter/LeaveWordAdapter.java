/*
 * Lays out recorded messages in a RecyclerView as date header cells and message cells;
 * getItemViewType returns 1 for entries flagged as headers and 0 for all others. Message cells
 * show the duration computed from start and end times and a thumbnail loaded by Picasso from a
 * local file. Placeholder entries hide their content and cannot be clicked. Cell sizes are fixed
 * when each holder is created, using the pixel sizes given to the constructor.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import app.res2.DrawableRes2;
import res2.IdRes2;
import res2.LayoutRes;

public class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference and getItemCount reads it directly, so the caller must notify
     * the adapter after changing it.
     */
    private ArrayList<LeaveWordInfo> leaveWords;
    private LayoutInflater inflater;
    /**
     * These pixel sizes are applied once in the ViewHolder constructor. Headers use dateWidth,
     * messages use itemWidth, and both use itemHeight.
     */
    private int dateWidth;
    private int itemHeight;
    private int itemWidth;
    private OnLeaveWordClickListener listener;

    public LeaveWordAdapter(Context context, ArrayList<LeaveWordInfo> infos, int dateWidth, int itemWidth, int itemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        leaveWords = infos;
        this.dateWidth = dateWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The type and the placeholder lookup use the holder's current adapter position; the rest
        // of the binding uses the position parameter.
        final int type = getItemViewType(holder.getAdapterPosition());
        final int index = holder.getAdapterPosition();
        if (leaveWords != null && type == 0) {
            // A placeholder hides its container and drops the click listener, so a recycled holder
            // cannot fire a click for the entry it showed before.
            if (leaveWords.get(index).isPlaceholder()) {
                holder.itemContainer.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
            } else {
                holder.itemContainer.setVisibility(View.VISIBLE);
                LogUtil.d("LeaveWord", "onBindViewHolder position:" + position);
                // Both times are parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and the difference
                // between the two stamps is turned into the displayed duration text.
                long startTime = TimeUtils.changeTimeStrToStamp(leaveWords.get(position).getStartTime(), "yyyy-MM-dd HH:mm:ss");
                long endTime = TimeUtils.changeTimeStrToStamp(leaveWords.get(position).getEndTime(), "yyyy-MM-dd HH:mm:ss");
                String time = TimeUtils.coverLongTimeToStr(endTime - startTime);
                holder.timeText.setText(time);
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The same default
                // background serves as the image while loading and if the file fails to load.
                Picasso.with(context).load(new File(leaveWords.get(position).getFilePath())).error(DrawableRes2.localfile__default_bg).placeholder(DrawableRes2.localfile__default_bg).noFade().config(Bitmap.Config.RGB_565).into(holder.image);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position captured at bind time is reported to the listener.
                            listener.onLeaveWordClick(position);
                        }
                    }
                });
            }
        } else if (leaveWords != null && type == 1) {
            // A header with groupStart false gets empty text, so a recycled header does not show
            // an old date.
            if (leaveWords.get(position).isGroupStart()) {
                String date = leaveWords.get(position).getDate();
                // The text is split at the first "-" into two lines; for example, "A-B-C" shows as
                // "A" and, on the next line, "B-C".
                if (date.contains("-")) {
                    holder.dateText.setText(date.substring(0, date.indexOf("-")) + System.lineSeparator() + date.substring(date.indexOf("-") + 1));
                } else {
                    holder.dateText.setText(leaveWords.get(position).getDate());
                }
            } else {
                holder.dateText.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return leaveWords == null ? 0 : leaveWords.size();
    }

    // view type 1 is a date header, 0 a recorded message
    @Override
    public int getItemViewType(int position) {
        // The bounds check makes any out-of-range position, such as RecyclerView.NO_POSITION (-1),
        // count as a message cell.
        if (leaveWords != null && (position < leaveWords.size() && position >= 0) && leaveWords.get(position).isHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(inflater.inflate(LayoutRes.device_module_leave_word_date, parent, false), viewType);
        } else {
            return new ViewHolder(inflater.inflate(LayoutRes.device_module_leave_word_info, parent, false), viewType);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay attached to an entry when items move.
        return position;
    }

    public void setOnLeaveWordClickListener(OnLeaveWordClickListener l) {
        this.listener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView dateText;
        TextView timeText;
        View rootView;
        View itemContainer;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Only the views for the given type are looked up; the other fields stay null, so a
            // holder must be bound with the same type it was built for.
            if (viewType == 1) {
                rootView = itemView.findViewById(IdRes2.root_view);
                dateText = itemView.findViewById(IdRes2.date);
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = dateWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            } else {
                image = itemView.findViewById(IdRes2.src_img_iv);
                timeText = itemView.findViewById(IdRes2.time_tv);
                itemContainer = itemView.findViewById(IdRes2.item_container);
                rootView = itemView.findViewById(IdRes2.root_view);
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);
            }
        }
    }

    public interface OnLeaveWordClickListener {
        void onLeaveWordClick(int position);
    }
}
