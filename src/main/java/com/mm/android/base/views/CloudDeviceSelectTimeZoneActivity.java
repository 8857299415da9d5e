/*
 * Lists the cities from CityHelper, marks the entry at the caller's "AreaIndex" extra (default 0)
 * and scrolls it into view. A tapped city is returned under the "city" extra with RESULT_OK. The
 * back image closes the screen without setting a result.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import adapter.TimeZoneAdapter;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView timeZoneList;
	private TimeZoneAdapter adapter;
	private int selectedIndex;
	
	private void initViews() {
		
		TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		title.setText(R.string.cloud_add_device_time_zone);
		ImageView back = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_back_btn_s);
		back.setOnClickListener(this);
		
		timeZoneList = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.time_zone_list);
		timeZoneList.setAdapter(adapter);
		timeZoneList.setOnItemClickListener(this);
	}
	
	private void scrollToSelected() {
		adapter.setSelectedPosition(selectedIndex);
		// Moves the list so the preselected row is at the top of the visible area.
		timeZoneList.setSelection(selectedIndex);
	}

	private void initData() {
		
		// Runs before initViews so the adapter exists when it is attached to the list, and before
		// scrollToSelected, which needs both.
		adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
		selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == com.mm.android.direct.EasyViewerPro.R.id.title_left_image) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.device_settings_choose_timezone);
		super.onCreate(savedInstanceState);
		
		initData();
		initViews();
		scrollToSelected();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row is marked before getSelectedCity is read, because the returned extra depends on
		// that selection.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("city", adapter.getSelectedCity());
		setResult(RESULT_OK, intent);
		finish();
		
	}

}
