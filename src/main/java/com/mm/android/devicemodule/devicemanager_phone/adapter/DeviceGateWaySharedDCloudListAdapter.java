/*
 * Binds ShareFriendInfo entries to rows that show the shared account, the share time and a "more"
 * icon. An account with the "c_" prefix is shown without it. A share time made only of digits is
 * read as epoch milliseconds and shown as yyyy-MM-dd; any other value is shown as it is. Taps on
 * the more icon go to the OnShareMoreClickListener given to the constructor.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SharePresenter;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import res.IdRes2;
import res.StringRes;

/**
 * @Description: 设备共享列表
 */
public class DeviceGateWaySharedDCloudListAdapter extends BaseSingleTypeAdapter<ShareFriendInfo, DeviceGateWaySharedDCloudListAdapter.DeviceSharedViewHolder> {
    private boolean selectMode = false;
    /**
     * One formatter serves the whole adapter and uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SharePresenter presenter;
    private OnShareMoreClickListener listener;

    public DeviceGateWaySharedDCloudListAdapter(int layoutResId, SharePresenter presenter, OnShareMoreClickListener listener) {
        super(layoutResId);
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void bindDataToViewHolder(DeviceSharedViewHolder viewHolder, final ShareFriendInfo friend, final int position) {
        // For example, "c_abc" is shown as "abc". getAccount() must not return null here.
        if (friend.getAccount().startsWith("c_")) {
            viewHolder.userName.setText(friend.getAccount().substring(2));
        } else {
            viewHolder.userName.setText(friend.getAccount());
        }
        // The empty check comes first because isDigitsOnly returns true for an empty string, and
        // Long.parseLong("") would throw. A digit string too long for a long would still throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(friend.getShareTime()) && TextUtils.isDigitsOnly(friend.getShareTime())) {
            viewHolder.shareTime.setText(String.format(mContext.getString(StringRes.home_module_device_share_time), dateFormat.format(new Date(Long.parseLong(friend.getShareTime())))));
        } else {
            // Values that are not all digits are placed in the share-time template unchanged.
            viewHolder.shareTime.setText(String.format(mContext.getString(StringRes.home_module_device_share_time), friend.getShareTime()));
        }
        viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while selectMode is true or when no listener was supplied.
                if (!selectMode && listener != null) {
                    listener.onMoreClick(viewHolder.moreIcon, friend);
                }
            }
        });

    }


    @Override
    public DeviceSharedViewHolder buildViewHolder(View view) {
        return new DeviceSharedViewHolder(view);
    }


    /**
     * Looks up the three row views once per inflated row.
     */
    public static class DeviceSharedViewHolder extends BaseViewHolder {
        private TextView userName;
        private TextView shareTime;
        private View moreIcon;

        public DeviceSharedViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(IdRes2.device_share_to_user_name_tv);
            shareTime = (TextView) view.findViewById(IdRes2.device_share_to_user_time_tv);
            moreIcon = view.findViewById(IdRes2.device_share_more_icon);
        }
    }


    public interface OnShareMoreClickListener {
        void onMoreClick(View v, ShareFriendInfo info);
    }
}
