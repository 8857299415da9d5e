/*
 * Static help screen with a fixed layout, no presenter and no data to load. It closes when the
 * close icon in the title bar is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;

public class SynchronzieLocalHelpActivity extends BaseMvpActivity implements View.OnClickListener {


    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_synchronize_local_help);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        // The title's left image shows the close icon, and tapping it finishes the activity
        // through onClick.
        back.setBackgroundResource(DrawableRes2.common_title_close);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        }
    }
}
