package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

/**
 * The settings hub's version row when the cloud offers no newer firmware (extras "currentVersion"
 * and "device"): the version the device runs, and that it is the latest.
 */
public class CloudUpgradeLatestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_upgrade);
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.cloud_upgrade_version)).setText(getIntent().getStringExtra("currentVersion"));
        ((TextView) findViewById(R.id.cloud_upgrade_state)).setText(StringRes.device_function_upgrade_no_new);
        findViewById(R.id.cloud_upgrade_button).setVisibility(View.GONE);
    }
}
