/*
 * Shows devices that can be shared, each with an icon chosen from its numeric device type, its
 * name, an online dot and a check mark for the selected one. Tapping a row keeps the selection
 * single-choice: selecting clears the flag on every item before marking the tapped one, while
 * tapping a selected row just clears it. After either change, DeviceListPresenter4.refresh is
 * called. Offline devices are dimmed and their row is disabled, so they cannot be picked.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import model.DeviceItem;
import app.res2.DrawableRes2;
import app.res2.IdRes2;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter4;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class ShareDeviceAdapter extends DHBaseAdapter<DeviceItem> {

	private DeviceListPresenter4 presenter;

	public ShareDeviceAdapter(Context context, int layoutId, DeviceListPresenter4 presenter) {
		super(context, layoutId);
		this.presenter = presenter;
	}

	/**
	 * Types with no branch, such as 1 or any value above 22, set no drawable, so the view keeps
	 * whatever it showed before.
	 */
	private void setDeviceIcon(DeviceItem item, ImageView imageView) {
		if (item != null) {
			if (item.getDeviceType() == 2) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_livepreview_n));
			} else if (item.getDeviceType() == 3) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_nvr_n));
			} else if (item.getDeviceType() == 4) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_livepreview_n));
			} else if (item.getDeviceType() == 5) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_doorbell_n1));
			} else if (item.getDeviceType() == 6) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_ds11_n));
			} else if (item.getDeviceType() == 7) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_choice_ball_n));
			} else if (item.getDeviceType() == 8) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_c26_n));
			} else if (item.getDeviceType() == 9 || item.getDeviceType() == 21) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_details_l46_n));
			} else if (item.getDeviceType() == 10) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_ivss_n));
			} else if (item.getDeviceType() == 11) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_gateway_n));
			} else if (item.getDeviceType() == 12) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_vto_n));
			} else if (item.getDeviceType() == 13) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list__f46f_n));
			} else if (item.getDeviceType() == 14) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list__f46f_n));
			} else if (item.getDeviceType() == 15) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_doorbell_n1));
			} else if (item.getDeviceType() == 16) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_smoke_n));
			} else if (item.getDeviceType() == 17) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_details_access_n));
			} else if (item.getDeviceType() == 19) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_vth_n));
			} else if (item.getDeviceType() == 18) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_details_wired_camera_n));
			} else if (item.getDeviceType() == 20) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.common_list_asc_n));
			} else if (item.getDeviceType() == 22) {
				imageView.setImageDrawable(mContext.getDrawable(DrawableRes2.devicemanager_manual_details_wired_camera_n));
			}
		}
	}

	@Override
	public void convert(DHBaseViewHolder holder, final DeviceItem item, int position, ViewGroup parent) {
		ImageView deviceIcon = (ImageView) holder.findViewById(IdRes2.device_image_icon);
		setDeviceIcon(item, deviceIcon);
		View online_status = (View) holder.findViewById(IdRes2.online_status);
		TextView deviceName = (TextView) holder.findViewById(IdRes2.share_device_name);
		deviceName.setText(item.getName());

		final ImageView shareSelect = (ImageView) holder.findViewById(IdRes2.share_select);
		// Visibility is taken from the stored flag on each bind, because the click handler changes
		// the flag and this view directly.
		shareSelect.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
		final View shareArea = holder.findViewById(IdRes2.share_area_item);
		shareArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This reads the item's flag before the loop below clears it: tapping a selected
				// row gives false, so the loop is skipped and only this item is cleared.
				boolean select = !item.isSelected();
				shareSelect.setVisibility(select ? View.VISIBLE : View.GONE);
				// 单选：选中时先取消其他项
				if (select) {
					// Only the flags are cleared here; the check marks of other rows are not
					// touched and change only when those rows are bound again.
					for (DeviceItem i : getData()) {
						i.setSelected(false);
					}
				}
				item.setSelected(select);
				presenter.refresh();
			}
		});

		// setEnabled(false) keeps the click listener above from firing for offline devices.
		if (item.isOnline()) {
			shareArea.setEnabled(true);
			shareArea.setAlpha(1);
			online_status.setBackground(mContext.getResources().getDrawable(DrawableRes2.arc_online_shape));
		} else {
			shareArea.setEnabled(false);
			shareArea.setAlpha(0.5f);
			online_status.setBackground(mContext.getResources().getDrawable(DrawableRes2.arc_offline_shape));
		}
	}
}
