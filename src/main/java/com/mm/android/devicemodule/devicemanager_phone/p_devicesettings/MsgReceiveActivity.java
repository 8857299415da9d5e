/*
 * The switch's state lives only in the ImageView's selected flag. The presenter sets it through
 * showToggleState after reading the intent, and a tap flips it and sends the new value to the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelStatusPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.ToggleSettingPresenter;
import app.contract.ToggleView;
import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Message push of one cloud device channel (DeviceFunctionCombineActivity's message row, extras
 * "deviceSN" and "channelNum"): ChannelStatusPresenter reads the switch and writes each tap.
 */
public class MsgReceiveActivity<T extends ToggleSettingPresenter> extends BaseMvpActivity<T> implements ToggleView, View.OnClickListener {

    private ImageView switchView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_msg_receive);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ChannelStatusPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        switchView = findViewById(IdRes2.msg_receive_switch);
        switchView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.msg_receive_switch) {
            // The view flips at once, before the presenter writes the value. The presenter can set
            // it back through showToggleState.
            boolean on = !switchView.isSelected();
            switchView.setSelected(on);
            mPresenter.setToggleEnabled(on);
        }
    }

    @Override
    public void showToggleState(boolean isOn) {
        // Selected means on.
        switchView.setSelected(isOn);
    }
}
