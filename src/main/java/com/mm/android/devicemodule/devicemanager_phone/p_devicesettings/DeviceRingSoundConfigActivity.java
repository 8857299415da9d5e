/*
 * Shows a list of ring entries supplied by the presenter and, on save, sends the index of each
 * checked entry back to it. The list adapter gets the same AboutedRingPresenter instance as the
 * activity, so the rows and the page share one presenter. Leaving by the back key or the back
 * image asks whether to save, and declining closes the page. The save button's prompt only closes
 * itself on cancel. The page finishes when the presenter calls hideLoading.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutedRingPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.PlayPresenter;
import app.contract.RingsView2;

import java.util.List;

import app.devices.adapter.RingsListAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

/**
 * T must be a PlayPresenter, but initPresenter always installs an AboutedRingPresenter, so T only
 * widens the declared type.
 */
public class DeviceRingSoundConfigActivity<T extends PlayPresenter> extends BaseMvpActivity<T> implements RingsView2, View.OnClickListener {

    private ListView ringList;
    private RingsListAdapter adapter;

    /**
     * The presenter closes this page through this callback; nothing on screen is hidden here.
     */
    @Override
    public void hideLoading() {
        finish();
    }

    /**
     * Fills the adapter before attaching it so the list shows the new rows, which requires the
     * adapter built in initData to exist already.
     */
    @Override
    public void showRings(List<RingsInfo> ringsInfos) {
        adapter.setData(ringsInfos);
        ringList.setAdapter(adapter);
    }

    @Override
    protected void initPresenter() {
        // The AboutedRingPresenter is cast to T without a check, and initData casts mPresenter
        // back to AboutedRingPresenter for the adapter, so both casts depend on this concrete
        // type.
        mPresenter = (T) new AboutedRingPresenter(this);
    }

    @Override
    protected void initView() {
        // 设置Title Bar
        ImageView imgLeft = (ImageView) findViewById(IdRes2.title_left_image);
        imgLeft.setBackgroundResource(DrawableRes2.title_back_btn_s);
        imgLeft.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes2.device_function_ring_sound_config);
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setText(StringRes2.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        // 设置列表
        ringList = (ListView) findViewById(IdRes2.device_function_ring_config_list);
    }

    @Override
    protected void initData() {
        // The presenter reads the launching intent before any other call is made on it.
        mPresenter.dispatchIntentData(getIntent());

        //初始化ring适配器
        adapter = new RingsListAdapter(this, LayoutRes2.device_module_device_function_ring_config_item, (AboutedRingPresenter) mPresenter);

        // stop() runs only after the adapter exists, because showRings dereferences adapter
        // whenever the presenter delivers rings.
        mPresenter.stop();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.device_module_device_function_ring_config);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back image behaves like the back key: both open the save prompt instead of finishing
        // at once.
        if (id == IdRes2.title_left_image) {
            showSaveDialog();
        } else if (id == IdRes2.title_right_image || id == IdRes2.title_right_text) {
            // Cancel here only closes the dialog and stays on the page
            new CommonAlertDialog.Builder(this)
                    .setMessage(StringRes2.device_function_ring_sound_config_tips)
                    .setPositiveButton(StringRes2.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Every checked ring causes one setSpeed call with its index, so two
                            // checked rows give two calls and none gives no call. This listener
                            // does not dismiss the dialog itself.
                            for (RingsInfo ring : adapter.getData()) {
                                if (ring.isChecked()) {
                                    mPresenter.setSpeed(ring.getIndex());
                                }
                            }
                        }
                    })
                    .setNegativeButton(StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Cancel from the save button only closes the prompt, and the page and
                            // its selections stay as they are.
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key so the default finish does not run, and the
            // page closes through the prompt's cancel or hideLoading instead.
            case KeyEvent.KEYCODE_BACK: {
                showSaveDialog();
                return true;
            }
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void showSaveDialog() {
        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes2.device_function_ring_sound_config_tips)
                .setPositiveButton(StringRes2.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        for (RingsInfo ring : adapter.getData()) {
                            if (ring.isChecked()) {
                                mPresenter.setSpeed(ring.getIndex());
                            }
                        }
                    }
                })
                .setNegativeButton(StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Declining to save here both closes the prompt and leaves the page,
                        // unlike the cancel reached from the save button.
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

}
