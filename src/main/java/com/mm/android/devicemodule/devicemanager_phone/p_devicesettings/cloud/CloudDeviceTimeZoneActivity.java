/*
 * Edits a device's time zone and summer-time settings. A TimeZonePresenter does the loading,
 * caching and submitting, while this screen shows values and routes taps. The device entity and a
 * type flag come from the intent; with type 1 the default-setting rows are hidden and the device's
 * current zone is loaded by its serial number. The time zone and the summer-time range are picked
 * in child screens opened for result with request codes 158 and 160. Their results go to the views
 * and the presenter, and for the zone also to the entity. The view setters keep copies of what
 * they show, which the title back button hands to the presenter before leaving.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import views.TimeZoneView;
import presenters.TimeZonePresenter;

/**
 * 设置时区时间
 *
 */
public class CloudDeviceTimeZoneActivity extends BaseMvpActivity implements TimeZoneView, View.OnClickListener {

    private TimeZonePresenter presenter;
    private ImageView summerTimeSwitch;
    private View summerTimeSelectLayout;
    private ImageView defaultSwitch;
    private TextView fromTimeText;
    private TextView toTimeText;
    private TextView utcText;
    /**
     * These are copies of what the setters last displayed, passed to cacheSettings by the title
     * back button. They stay null or zero until a setter runs.
     */
    private int summerTimeSelectVisibility;
    private DeviceEntity deviceEntity;
    private String fromTime;
    private String toTime;
    private int type;
    private String timeZone;

    private void readIntentExtras(){
        deviceEntity = (DeviceEntity)getIntent().getSerializableExtra("deviceEntity");
        type = getIntent().getIntExtra("type",0);
    }

    private void initViews(){
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.cloud_add_devcie_config_title);
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_back_btn_s);
        TextView next = (TextView) findViewById(IdRes2.title_right_text);
        next.setText(StringRes.common_save);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(this);

        View timeZonelayout = findViewById(IdRes2.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(IdRes2.add_device_summer_time_switch);
        summerTimeSelectLayout = findViewById(IdRes2.add_device_summer_time_select);
        defaultSwitch = (ImageView) findViewById(IdRes2.add_device_def_switch);
        fromTimeText = (TextView) findViewById(IdRes2.add_device_date_time_from);
        toTimeText = (TextView) findViewById(IdRes2.add_device_date_time_to);
        utcText = (TextView) findViewById(IdRes2.add_device_timezone_utc);
        View previewLayout = findViewById(IdRes2.add_device_tiem_zone_preview);

        // The presenter is created after readIntentExtras, so it receives the entity and type read
        // from the intent.
        presenter = new TimeZonePresenter(this,this,deviceEntity);
        presenter.setType(type);
        back.setOnClickListener(this);
        timeZonelayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        previewLayout.setOnClickListener(this);

        // Only type 1 takes this branch. Any other value, including the default 0 when the extra
        // is absent, keeps the default rows and loads nothing. Here deviceEntity must be non-null
        // because its serial number is read.
        if(type == 1){
            findViewById(IdRes2.default_setting_layout).setVisibility(View.GONE);
            findViewById(IdRes2.default_setting_tag).setVisibility(View.GONE);
            presenter.loadDeviceTimeZone(deviceEntity.getSN());
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    public void setUtcText(String text) {
        utcText.setText(text);
        // timeZone tracks the displayed label text, not the area index.
        timeZone = text;
    }

    @Override
    public void setSummerTimeChecked(boolean flag) {
        summerTimeSwitch.setSelected(flag);
    }

    @Override
    public void setSummerTimeSelectVisibility(int visibility) {
        summerTimeSelectLayout.setVisibility(visibility);
        // Kept so that cacheSettings receives the range row's current visibility.
        summerTimeSelectVisibility = visibility;
    }

    @Override
    public void setFromTimeText(String text) {
        fromTimeText.setText(text);
        fromTime = text;

    }

    @Override
    public void setToTimeText(String text) {
        toTimeText.setText(text);
        toTime = text;
    }

    @Override
    public boolean isSummerTimeEnabled() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void showLoading() {
        showProgressDialog(StringRes.common_msg_wait,false);
    }

    /**
     * Request code 160 is matched in onActivityResult, which reads from_time, to_time and
     * summer_time_type from the result.
     */
    public void openSummerTimeActivity(String from, String to) {
        Intent intent = new Intent(this, SummerTimeActivity.class);
        intent.putExtra("from_time",from);
        intent.putExtra("to_time",to);
        intent.putExtra("deviceEntity",deviceEntity);
        goToActivityForResult(intent,160);
    }

    /**
     * Passes the current area index to the selector; request code 158 is matched in
     * onActivityResult.
     */
    public void openTimeZoneSelector(int timeZoneIndex) {
        Intent intent= new Intent();
        intent.putExtra("AreaIndex", timeZoneIndex);
        intent.setClass(this,CloudDeviceSelectTimeZoneActivity.class);
        goToActivityForResult(intent,158);
    }

    @Override
    public void returnToDeviceList() {
        Intent data = new Intent();
        data.putExtra("back_device_list", "true");
        this.setResult(RESULT_OK, data);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, but super still runs for every result.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 160:
                    String fromTime = data.getStringExtra("from_time");
                    String toTime = data.getStringExtra("to_time");
                    setFromTimeText(fromTime);
                    setToTimeText(toTime);
                    presenter.setSummerTime(fromTime,toTime);
                    // This is -1 when the child returns no type.
                    int summerTimeType = data.getIntExtra("summer_time_type",-1);
                    presenter.setSummerTimeType(summerTimeType);
                    break;
                case 158:
                    // The city id becomes the area index in both the presenter and the entity, so
                    // the next selector opens with it.
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    //设置timezone
                    presenter.setAreaIndex(city.getId());
                    deviceEntity.setAreaIndex(city.getId());
                    // The label is built by passing "(", the city's time zone, ")" and the city's
                    // name to appendStr.
                    String ss = StringUtility.appendStr("(",city.getTimeZone(),")",city.getName());
                    setUtcText(ss);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            // The title back button caches the displayed values before onBack. The hardware back
            // key in onKeyDown calls onBack without caching.
            presenter.cacheSettings(timeZone,summerTimeSelectVisibility,fromTime,toTime);
            presenter.onBack();

        } else if (i == IdRes2.add_device_time_zone) {
            openTimeZoneSelector(deviceEntity.getAreaIndex());

        } else if (i == IdRes2.add_device_summer_time_switch) {
            // The switch state lives in the view's selected flag, which isSummerTimeEnabled reads.
            // The range row shows only while the switch is on.
            boolean enable = !v.isSelected();
            v.setSelected(enable);
            setSummerTimeSelectVisibility(enable? View.VISIBLE:View.GONE);

        } else if (i == IdRes2.add_device_summer_time_select) {
            openSummerTimeActivity(presenter.getFromTime(),presenter.getToTime());

        } else if (i == IdRes2.add_device_def_switch) {
            // The default switch only toggles its own selected state here.
            v.setSelected(!v.isSelected());

        } else if (i == IdRes2.add_device_tiem_zone_preview || i == IdRes2.title_right_text || i == IdRes2.title_right_image) {
            // The preview row and both title-right views submit through the presenter.
            presenter.submit();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_device_add_time_zone);
        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBack runs, and the key still goes to super, so the default back handling applies as
        // well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                presenter.onBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showToast(String text, int length) {
        showToastInfo(text,length);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }
}
