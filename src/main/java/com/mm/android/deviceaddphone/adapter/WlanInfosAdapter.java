/*
 * Fills a ListView from a list of WlanInfo entries, using the same row layout and the same lock
 * and signal rules as SSIDSAdapter, but it reads SSID, auth mode, encryption and quality through
 * WlanInfo getters. The row count is the list size, so setWlanInfos must come before the list asks
 * for its count. It does not notify the list, so the caller refreshes the view after changing the
 * data.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;

public class WlanInfosAdapter extends BaseAdapter {
	private List<WlanInfo> wlanInfos;
	private Context context;
	
	public WlanInfosAdapter(Context context){
		this.context = context;
	}
	
	public void setWlanInfos(List<WlanInfo> wlanInfos){
		// The list is kept by reference; items added to it later show only after the caller
		// refreshes the view.
		this.wlanInfos = wlanInfos;
	}

	@Override
	public int getCount() {
		return wlanInfos.size();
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
		WlanViewHolder hodler = null;
		View layoutView = convertView;
		
		// A new row is inflated and its views cached in the tag only when there is no view to
		// recycle; a recycled view brings its holder back through getTag.
		if(convertView == null){
			hodler = new WlanViewHolder();
			layoutView = LayoutInflater.from(context).inflate(LayoutRes.device_soft_ap_step5_show_wifi_list_item_phone, null);
			hodler.lockIcon = (ImageView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_lock);
			hodler.signalIcon = (ImageView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_icon);
			hodler.ssidText = (TextView) layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_text);
            hodler.divider = layoutView.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_line);
            layoutView.setTag(hodler);
		}else{
			hodler = (WlanViewHolder) convertView.getTag();
		}
		// Both branches are needed: a recycled first-row view must show its divider again if it
		// comes back at a later position.
		if(position == 0){
            hodler.divider.setVisibility(View.GONE);
        }else{
            hodler.divider.setVisibility(View.VISIBLE);
        }

		WlanInfo wlanInfo = wlanInfos.get(position);
		String ssid = wlanInfo.getWlanSSID();
		hodler.ssidText.setText(ssid);
		// Auth mode 0 with encryption 0 hides the lock. Otherwise the lock shows, in its unlock
		// form when SPUtils already holds an entry for this SSID.
		if(wlanInfo.getWlanAuthMode() == 0 && wlanInfo.getWlanEncrAlgr()==0){
			hodler.lockIcon.setVisibility(View.INVISIBLE);
		}else{
			hodler.lockIcon.setVisibility(View.VISIBLE);
			if(SPUtils.contains(ssid)){
				hodler.lockIcon.setImageResource(DrawableRes2.devicemanager_adddevice_wifilist_unlock_n);
			}else{
				hodler.lockIcon.setImageResource(DrawableRes2.devicemanager_adddevice_wifilist_lock_n);
			}
		}
		// The same quarter buckets as SSIDSAdapter: quality 10 gets the first icon, 40 the second,
		// 70 the third and 100 the fourth, while 0 or 101 get the fail icon.
		if(wlanInfo.getWlanQuality()>0 && wlanInfo.getWlanQuality()<=25){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_1_n);
		}else if(wlanInfo.getWlanQuality()>25 && wlanInfo.getWlanQuality()<=50){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_2_n);
		}else if(wlanInfo.getWlanQuality()>50 && wlanInfo.getWlanQuality()<=75){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_3_n);
		}else if(wlanInfo.getWlanQuality()>75 && wlanInfo.getWlanQuality()<=100){
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_4_n);
		}else{
			hodler.signalIcon.setImageResource(DrawableRes2.alarmbox_body_wifi_fail_n);
		}
		return layoutView;
	}
	
	class WlanViewHolder{
		ImageView lockIcon;
		ImageView signalIcon;
		TextView ssidText;
        View divider;
	}

}
