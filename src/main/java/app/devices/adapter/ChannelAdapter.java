/*
 * MVP list adapter that renders channels as rows with a fixed channel icon, the channel name and a
 * hidden arrow. The presenter is handed in through initPresenter and kept in the inherited
 * mPresenter field; convert itself does not read it.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter2;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;

import java.util.List;

public class ChannelAdapter extends BaseMvpAdapter<DeviceListPresenter2, Channel>
{
	public ChannelAdapter(int layoutId, List list,Context context)
	{
		super(layoutId, list,context);
	}

	@Override
	public void initPresenter(DeviceListPresenter2 mPresenter) {
		// Stores the presenter in the base class field that the adapter inherits.
		this.mPresenter=mPresenter;
	}

	@Override
	public void convert(ViewHolder viewHolder, Channel data, int position, ViewGroup parent)
	{
		ImageView deviceIconImageView=(ImageView) viewHolder.findViewById(IdRes2.device_icon);
		TextView deviceNameMarkTV=(TextView) viewHolder.findViewById(IdRes2.device_item_desc);
		ImageView deviceArrowImageView=(ImageView) viewHolder.findViewById(IdRes2.device_arrow);
		deviceIconImageView.setImageResource(DrawableRes2.common_list_channel_n);
		deviceNameMarkTV.setText(data.getName());
		// The arrow is hidden on every bind, whatever the channel.
		deviceArrowImageView.setVisibility(View.GONE);
		
	}
	
	
}
