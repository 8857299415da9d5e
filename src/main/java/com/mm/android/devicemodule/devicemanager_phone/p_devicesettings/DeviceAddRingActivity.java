/*
 * Presents a checklist of the devices the presenter supplies and hands the serial numbers of the
 * checked ones to the presenter when the user confirms. initPresenter creates a
 * RingDevicePresenter, and initData passes it the launch intent and fills a DeviceCheckAdapter
 * from its device list. The title buttons, the back key and a chime popup are routed through
 * onClick and onKeyDown. Leaving with a non-empty selection goes through confirmExit, which offers
 * to save before closing, and the popup writes the chosen mode back to the presenter as its
 * selected count.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingDevicePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.DeviceSelectPresenter;
import app.contract.ViewStateView;

import app.devices.adapter.DeviceCheckAdapter;

import java.util.ArrayList;
import java.util.List;

import popup.ChimePopupWindow;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAddRingActivity<T extends DeviceSelectPresenter> extends BaseMvpActivity<T> implements ViewStateView, View.OnClickListener {

    private ListView listView;
    private DeviceCheckAdapter adapter;
    private ChimePopupWindow popupWindow;

    /**
     * Builds a fresh popup on every call and anchors it to the bottom of the decor view. The
     * presenter's current count seeds the popup's mode, and each later choice is written straight
     * back through setSelectedCount.
     */
    private void showAddChimePopup(int selectedCount) {
        View view = LayoutInflater.from(this).inflate(LayoutRes.pop_third_party_chime_view, null);
        //屏幕宽度
        popupWindow = new ChimePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setClickListener(this);
        popupWindow.setCurrentMode(selectedCount);
        popupWindow.setOnChimeSelectListener(new ChimePopupWindow.OnChimeSelectListener() {
            @Override
            public void onSelect(int mode) {
                mPresenter.setSelectedCount(mode);
            }
        });
    }

    @Override
    public void showLoading() {

        // The presenter's loading callback closes this screen rather than showing any indicator.
        finish();
    }

    @Override
    protected void initData() {
        // The intent must reach the presenter before getDevices is read, so that the adapter is
        // filled from the launch data. listView must already have been found by initView when this
        // runs.
        mPresenter.dispatchIntentData(getIntent());
        adapter = new DeviceCheckAdapter(this, LayoutRes.device_module_device_function_add_ring_item);
        adapter.setData(mPresenter.getDevices());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_add_ring);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast relies on RingDevicePresenter fitting whatever T the activity is used
        // with.
        mPresenter = (T)new RingDevicePresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(IdRes2.title_left_image).setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        findViewById(IdRes2.add_third_party_chime).setOnClickListener(this);
        listView = findViewById(IdRes2.device_function_add_ring_list);
    }

    /**
     * With nothing checked the screen closes at once. Otherwise a dialog asks whether to save:
     * save submits the checked serial numbers, and cancel discards them and closes.
     */
    protected void confirmExit() {
        if (adapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }
        new CommonAlertDialog.Builder(this).setMessage(StringRes.device_function_ring_sound_config_tips).setPositiveButton(StringRes.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                if (adapter.getSelectedDevices().size() == 0) {
                    finish();
                } else {
                    // The progress dialog stays up while the presenter handles the submitted
                    // serial numbers; this branch does not finish the activity itself.
                    showProgressDialog(StringRes.common_msg_wait, false);
                    List<String> devices = new ArrayList<>();
                    for (DeviceEntity entity : adapter.getSelectedDevices()) {
                        devices.add(entity.getSN());
                    }
                    mPresenter.setSelectedIds(devices);
                }
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            confirmExit();
        } else if (id == IdRes2.title_right_text) {
            // A confirm with nothing checked is ignored, so an empty list never reaches the
            // presenter from this button.
            if (adapter.getSelectedDevices().size() == 0) {
                return;
            }
            showProgressDialog(StringRes.common_msg_wait, false);
            List<String> devices = new ArrayList<>();
            for (DeviceEntity entity : adapter.getSelectedDevices()) {
                devices.add(entity.getSN());
            }
            mPresenter.setSelectedIds(devices);
        } else if (id == IdRes2.add_third_party_chime) {
            showAddChimePopup(mPresenter.getSelectedCount());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that it goes through the same save prompt as the title's left button
        // instead of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
