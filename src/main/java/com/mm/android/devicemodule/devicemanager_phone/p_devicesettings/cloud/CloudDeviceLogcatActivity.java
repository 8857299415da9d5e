/*
 * Shows a log menu for a cloud device. The title back image closes the screen, and the device-log
 * and app-log rows both open CloudDeviceLogcatDetailActivity. Each passes the device entity from
 * the launching intent and a "type" extra of "device" or "app".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import app.res2.DrawableRes2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class CloudDeviceLogcatActivity extends BaseMvpActivity implements View.OnClickListener{

    private DeviceEntity deviceEntity;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_logcat_manager);
    }

    @Override
    protected void initData() {
        // Read from the "deviceEntity" extra and passed on unchanged to the detail screen; it is
        // null if the extra was absent.
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
    }

    @Override
    protected void initView() {
        initTitle();
    }


    @Override
    protected void initPresenter() {

    }

    private void initTitle(){
        ((TextView)findViewById(IdRes2.title_center)).setText(StringRes.device_settings_cloud_logcat_title);
        ImageView ivTitleLeft = (ImageView) findViewById(IdRes2.title_left_image);
        ivTitleLeft.setBackgroundResource(DrawableRes2.title_back_btn_s);


        // The activity itself handles clicks for both rows and the back image, and onClick tells
        // them apart by view id.
        findViewById(IdRes2.device_log).setOnClickListener(this);
        findViewById(IdRes2.app_log).setOnClickListener(this);

        ivTitleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One intent is built per click, but only the two log branches fill and send it.
        final Intent intent = new Intent();
        if(id == IdRes2.title_left_image){
            finish();
        }else if(id == IdRes2.device_log){
            intent.putExtra("deviceEntity", deviceEntity);
            intent.putExtra("type", "device");
            intent.setClass(CloudDeviceLogcatActivity.this, CloudDeviceLogcatDetailActivity.class);
            goToActivity(intent);
        }else if(id == IdRes2.app_log){
            intent.putExtra("deviceEntity", deviceEntity);
            intent.putExtra("type", "app");
            intent.setClass(CloudDeviceLogcatActivity.this, CloudDeviceLogcatDetailActivity.class);
            goToActivity(intent);
        }
    }
}
