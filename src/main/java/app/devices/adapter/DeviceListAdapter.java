/*
 * Binds a flat list of ListElement rows in which device rows and their channel rows (elements with
 * a parent) are mixed, showing names, expand arrows and a three-state check icon. Each view
 * property the method changes is first reset to a default, so a reused row carries nothing over
 * from its previous element. Tapping the check icon passes the element to the
 * DeviceChannelListPresenter's toggleSelection. The presenter must be set through initPresenter
 * before rows are bound, since binding also asks it whether the list is of alarm type.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceChannelListPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.List;

import sdk.AppContext;

public class DeviceListAdapter extends BaseMvpAdapter<DeviceChannelListPresenter, ListElement> {

	/**
	 * Holds an ordinal of DeviceListChooseMode; only the multiple value is tested, and any other
	 * value hides the check icon.
	 */
	int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();// 多选模式

	private int rightOpenIcon = DrawableRes2.selector_rightopen_icon;
	private int downOpenIcon = DrawableRes2.selector_downopen_icon;
	private int channelIcon = DrawableRes2.common_list_channel_n;// 通道图标
	private int checkIcon = DrawableRes2.common_body_check_h;// 选中图标
	private int halfCheckIcon = DrawableRes2.common_body_checkhalf_n;// 半选中图标

	private int noCheckIcon = DrawableRes2.common_body_check_n;// 未选中图标

	public DeviceListAdapter(int layoutId, List<ListElement> list, Context mContext) {
		super(layoutId, list, mContext);
	}

	@Override
	public void convert(ViewHolder holder, final ListElement item, int position, ViewGroup parent) {
		View root = holder.findViewById(IdRes2.root);
		ImageView device_left_arrow = (ImageView) holder.findViewById(IdRes2.device_left_arrow);
		ImageView device_icon = (ImageView) holder.findViewById(IdRes2.device_icon);
		TextView device_desc = (TextView) holder.findViewById(IdRes2.device_item_desc);
		ImageView device_arrow = (ImageView) holder.findViewById(IdRes2.device_arrow);
		TextView device_desc_ex = (TextView) holder.findViewById(IdRes2.device_item_desc_ex);
		View view_line = holder.findViewById(IdRes2.line);
		final ListElement listElement = list.get(position);

		// The left arrow is hidden by default; only device rows outside alarm type turn it back
		// on.
		device_left_arrow.setVisibility(View.GONE);

		if (position == list.size() - 1) {
			view_line.setVisibility(View.GONE);
		} else {
			view_line.setVisibility(View.VISIBLE);
		}

		device_desc.setText(listElement.getName());

		// A new listener is set on each bind, so a reused row always toggles the element it
		// currently shows.
		device_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.toggleSelection(listElement);
			}
		});

		device_icon.setVisibility(View.VISIBLE);
		// Horizontal padding is cleared while vertical padding is kept.
		device_icon.setPadding(0, device_icon.getPaddingTop(), 0, device_icon.getPaddingBottom());
		device_arrow.setVisibility(View.VISIBLE);
		device_desc.setTextColor(mContext.getResources().getColorStateList(ColorRes.color_common_all_tabbar_text_n));
		device_desc_ex.setVisibility(View.GONE);
		device_desc.setPadding(0, 0, 0, 0);
		device_desc.setTextSize(18);
		root.setBackgroundResource(DrawableRes2.cameralist_list_bg_selector);

		// 设备item
		if (!listElement.isMhasParent()) {
			if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
				// 多选视图
				device_arrow.setVisibility(View.VISIBLE);
			} else {
				device_arrow.setVisibility(View.GONE);
			}
			if (mPresenter.isAlarmType()) {
				device_left_arrow.setVisibility(View.GONE);
			} else {
				device_left_arrow.setVisibility(View.VISIBLE);
				if (listElement.isExpanded()) {
					device_left_arrow.setImageResource(downOpenIcon);
				} else {
					device_left_arrow.setImageResource(rightOpenIcon);
				}
			}

			// For these devices a second line names the owner: a fixed text when the device is
			// shared, otherwise the current account email passed through
			// StringHelper.getSecretEmail and inserted into a format string.
			if (listElement.getParent() == -5) {// 云账号下的设备
				device_desc_ex.setVisibility(View.VISIBLE);

				String email;
				if (listElement.isShared()) {
					email = mContext.getResources().getString(StringRes.device_moudle_clouddev_othershare);
				} else {
					String showName = StringHelper.getSecretEmail(AppContext.getUserProvider().getAccountEmail());
					email = String.format(mContext.getResources().getString(StringRes.device_moudle_clouddev_prefiex), showName);
				}
				device_desc_ex.setText(email);
			} else {
				device_desc_ex.setVisibility(View.GONE);
			}
			device_icon.setVisibility(View.GONE);
		} else {
			if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
				// 多选视图
				device_arrow.setVisibility(View.VISIBLE);
			} else {
				device_arrow.setVisibility(View.GONE);
			}
			device_left_arrow.setVisibility(View.GONE);
			// 通道item
			device_icon.setImageResource(channelIcon);
		}

		// Any state other than the three listed falls back to the unchecked icon, just as
		// NO_SELECTED does.
		switch (listElement.getSelectState()) {
			case ALL_SELECTED:
				device_arrow.setImageResource(checkIcon);
				break;
			case HALF_SELECTED:
				device_arrow.setImageResource(halfCheckIcon);
				break;
			case NO_SELECTED:
				device_arrow.setImageResource(noCheckIcon);
				break;
			default:
				device_arrow.setImageResource(noCheckIcon);
		}
	}

	public int getListSize() {
		// The count comes from asking the presenter for its elements with a null argument, not
		// from the adapter's own list.
		return mPresenter.getElementsForDevices(null).size();
	}

	@Override
	public void initPresenter(DeviceChannelListPresenter presenter) {
		mPresenter = presenter;
	}

	/**
	 * All rows are redrawn so the check icons appear or vanish at once.
	 */
	public void setChooseMode(int val) {
		chooseMode = val;
		notifyDataSetChanged();
	}
}
