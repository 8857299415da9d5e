/*
 * Lists the accounts a device is shared with. Each row shows the account, the share time and a
 * more icon, and a tap on the icon goes to the OnMoreClickListener given at construction. The
 * holder caches the three views once, and bindDataToViewHolder fills them and wires the tap on
 * every bind.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSharePresenter;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.text.SimpleDateFormat;

import res.Ids;
import res.Strings;

public class DeviceSharedDCloudListAdapter extends BaseSingleTypeAdapter<ShareFriendInfo, DeviceSharedDCloudListAdapter.DeviceSharedViewHolder> {
    /**
     * Formats numeric share times as year-month-day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DeviceSharePresenter presenter;
    private DeviceSharedDCloudListAdapter.OnMoreClickListener listener;
    /**
     * More-icon taps reach the listener only while this is false.
     */
    private boolean locked = false;

    public DeviceSharedDCloudListAdapter(int layoutId, DeviceSharePresenter sharePresenter, DeviceSharedDCloudListAdapter.OnMoreClickListener moreClickListener) {
        super(layoutId);
        this.presenter = sharePresenter;
        this.listener = moreClickListener;
    }

    @Override
    public void bindDataToViewHolder(final DeviceSharedDCloudListAdapter.DeviceSharedViewHolder holder, final ShareFriendInfo info, int position) {
        // A leading c_ is stripped for display, so c_12345 is shown as 12345.
        if (info.getAccount().startsWith("c_")) {
            holder.accountTv.setText(info.getAccount().substring(2));
        } else {
            holder.accountTv.setText(info.getAccount());
        }

        // A non-empty, all-digit share time is parsed as milliseconds since the epoch and
        // formatted; anything else is passed to the template unchanged.
        if (StringUtils.notNullNorEmpty(info.getShareTime()) && TextUtils.isDigitsOnly(info.getShareTime())) {
            holder.shareTimeTv.setText(String.format(this.mContext.getString(Strings.home_module_device_share_time), this.dateFormat.format(Long.parseLong(info.getShareTime()))));
        } else {
            holder.shareTimeTv.setText(String.format(this.mContext.getString(Strings.home_module_device_share_time), info.getShareTime()));
        }

        // Set on every bind since holders are reused.
        holder.moreIcon.setVisibility(View.VISIBLE);
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the icon view as anchor, along with the info captured for this
                // bind.
                if (!locked) {
                    listener.onMoreClick(holder.moreIcon, info);
                }

            }
        });
    }

    @Override
    public DeviceSharedDCloudListAdapter.DeviceSharedViewHolder buildViewHolder(View view) {
        return new DeviceSharedDCloudListAdapter.DeviceSharedViewHolder(view);
    }

    public static class DeviceSharedViewHolder extends BaseViewHolder {
        private TextView accountTv;
        private TextView shareTimeTv;
        private View moreIcon;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public DeviceSharedViewHolder(View view) {
            super(view);
            this.accountTv = (TextView) view.findViewById(Ids.device_share_to_user_name_tv);
            this.shareTimeTv = (TextView) view.findViewById(Ids.device_share_to_user_time_tv);
            this.moreIcon = view.findViewById(Ids.device_share_more_icon);
        }
    }

    /**
     * Implemented by the owner to act on a row's more icon; anchor is the tapped icon view.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View anchor, ShareFriendInfo info);
    }
}
