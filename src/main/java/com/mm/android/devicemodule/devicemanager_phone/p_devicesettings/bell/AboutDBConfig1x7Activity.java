package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.widget.ImageView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingtoneSettingPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import app.contract.RingsPresenter;
import app.contract.RingsView;
import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Ring settings of a doorbell (DeviceFunctionCombineActivity's "about ring" row, extra
 * "deviceEntity"), through RingtoneSettingPresenter: the chimes it rings, the third bell
 * (mechanical or electronic chime; a tap switches between them) and its ringtone (one of the
 * list), shown by RingsPanel. Save writes what changed and closes the page.
 */
public class AboutDBConfig1x7Activity<T extends RingsPresenter> extends BaseMvpActivity<T> implements RingsView {

    private RingsPanel panel;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_about_db_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingtoneSettingPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        panel = new RingsPanel(this, getWindow().getDecorView(), mPresenter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshRings();
    }

    @Override
    public void showRings(List<RingsInfo> list) {
        panel.showRings(list);
    }

    /** Called once everything is saved. */
    @Override
    public void showLoading() {
        panel.saved();
    }

    @Override
    public void showRingName(String name) {
        panel.showRingName(name);
    }

    @Override
    public void showRingNames(ArrayList<String> names) {
        panel.showRingNames(names);
    }
}
