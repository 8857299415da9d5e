/*
 * Fills each row of a device list from a RelateDeviceInfo: the same fixed icon on every row, the
 * serial number as the name, and a status label that depends on the device state.
 * BaseSingleTypeAdapter calls buildViewHolder to wrap each inflated row and bindDataToViewHolder
 * to fill it.
 */
package com.mm.android.phone.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;

public class CloudDeviceListAdapter extends BaseSingleTypeAdapter<RelateDeviceInfo, CloudDeviceListAdapter.CloudDeviceListViewHolder> {
    public CloudDeviceListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(CloudDeviceListViewHolder viewHolder, RelateDeviceInfo relateDeviceInfo, int position) {
        // Visibility is set on every bind, so a recycled row always shows the icon whatever it
        // showed before.
        viewHolder.typeIcon.setVisibility(View.VISIBLE);
        viewHolder.typeIcon.setImageResource(R.drawable.common_list_nvr_n);
        viewHolder.nameView.setText(relateDeviceInfo.getSn());

        // Status text is written only when the state is exactly the string "1". Any other value,
        // including null, clears the view's text.
        if ("1".equals(relateDeviceInfo.getState())) {
            viewHolder.statusView.setText(mContext.getString(R.string.text_bind_platform_status));
        } else {
            viewHolder.statusView.setText("");
        }


    }

    @Override
    public CloudDeviceListViewHolder buildViewHolder(View view) {
        return new CloudDeviceListViewHolder(view);
    }


    public static class CloudDeviceListViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView statusView;
        private ImageView typeIcon;

        /**
         * The three row views are looked up once per holder, so binding never repeats
         * findViewById. The IDs come from the app's resource class, not from the common library
         * that supplies the icon and text.
         */
        public CloudDeviceListViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_cloud_device_name);
            statusView = (TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_status);
            typeIcon = (ImageView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_device_type);
        }
    }
}
