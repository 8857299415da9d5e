/*
 * Feeds an expandable list with devices as groups and each device's channels as children, where
 * channelsByDevice is indexed in step with devices. One channel can be marked by a group and child
 * position pair, given at construction or through setSelectedPosition. Only that child row shows
 * the right-hand check icon. Group rows show the device name with a small arrow icon that flips
 * with the expanded state.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class DeviceChannelExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Device> devices;
	private int groupLayoutId;
	private int childLayoutId;
	private List<List<Channel>> channelsByDevice;
	/**
	 * A value of -1 matches no position, so no child shows the check until a real pair is set.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;

	public DeviceChannelExpandableAdapter(Context context, int groupLayoutId, int childLayoutId, List<Device> group,
										  List<List<Channel>> channelsByDevice, int groupPosition, int childPosition) {
		this.context = context;
		this.groupLayoutId = groupLayoutId;
		this.childLayoutId = childLayoutId;
		this.devices = group;
		this.channelsByDevice = channelsByDevice;
		this.selectedGroup = groupPosition;
		this.selectedChild = childPosition;
	}

	/**
	 * This only stores the pair and does not notify the list, so rows already on screen redraw
	 * only after the caller triggers a refresh.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		this.selectedGroup = groupPosition;
		this.selectedChild = childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This assumes both lists are non-null and in range, unlike getChildrenCount, which guards
		// those cases.
		return channelsByDevice.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they change whenever the lists change; hasStableIds
		// returning false matches that.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.getViewHolder(childLayoutId, convertView, context, parent);
		TextView childTile = (TextView) viewHolder.findViewById(IdRes2.item_title);
		childTile.setText(((Channel) getChild(groupPosition, childPosition)).getName());

		ImageView leftIcon = (ImageView) viewHolder.findViewById(IdRes2.item_left_icon);
		leftIcon.setImageResource(DrawableRes2.common_list_channel_n);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
		// A 48 dp left margin, converted to pixels for the screen density, indents channel rows
		// under their device row.
		lp.leftMargin = UIUtils.dip2px(context, 48);
		leftIcon.setLayoutParams(lp);

		ImageView rightIcon = (ImageView) viewHolder.findViewById(IdRes2.item_right_icon);
		// Both positions must match: child 2 of group 0 is not marked when the stored pair is
		// group 1, child 2.
		if (selectedGroup == groupPosition && selectedChild == childPosition) {
			rightIcon.setVisibility(View.VISIBLE);
		} else {
			rightIcon.setVisibility(View.GONE);
		}
		return viewHolder.getView();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (null == channelsByDevice) {
			return 0;
		}
		// Out-of-range groups and null channel lists count as zero children instead of throwing.
		if (groupPosition >= channelsByDevice.size()) {
			return 0;
		}
		return (null != channelsByDevice.get(groupPosition)) ? channelsByDevice.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (null != devices) ? devices.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getViewHolder(groupLayoutId, convertView, context, parent);
		TextView childTile = (TextView) viewHolder.findViewById(IdRes2.item_title);
		childTile.setText(((Device) getGroup(groupPosition)).getDeviceName());

		ImageView leftIcon = (ImageView) viewHolder.findViewById(IdRes2.item_left_icon);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
		// The arrow icon is fixed at 12 by 12 dp, converted to pixels for the screen density.
		lp.width = UIUtils.dip2px(context, 12);
		lp.height = UIUtils.dip2px(context, 12);
		leftIcon.setLayoutParams(lp);

		// The arrow points down when the group is expanded and up when it is collapsed, and it is
		// redrawn on each bind as the list toggles the group.
		if (isExpanded) {
			leftIcon.setBackgroundResource(DrawableRes2.common_body_down_n);
		} else {
			leftIcon.setBackgroundResource(DrawableRes2.common_body_up_n);
		}
		return viewHolder.getView();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
