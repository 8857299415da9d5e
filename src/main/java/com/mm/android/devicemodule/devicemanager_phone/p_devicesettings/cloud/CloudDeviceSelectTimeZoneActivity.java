/*
 * Lets the user pick a device time zone from CityHelper's city list. The list opens on the row
 * given by the "AreaIndex" extra (0 when absent). Tapping a row returns that city as the "city"
 * extra with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.base.BaseActivity;

import adapter.TimeZoneAdapter;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 选择设备时区
 */
public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private TimeZoneAdapter timeZoneAdapter;

    /**
     * Row to highlight and scroll to on open, taken from "AreaIndex".
     */
    private int selectedIndex;


    private void initTitleAndViews() {
        TextView titleCenter = findViewById(IdRes2.title_center);
        titleCenter.setText(StringRes.cloud_add_device_time_zone);

        ImageView titleLeft = findViewById(IdRes2.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes2.title_back_btn_s);
        titleLeft.setOnClickListener(this);
        listView = (ListView) findViewById(IdRes2.time_zone_list);
        // The adapter must already exist here, which is why onCreate calls initData before
        // initTitleAndViews.
        listView.setAdapter(timeZoneAdapter);
        listView.setOnItemClickListener(this);
    }

    private void restoreSelection() {
        timeZoneAdapter.setSelectedPosition(selectedIndex);
        // Scrolls so the restored row is visible as well as highlighted.
        listView.setSelection(selectedIndex);
    }

    private void initData() {
        timeZoneAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
    }

    public void onClick(View view) {
        if (view.getId() == IdRes2.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist before base-class setup
        // runs.
        setContentView(LayoutRes.device_module_device_settings_choose_timezone);
        super.onCreate(savedInstanceState);

        initData();
        initTitleAndViews();
        // Runs last because it needs both the adapter and the list view.
        restoreSelection();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected position is set first because getSelectedCity below reads the city at that
        // position.
        timeZoneAdapter.setSelectedPosition(position);
        timeZoneAdapter.notifyDataSetChanged();

        Intent resultData = new Intent();
        resultData.putExtra("city", timeZoneAdapter.getSelectedCity());
        setResult(RESULT_OK, resultData);
        finish();
    }
}
