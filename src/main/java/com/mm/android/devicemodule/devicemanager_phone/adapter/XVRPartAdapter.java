/*
 * Shows gateways as channel-style rows: every row uses the one icon resource given to the
 * constructor, plus that gateway's name. A tap on a row's root view sends the current adapter
 * position to the listener set through setOnItemClickListener. The gateway list is held by
 * reference, and a null list shows no rows. Both the icon id and the inflater are fixed when the
 * adapter is built.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

import java.util.ArrayList;

import app.res2.IdRes2;
import app.res2.LayoutRes;

/**
 * RecyclerView adapter whose rows differ only in their name text: the icon is the same for every
 * row.
 */
public class XVRPartAdapter extends RecyclerView.Adapter<XVRPartAdapter.ViewHolder>{

    public interface XVRPartClickListener {
        void onItemClick(int position);
    }

    private ArrayList<GatewayInfo> gateways;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A drawable resource id applied to every row's image on each bind.
     */
    private int iconResId;
    private XVRPartClickListener clickListener;

    public XVRPartAdapter(Context context, ArrayList<GatewayInfo> gateways,int iconResId) {
        this.context =  context;
        this.gateways = gateways;
        inflater = LayoutInflater.from(context);
        this.iconResId = iconResId;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The same drawable resource is loaded again on each bind, and the name view is set
        // visible in case the layout hides it by default.
        holder.channelImage.setImageDrawable(context.getResources().getDrawable(iconResId));
        holder.channelName.setVisibility(View.VISIBLE);
        holder.channelName.setText(gateways.get(position).getName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(LayoutRes.device_module_item_channel_img, parent,false ));
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list, so the RecyclerView shows no rows.
        return gateways == null ? 0 : gateways.size();
    }

    /**
     * Inner class, so the tap handler reads the adapter's current listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView channelImage;
        TextView channelName;
        View channelRoot;
        public ViewHolder(View itemView) {
            super(itemView);
            channelImage = itemView.findViewById(IdRes2.item_channel_img);
            channelRoot = itemView.findViewById(IdRes2.item_channel_img_root);
            channelName = itemView.findViewById(IdRes2.item_tv_channel_name);

            // The click is bound to the root container rather than the image, so a tap anywhere in
            // the row counts.
            channelRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) if the row is being
                        // removed when tapped.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Can be called at any time: holders read this field on each tap, and null turns taps off.
     */
    public void setOnItemClickListener(XVRPartClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
