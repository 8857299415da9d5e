/*
 * Edits a single numeric connection value for a device with a BubbleSeekBar limited to 150–900.
 * initBundle finds the device by the deviceSN extra, and initData calls
 * ArcDcloudServicePresenter.loadConnectValue only when a device was found. The presenter's reply
 * arrives through showName as a decimal string. Save sends the seek bar's value back as a string
 * through saveConnectValue, and onSaved closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDcloudServicePresenter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;

import app.contract.NamedView;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcCloudServiceConnectActivity extends AbstractMultiPresenterActivity implements NamedView {
    /**
     * Stays null when the intent is missing or the lookup finds nothing; loading and saving are
     * then both skipped.
     */
    private DeviceEntity device;
    @InjectPresenter
    private ArcDcloudServicePresenter presenter;
    private BubbleSeekBar seekBar;

    @Override
    public void showName(String name){
        // The value arrives as text, so "300" sets the bar to 300, while non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        seekBar.setProgressWithOffset(Integer.parseInt(name));
    }

    @Override
    public void onSaved() {
        // Closes the screen once the presenter reports the save.
        finish();
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            String deviceSN = intent.getStringExtra("deviceSN");
            DeviceDao deviceDao = DeviceDao.getInstance(this,AppContext.getAccountProvider().getUsername(3));
            // The device is looked up by serial in the DeviceDao for the current user. initData
            // loads the value only when it is found.
            device = deviceDao.getDeviceBySN(deviceSN);
        }
    }

    @Override
    protected void initData() {
        if (device != null) {
            presenter.loadConnectValue(device.getSN());
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.cloud_service_activity);
    }

    @Override
    protected void initView() {
        seekBar = findViewById(IdRes2.enter_defence_seekbar);
        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        centerTitle.setText(StringRes.dclould_connected);
        TextView rightSave = (TextView) findViewById(IdRes2.title_right_text);
        rightSave.setText(StringRes.common_save);
        rightSave.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(device!=null){
                    // The offset-adjusted progress is sent as decimal text; for example, 450
                    // becomes "450".
                    int pro = seekBar.getProgressWithOffset();
                    presenter.saveConnectValue(device.getSN(),pro + "");
                }
            }
        });
        // Limits the bar to 150 through 900.
        seekBar.setMinMax(150,900);
    }
}
