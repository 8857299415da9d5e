/*
 * Binds Wi-Fi entries to rows that show the SSID, a signal icon chosen from an intensity level,
 * and a lock icon for networks whose auth is not OPEN.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

public class WifiListAdapter extends DHBaseAdapter<WifiInfo> {
	public WifiListAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void convert(DHBaseViewHolder holder, WifiInfo item, int position, ViewGroup parent) {
		TextView wifi_name = (TextView) holder.findViewById(IdRes2.device_module_wifi_config_text);
		ImageView wifi_lock = (ImageView) holder.findViewById(IdRes2.device_module_wifi_config_lock);
		ImageView wifi_signal = (ImageView) holder.findViewById(IdRes2.device_module_wifi_config_icon);
		// Levels map to bar icons, with 3 and 4 sharing one and 0 using a separate icon; values
		// outside 0 to 5 set no icon, so a reused row keeps its previous one.
		if (item.getIntensity() == 5) {
			wifi_signal.setImageResource(DrawableRes2.alarmbox_body_wifi_4_n);
		} else if (item.getIntensity() == 3 || item.getIntensity() == 4) {
			wifi_signal.setImageResource(DrawableRes2.alarmbox_body_wifi_3_n);
		} else if (item.getIntensity() == 2) {
			wifi_signal.setImageResource(DrawableRes2.alarmbox_body_wifi_2_n);
		} else if (item.getIntensity() == 1) {
			wifi_signal.setImageResource(DrawableRes2.alarmbox_body_wifi_1_n);
		} else if (item.getIntensity() == 0) {
			wifi_signal.setImageResource(DrawableRes2.common_list_wifi_n);
		}

		wifi_name.setText(item.getSSID());
		// The comparison ignores case, so "open" also hides the lock, and a null auth shows it;
		// INVISIBLE keeps the icon's space in the layout.
		wifi_lock.setVisibility(!"OPEN".equalsIgnoreCase(item.getAuth()) ? View.VISIBLE : View.INVISIBLE);
	}
}
