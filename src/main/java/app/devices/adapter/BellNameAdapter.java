/*
 * Plain list adapter that writes each String in the data list into its row's bell_item_name text
 * view, with no click handling or extra state.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class BellNameAdapter extends DHBaseAdapter<String>
{
	public BellNameAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	public void convert(DHBaseViewHolder viewHolder, String data, int position, ViewGroup parent)
	{
		TextView textView=(TextView) viewHolder.findViewById(IdRes2.bell_item_name);
		textView.setText(data);


	}
}
