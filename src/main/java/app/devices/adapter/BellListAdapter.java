/*
 * List adapter that shows each connected bell's name, cut to 15 characters plus an ellipsis. Each
 * row has a cancel control that passes the row's ConnectBellInfo to the CancelListener supplied at
 * construction.
 */
package app.devices.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;

public class BellListAdapter extends DHBaseAdapter<ConnectBellInfo>{
	
	private CancelListener listener;

	public BellListAdapter(Context context, int layoutRes ,CancelListener listener) {
		super(context, layoutRes);
		this.listener = listener;
	}

	@Override
	public void convert(DHBaseViewHolder viewHolder, final ConnectBellInfo data, int position, ViewGroup parent) {
		TextView mLockName=(TextView) viewHolder.findViewById(IdRes2.bell_list_item_name);
		TextView mLockCancel=(TextView) viewHolder.findViewById(IdRes2.bell_list_item_cancel);
		String bellName=data.getBellName();
		try {
			// Names longer than 15 characters are shortened; for example, a 20-character name
			// shows its first 15 followed by "...". Null or empty names are left as they are.
			if (!TextUtils.isEmpty(bellName) && bellName.length() > 15) {
				bellName = bellName.substring(0, 15) + "...";
			}
		} catch (IndexOutOfBoundsException e) {

		}
		mLockName.setText(bellName);
		mLockCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor needs a non-null
				// CancelListener.
				listener.onBellCancel(data);
			}
		});
	}
	public interface CancelListener{
		void onBellCancel(ConnectBellInfo bellInfo);
	}
}
