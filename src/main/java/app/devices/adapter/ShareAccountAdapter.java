/*
 * Lists the accounts a share goes to, showing each account name and a cancel area that asks the
 * ShareDevicePresenter to remove that friend, but only while the adapter is not in editable mode.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareDevicePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

public class ShareAccountAdapter extends DHBaseAdapter<ShareFriendInfo> {

	private ShareDevicePresenter presenter;
	private boolean editable = false;

	public ShareAccountAdapter(Context context, int layoutId, ShareDevicePresenter presenter) {
		super(context, layoutId);
		this.presenter = presenter;
	}

	@Override
	public void convert(DHBaseViewHolder holder, final ShareFriendInfo item, int position, ViewGroup parent) {
		TextView deviceName = (TextView) holder.findViewById(IdRes2.share_list_item_to_account);
		TextView shareMore = (TextView) holder.findViewById(IdRes2.share_list_item_cancel);
		RelativeLayout shareMorelayout = (RelativeLayout) holder.findViewById(IdRes2.share_list_item_rl_cancel);

		// Names starting with "c_" are shown without that prefix, so "c_abc" shows as "abc";
		// getAccount() must not return null.
		if (item.getAccount().startsWith("c_")) {
			deviceName.setText(item.getAccount().substring(2));
		} else {
			deviceName.setText(item.getAccount());
		}

		shareMorelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so setEditable changes the behavior of rows
				// already bound without rebinding them.
				if (!editable) {
					presenter.removeFriend(item);
				}
			}
		});
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
