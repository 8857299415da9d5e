/*
 * Hosts the time zone settings screen for a cloud device and acts as the TimeZoneView of a
 * TimeZonePresenter built around the DeviceEntity and type read from the launching intent. onClick
 * routes every click: the two switches toggle locally, while back, preview and the summer-time and
 * zone pickers go to the presenter or open child screens. Results from those child screens pass
 * through onActivityResult to the presenter, which updates this screen through the setter, waiting
 * and message methods. initData must run before initView, because the presenter is built from the
 * fields that initData fills.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import mvpview.TimeZoneView;

import presenter.TimeZonePresenter;

public class CloudDeviceTimeZoneActivity extends BaseActivity implements TimeZoneView, View.OnClickListener {

    /**
     * Read from the intent's deviceEntity extra; handed to the presenter, and read again for its
     * area index when the zone picker opens.
     */
    private DeviceEntity deviceEntity;
    private TextView fromTimeView;
    private TextView toTimeView;
    private TextView utcView;
    private View summerTimeSelectView;
    private ImageView defaultSwitch;
    private ImageView summerTimeSwitch;
    private TimeZonePresenter timeZonePresenter;
    /**
     * The intent's type extra, 0 when absent; passed on to the presenter, and the value 1 also
     * hides the default-setting rows.
     */
    private int type;


    /**
     * Looks up views, creates the presenter and registers this activity as click listener for six
     * views. It reads deviceEntity and type, so initData must already have run.
     */
    private void initView() {

        TextView titleCenter = (TextView) findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.title_center);
        titleCenter.setText(R.string.cloud_add_devcie_config_title);

        ImageView titleLeft = (ImageView) findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_back_btn_s);

        View timeZoneLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_summer_time_switch);
        summerTimeSelectView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_summer_time_select);
        defaultSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_def_switch);
        fromTimeView = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_date_time_from);
        toTimeView = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_date_time_to);
        utcView = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_timezone_utc);
        View preView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_device_tiem_zone_preview);
        timeZonePresenter = new TimeZonePresenter(this, this, deviceEntity);
        timeZonePresenter.setType(type);

        titleLeft.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectView.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        preView.setOnClickListener(this);

        // type 1: modifying an existing device, default settings are hidden
        if (type == 1) {
            findViewById(com.mm.android.direct.EasyViewerPro.R.id.default_setting_layout).setVisibility(View.GONE);
            findViewById(com.mm.android.direct.EasyViewerPro.R.id.default_setting_tag).setVisibility(View.GONE);
            timeZonePresenter.initForType(type);
        }

    }


    private void initData() {
        deviceEntity = (DeviceEntity) this.getIntent().getSerializableExtra("deviceEntity");
        type = this.getIntent().getIntExtra("type", 0);
    }


    /**
     * Exposes through TimeZoneView the default switch's selected flag, which onClick toggles on
     * each tap.
     */
    @Override
    public boolean isDefaultSwitchSelected() {
        return defaultSwitch.isSelected();
    }


    @Override
    public void setUtcText(String uctText) {
        utcView.setText(uctText);
    }

    @Override
    public void setSummerTimeChecked(boolean checked) {
        summerTimeSwitch.setSelected(checked);
    }

    @Override
    public void setSummerTimeSelectVisibility(int visibility) {
        summerTimeSelectView.setVisibility(visibility);
    }

    @Override
    public void setFromTimeText(String fromText) {
        fromTimeView.setText(fromText);
    }

    @Override
    public void showWaiting() {
        this.showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
    }

    /**
     * Opens the summer time screen with the given from and to times; its result comes back under
     * request code 160 and is handed to the presenter by onActivityResult.
     */
    public void openSummerTimeActivity(String fromTime, String toTime) {
        Intent intent = new Intent(this, CloudDeviceSumTimeActivity.class);
        intent.putExtra("from_time", fromTime);
        intent.putExtra("to_time", toTime);
        startActivityForResult(intent, 160);
    }

    /**
     * Opens the zone picker with the given area index; its result returns under request code 158
     * and is passed on to the presenter like every other result.
     */
    public void openTimeZoneSelectActivity(int selectAreaIndex) {
        Intent intent = new Intent();
        intent.putExtra("AreaIndex", selectAreaIndex);
        intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
        startActivityForResult(intent, 158);
    }


    @Override
    public boolean isSummerTimeChecked() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void setToTimeText(String toText) {
        toTimeView.setText(toText);
    }

    /**
     * Finishes with RESULT_OK and a back_device_list extra holding the string "true" rather than a
     * boolean, so the caller has to read it as a string.
     */
    @Override
    public void returnToDeviceList() {
        Intent i = new Intent();
        i.putExtra("back_device_list", "true");
        this.setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter whatever its request code; this activity does no
        // filtering of its own.
        timeZonePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideWaiting() {
        this.hindProgressDialog();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
                timeZonePresenter.onBack();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.add_device_time_zone:
                openTimeZoneSelectActivity(deviceEntity.getAreaIndex());
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.add_device_summer_time_switch:
                // The switch's own selected state is the summer time flag: turning it on shows the
                // from/to row, and turning it off removes that row with GONE rather than
                // INVISIBLE.
                boolean toSelect = !v.isSelected();
                v.setSelected(toSelect);
                setSummerTimeSelectVisibility(toSelect ? View.VISIBLE : View.GONE);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.add_device_summer_time_select:
                // The times offered to the summer time screen come from the presenter, not from
                // the from/to text views.
                openSummerTimeActivity(timeZonePresenter.getFromTime(), timeZonePresenter.getToTime());
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.add_device_def_switch:
                v.setSelected(!v.isSelected());
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.add_device_tiem_zone_preview:
                timeZonePresenter.preview();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData must run before
        // initView.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.device_add_time_zone);
        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key calls onBack and still hands the event to super, so it is not consumed
        // here; the title back button only calls onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            timeZonePresenter.onBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMessage(String msgContent, int duration) {
        showToast(msgContent, duration);
    }

}
