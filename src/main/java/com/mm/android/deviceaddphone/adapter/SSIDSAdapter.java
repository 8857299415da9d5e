/*
 * Fills a ListView with the access points in a NetSDK NET_OUT_WLAN_ACCESSPOINT result, showing
 * each SSID with a lock icon and a signal icon. The row count is the result's nCount, and each row
 * reads stuInfo at its position, so nCount must not exceed that array's length. setAccessPoints
 * must be called before the list asks for its count. It does not notify the list, so the caller
 * refreshes it after changing the data.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.utils.SPUtils;

import java.io.UnsupportedEncodingException;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;

public class SSIDSAdapter extends BaseAdapter {
	private NET_OUT_WLAN_ACCESSPOINT accessPoints;
	private Context context;
	
	public SSIDSAdapter(Context context){
		this.context = context;
	}
	
	public void setAccessPoints(NET_OUT_WLAN_ACCESSPOINT accessPoints){
		this.accessPoints = accessPoints;
	}

	@Override
	public int getCount() {
		// Uses the count field of the SDK result rather than the length of stuInfo.
		return accessPoints.nCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SsidViewHolder hodler = null;
		View layoutView = convertView;
		
		// A new row is inflated and its child views cached in the tag only when there is no view
		// to recycle; otherwise the holder cached in the recycled view's tag is reused.
		if(convertView == null){
			hodler = new SsidViewHolder();
			layoutView = LayoutInflater.from(context).inflate(LayoutRes.device_soft_ap_step5_show_wifi_list_item_phone, null);
			hodler.lockIcon = (ImageView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_lock);
			hodler.signalIcon = (ImageView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_icon);
			hodler.ssidText = (TextView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_text);
            hodler.divider = layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_line);
            layoutView.setTag(hodler);
		}else{
			hodler = (SsidViewHolder) convertView.getTag();
		}

		// The first row hides its divider and every other row shows it; both cases are set because
		// a recycled view may carry either state.
		if(position == 0){
            hodler.divider.setVisibility(View.GONE);
        }else{
            hodler.divider.setVisibility(View.VISIBLE);
        }
		
		NET_WLAN_ACCESSPOINT_INFO info = accessPoints.stuInfo[position];
		String ssid = "";
		try {
			// The whole szSSID byte array is decoded as UTF-8; if that charset were not supported,
			// the name would stay empty.
			ssid = new String(info.szSSID,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		hodler.ssidText.setText(ssid);
		// Auth mode 0 with encryption 0 hides the lock. Any other pair shows it, in its unlock
		// form when SPUtils already holds an entry for this SSID.
		if(info.nAuthMode == 0 && info.nEncrAlgr == 0){
			hodler.lockIcon.setVisibility(View.INVISIBLE);
		}else{
			hodler.lockIcon.setVisibility(View.VISIBLE);
			if(SPUtils.contains(ssid)){
				hodler.lockIcon.setImageResource(DrawableRes2.devicemanager_adddevice_wifilist_unlock_n);
			}else{
				hodler.lockIcon.setImageResource(DrawableRes2.devicemanager_adddevice_wifilist_lock_n);
			}
		}
		// Strength is split into quarters of 0 to 100: above 0 up to 25 is the first icon, above
		// 25 up to 50 the second, above 50 up to 75 the third and above 75 up to 100 the fourth.
		// For example, 60 gets the third icon, while 0, negatives or 101 get the fail icon.
		if(info.nStrength>0 && info.nStrength<=25){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_1_n);
		}else if(info.nStrength>25 && info.nStrength<=50){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_2_n);
		}else if(info.nStrength>50 && info.nStrength<=75){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_3_n);
		}else if(info.nStrength>75 && info.nStrength<=100){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_4_n);
		}else{
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_fail_n);
		}
		return layoutView;
	}
	
	class SsidViewHolder{
		ImageView lockIcon;
		ImageView signalIcon;
		TextView ssidText;
        View divider;
	}

}
