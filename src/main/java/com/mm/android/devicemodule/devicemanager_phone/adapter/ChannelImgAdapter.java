/*
 * Binds a list of image file paths into a RecyclerView of channel thumbnails. Each row is paired
 * by index with a Channel, which supplies the row's name and, when enabled, an online/offline
 * badge. The row count comes only from imagePaths, so the channel list may be shorter or null.
 * setStatusVisible switches the badge on or off and redraws every row. A tap on a row goes to the
 * OnItemClickListener2 with the row position and its image view.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;

public class ChannelImgAdapter extends RecyclerView.Adapter<ChannelImgAdapter.ViewHolder> {

    private Context context;
    private List<String> imagePaths;
    private boolean showStatus = true;
    /**
     * Starts false, so badges stay hidden until setStatusVisible(true) is called.
     */
    private boolean statusVisible = false;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Matched to imagePaths by index; it may be null or hold fewer entries than there are images.
     */
    List<Channel> channels;


    public ChannelImgAdapter(Context context, List<String> imagePaths,List<Channel> channels) {
        this.context = context;
        this.imagePaths = imagePaths;
        inflater = LayoutInflater.from(context);
        this.channels = channels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Picasso scales each file to 170x87 dp (converted to pixels) and decodes it as RGB_565,
        // which takes half the memory of ARGB_8888 but has no alpha. The default background shows
        // while the image loads and stays if loading fails.
        if (imagePaths != null) {
            Picasso.with(context)
                    .load(new File(imagePaths.get(position)))
                    .resize(UIUtils.dip2px(context,170),UIUtils.dip2px(context,87))
                    .error(DrawableRes2.menu_list_default_bg)
                    .placeholder(DrawableRes2.menu_list_default_bg)
                    .noFade()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // gets the click. The position is the one captured when this row was bound.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position,holder.image);
                }
            }
        });


        // When status is shown the badge is always visible. It uses the online shape only if the
        // channel exists, has a ChannelEntity and reports CHANNEL_ON_LINE_STATUS. A missing
        // channel, a null entity or any other status gets the offline shape.
        if (statusVisible){
            if (channels != null && channels.size() > position && channels.get(position).getChannelEntity() != null
                    && channels.get(position).getChannelEntity().getOnlineStatus() == ChannelEntity.CHANNEL_ON_LINE_STATUS){
                holder.onlineStatus.setVisibility(View.VISIBLE);
                holder.onlineStatus.setBackground(context.getDrawable(DrawableRes2.arc_online_shape));
            }else {
                holder.onlineStatus.setVisibility(View.VISIBLE);
                holder.onlineStatus.setBackground(context.getDrawable(DrawableRes2.arc_offline_shape));
            }

        }else {
            // INVISIBLE keeps the badge's layout space, so rows do not shift when status display
            // is toggled.
            holder.onlineStatus.setVisibility(View.INVISIBLE);
        }

        // Rows past the end of the channel list show no name text.
        if (channels != null && channels.size() > position){
            holder.name.setText(channels.get(position).getName());
        } else {
            holder.name.setText("");
        }

    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params resolve.
        return new ViewHolder(inflater.inflate(LayoutRes.device_module_item_channel_img, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void setStatusVisible(boolean visible){
        this.statusVisible = visible;
        // Rebinds every row so each badge picks up the new mode.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Only imagePaths decides the count, so channels never adds or removes rows.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    // 内部类，用于缓存控件，提高效率
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        View offlineContainer;
        View onlineStatus;
        TextView name;
        View root;

        /**
         * The child views are looked up once per inflated row and reused on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image =  itemView.findViewById(IdRes2.item_channel_img);
            root = itemView.findViewById(IdRes2.item_channel_img_root);
            offlineContainer = itemView.findViewById(IdRes2.item_rl_device_offline_container);
            onlineStatus = itemView.findViewById(IdRes2.online_status);
            name =  itemView.findViewById(IdRes2.item_tv_channel_name);

        }




    }


    public void setShowStatus(boolean show) {
        showStatus = show;
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position and the row's image view.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position,View view);
    }
}
