/*
 * Binds one search result per row. A row shows either a device, with an optional owner line and an
 * icon picked by a chain of type tests, or a channel, with a line naming its device. The mode
 * given by HomeDeviceSearchTypeAdapter decides whether rows get a delete button. A deletion
 * reports the entry's history id through OnItemDeleteListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.base.views.DHLine;

import snapAndMuteLayout.SearchResultItem;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res2.IdRes2;
import res2.StringRes;

public class HomeSearchResultAdapter extends BaseSingleTypeAdapter<SearchResultItem, HomeSearchResultAdapter.SearchResultViewHolder> {
    /**
     * The owning group's type. Only the value 2 changes behaviour, by showing the delete button.
     */
    private int mode;
    private OnItemDeleteListener itemDeleteListener;

    public HomeSearchResultAdapter(int mode, int layoutId) {
        super(layoutId);
        this.mode = mode;
    }

    @Override
    public void bindDataToViewHolder(SearchResultViewHolder holder, final SearchResultItem item, int position) {
        // The divider is hidden on the last row only; with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == getDataSize() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The icon starts hidden, so a row with neither a device nor a channel shows no icon.
        holder.icon.setVisibility(View.GONE);
        if (item.getDevice() != null) {
            holder.titleText.setText(item.getDevice().getDeviceName());
            holder.channelText.setVisibility(View.GONE);
            Device device = item.getDevice();
            // Devices with an id of 1000000 or more get an extra line built from their cloud
            // device record. An isShared value of 1 shows a fixed string; otherwise a template is
            // filled with the masked account email.
            if (device.getId() >= 1000000) {
                holder.deviceText.setVisibility(View.VISIBLE);
                if (item.getDevice().getCloudDevice().getIsShared() == 1) {
                    String secretEmail = mContext.getResources().getString(StringRes.device_moudle_clouddev_othershare);
                    holder.deviceText.setText(secretEmail);
                } else {
                    String secretEmail = StringHelper.getSecretEmail(AppContext.getUserProvider().getAccountEmail());
                    String extraPrefix = String.format(mContext.getResources().getString(StringRes.device_moudle_clouddev_prefiex), secretEmail);
                    holder.deviceText.setText(extraPrefix);
                }
            } else {
                holder.deviceText.setVisibility(View.GONE);
            }
            // the list icon follows the device type and the cloud device type
            if (device.getType() == 4) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_access_n));
            } else if (device.getType() == 1) {
                holder.icon.setVisibility(View.VISIBLE);
                if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 19) {
                    holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_vth_n));
                } else {
                    holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_vto_n));
                }
            } else if (device.getType() == 2 || device.getType() == 3 || (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11)) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_alrambox_n));
            } else if (device.getType() == 0 && device.getChannelCount() == 1) {
                holder.icon.setVisibility(View.VISIBLE);
                if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 7) {
                    holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_choice_ball_n));
                } else if (device.getCloudDevice() != null && (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21)) {
                    holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_details_l46_n));
                } else {
                    holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_livepreview_n));
                }
            } else if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 20) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_asc_n));
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_nvr_n));
            }
        } else if (item.getChannel() != null) {
            holder.titleText.setText(item.getChannel().getName());
            holder.deviceText.setVisibility(View.GONE);
            if (StringUtils.notNullNorEmpty(item.getDeviceName())) {
                holder.channelText.setVisibility(View.VISIBLE);
                // The device name is wrapped in double quotes before it is put into the "from"
                // template.
                String extraPrefix = String.format(mContext.getResources().getString(StringRes.home_search_channel_from), "\"" + item.getDeviceName() + "\"");
                holder.channelText.setText(extraPrefix);
            } else {
                holder.channelText.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_channel_n));
        }

        // mode 2 lists search history entries, which can be deleted one by one
        if (mode == 2) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDeleteListener != null) {
                        // Reports the entry's history id, not its position in the list.
                        itemDeleteListener.onItemDelete((item.getHistoryId()));
                    }
                }
            });
        } else {
            // In all other modes the delete button is hidden, so recycled rows from a history list
            // cannot be tapped.
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public SearchResultViewHolder buildViewHolder(View convertView) {
        return new SearchResultViewHolder(convertView);
    }

    static class SearchResultViewHolder extends BaseViewHolder {
        private TextView titleText;
        private TextView channelText;

        private TextView deviceText;
        private DHLine divider;
        private ImageView icon;
        private View deleteView;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(IdRes2.tv_text);
            channelText = itemView.findViewById(IdRes2.tv_text_extra_channel);
            deviceText = itemView.findViewById(IdRes2.tv_text_extra_device);
            divider = itemView.findViewById(IdRes2.line);
            icon = itemView.findViewById(IdRes2.iv_icon);
            deleteView = itemView.findViewById(IdRes2.iv_delete);
        }
    }

    public void setItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }
    public interface OnItemDeleteListener {
        /**
         * The code passed is the history id of the entry to delete.
         */
        void onItemDelete(int code);
    }
}
