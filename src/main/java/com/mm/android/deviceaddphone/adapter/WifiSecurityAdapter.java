/*
 * Lists WifiSecurityInfo options by name and marks each one whose isSelected flag is true. The
 * adapter keeps no selection of its own, so changing the choice means updating the items' flags
 * and rebinding the list.
 */
package com.mm.android.deviceaddphone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiSecurityInfo;

import app.res.IdRes2;
import res.LayoutRes;

public class WifiSecurityAdapter extends BaseSingleTypeAdapter<WifiSecurityInfo, WifiSecurityAdapter.SecurityViewHolder> {

    public WifiSecurityAdapter(){
        // The row layout is fixed here; it must contain the security_name_tv and
        // security_select_iv ids the holder looks up.
        super(LayoutRes.item_wifi_security_list);
    }

    @Override
    public void bindDataToViewHolder(SecurityViewHolder holder, WifiSecurityInfo item, int position) {
        holder.nameText.setText(item.getName());
        // Both branches set visibility, because a recycled holder may still show the mark from an
        // earlier item.
        if(item.isSelected()){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public SecurityViewHolder buildViewHolder(View view) {
        return new SecurityViewHolder(view);
    }


    static class SecurityViewHolder extends BaseViewHolder {
        TextView nameText;
        ImageView selectIcon;
        public SecurityViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(IdRes2.security_name_tv);
            selectIcon = (ImageView) itemView.findViewById(IdRes2.security_select_iv);
        }

    }
}
