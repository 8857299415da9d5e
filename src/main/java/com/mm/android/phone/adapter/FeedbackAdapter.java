/*
 * Shows up to five picked bitmaps in a RecyclerView and, while fewer than five are held, one extra
 * trailing cell with an add button. The host hands in the list through setBitmaps and a click
 * listener through setListener. onBindViewHolder decides for each position whether the cell is the
 * add slot or a picture with a delete button, then sends clicks back to the listener with the
 * bound position. The adapter never changes the list itself, and setBitmaps does not notify, so
 * the host must refresh the adapter after any add or delete.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list rather than null so getItemCount works before setBitmaps is called;
     * setBitmaps keeps the caller's list by reference.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private OnPictureActionListener listener;
    private Context context;
    /**
     * Rounded-corner display options with the same placeholder for the loading, empty-URI and
     * failure states; built once in the constructor.
     */
    private DisplayImageOptions imageOptions;

    public FeedbackAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Must run after context is assigned, because buildImageOptions reads resources and
        // converts dp through it.
        imageOptions = buildImageOptions();
    }

    /**
     * The placeholder and the displayer use the same 8 dp radius and 15 margin, so placeholder and
     * loaded images share one shape.
     */
    private DisplayImageOptions buildImageOptions() {
        //占位图片
        RoundedBitmapDisplayer.RoundedDrawable placeholderImage = new RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_default_small_bg),
                UIUtils.dip2px(context, 8), 15);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderImage)
                .showImageForEmptyUri(placeholderImage)
                .showImageOnFail(placeholderImage)
                .cacheInMemory(true)            //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)              //设置下载的图片是否缓存在Sd卡中
                .considerExifParams(true)       //是否考虑JPEG图像EXIF参数(旋转，翻转)
                .displayer(new RoundedBitmapDisplayer(UIUtils.dip2px(context, 8), 15))
                .build();
    }

    /**
     * Passing null makes the next getItemCount throw, because it calls size() without a check.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        // The add slot exists only below the limit, e.g. 3 bitmaps give 4 cells (the last one is
        // the add slot) and 5 bitmaps give 5 cells with no add slot.
        if (bitmaps.size() < 5) {
            return bitmaps.size() + 1;
        } else {
            return bitmaps.size();
        }
    }

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PictureViewHolder h = (PictureViewHolder) holder;
        if (bitmaps.size() < 5) {
            // Only the position one past the last bitmap is the add slot, so its image and delete
            // button are hidden.
            if (position == bitmaps.size()) {
                h.addButton.setVisibility(View.VISIBLE);
                h.deleteButton.setVisibility(View.GONE);
                h.image.setVisibility(View.GONE);
            } else {
                h.image.setImageBitmap(bitmaps.get(position));
                h.addButton.setVisibility(View.GONE);
                h.image.setVisibility(View.VISIBLE);
                h.deleteButton.setVisibility(View.VISIBLE);
            }

        } else {
            h.image.setImageBitmap(bitmaps.get(position));
            h.addButton.setVisibility(View.GONE);
            h.image.setVisibility(View.VISIBLE);
            h.deleteButton.setVisibility(View.VISIBLE);
        }
        // The click handlers are set again on every bind, so a recycled holder reports the
        // position it was last bound to.
        if (listener != null) {
            h.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the list is shared by reference and may
                    // have reached five after this cell was bound.
                    if (bitmaps.size() == 5) {
                        Toast.makeText(context, context.getString(R.string.feedback_more_picture), Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onAddClick(position);
                    }
                }
            });

            h.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; binding only toggles the visibility of its children.
        View view = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.feedbacke_img_item, parent, false);
        return new PictureViewHolder(view);
    }

    /**
     * onAddClick receives the add slot's position, which equals the bitmap count at bind time;
     * onDeleteClick receives the index of the bitmap to remove.
     */
    public interface OnPictureActionListener {
        void onDeleteClick(int position);

        void onAddClick(int position);
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        private CornerRectImageView image;
        private ImageView deleteButton;
        private ImageView addButton;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv);
            deleteButton = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.delete);
            addButton = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tvAdd);
        }
    }
}
