/*
 * Binds ChannelEntity items the same way ChannelAdapter2 binds Channel items: the name goes into
 * the title view, and the divider is hidden only for the final position.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

public class ChannelEntityAdapter extends DHBaseAdapter<ChannelEntity> {

	public ChannelEntityAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void convert(DHBaseViewHolder holder, ChannelEntity item, int position, ViewGroup parent) {
		TextView channelName = (TextView) holder.findViewById(IdRes2.link_channel_name_tv);
		channelName.setText(item.getName());
		View line = holder.findViewById(IdRes2.link_channel_line);
		// With a single item, position 0 equals getCount() - 1, so that one row shows no divider
		// at all.
		if (position == getCount() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
	}
}
