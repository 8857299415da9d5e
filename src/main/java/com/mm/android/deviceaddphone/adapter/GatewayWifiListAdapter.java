/*
 * Lists Wi-Fi networks in a RecyclerView, one row per WifiInfo with a signal icon and the SSID.
 * setData replaces the list and redraws every row. getItemCount counts an unset list as empty, so
 * no row binds before setData. A tap on a row passes that row's WifiInfo to the listener given
 * through setOnWifiClickListener, which must be set before any row is tapped.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;

public class GatewayWifiListAdapter extends RecyclerView.Adapter<GatewayWifiListAdapter.WifiViewHolder> {

    /**
     * Made once from the constructor's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;
    private List<WifiInfo> wifiList;
    private OnWifiClickListener listener;

    public GatewayWifiListAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        final WifiInfo wifiInfo = wifiList.get(position);
        // Intensity picks one of five icons: 5 gives the fourth icon, 3 or 4 the third, 2 the
        // second and 1 the first. Any other value, such as 0 or 6, shows the fail icon.
        if(wifiInfo.getIntensity() == 5){
            holder.iconView.setImageResource(DrawableRes2.alarmbox_body_wifi_4_n);
        }else if(wifiInfo.getIntensity() == 3 || wifiInfo.getIntensity() ==4){
            holder.iconView.setImageResource(DrawableRes2.alarmbox_body_wifi_3_n);
        }else if(wifiInfo.getIntensity() == 2){
            holder.iconView.setImageResource(DrawableRes2.alarmbox_body_wifi_2_n);
        }else if(wifiInfo.getIntensity() == 1){
            holder.iconView.setImageResource(DrawableRes2.alarmbox_body_wifi_1_n);
        }else{
            holder.iconView.setImageResource(DrawableRes2.alarmbox_body_wifi_fail_n);
        }
        holder.ssidText.setText(wifiInfo.getSSID());
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still reaches rows already on screen.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWifiClick(wifiInfo);
            }
        });
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to it.
        return new WifiViewHolder(inflater.inflate(LayoutRes.gateway_wifi_list_item, viewGroup, false));
    }

    public void setOnWifiClickListener(OnWifiClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return wifiList == null ? 0 : wifiList.size();
    }

    public void setData(List<WifiInfo> wifiInfoList){
        // The list is kept by reference, so later edits by the caller appear only after another
        // notify.
        wifiList = wifiInfoList;
        notifyDataSetChanged();
    }

    public interface OnWifiClickListener{
        void onWifiClick(WifiInfo wifiInfo);
    }

    class WifiViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout root;
        TextView ssidText;
        ImageView iconView;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(IdRes2.rl_root);
            ssidText = (TextView) itemView.findViewById(IdRes2.device_module_wifi_config_text);
            iconView = (ImageView) itemView.findViewById(IdRes2.device_module_wifi_config_icon);
        }
    }
}
