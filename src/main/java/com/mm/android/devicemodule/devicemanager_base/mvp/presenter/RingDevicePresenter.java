/*
 * Lets the user pick ring devices for the device named by devSN and set a selected count on it,
 * through DeviceConfigTasks. devSN and aboutedRingList come from either a Bundle or an Intent and
 * must be dispatched before the other calls. getDevices lists stored type-6 devices not already in
 * aboutedRingList. setSelectedIds sends the chosen ids with saveHandler, and setSelectedCount
 * changes currentMode only after the model reports success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DeviceSelectPresenter;
import app.contract.ViewStateView;
import app.device.task.DeviceConfigApi;
import app.device.task.DeviceConfigTasks;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class RingDevicePresenter<T extends ViewStateView, F extends DeviceConfigApi> extends BasePresenter<T> implements DeviceSelectPresenter {
    private String devSN;
    /**
     * The last count the model accepted; it starts at 0 and only a successful setSelectedCount
     * changes it.
     */
    protected int currentMode;
    private F model;
    private List<String> aboutedRingList;

    public RingDevicePresenter(T view) {
        super(view);
        model = (F) new DeviceConfigTasks();
    }

    /**
     * Handles the reply to updateTargets: only what 20000 counts as saved and triggers
     * showLoading, while any other value shows the save-failed toast.
     */
    Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                mView.get().showLoading();
            } else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            this.devSN = bundle.getString("devSN");
            this.aboutedRingList = (List<String>) bundle.getSerializable("aboutedRingList");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            this.devSN = intent.getStringExtra("devSN");
            this.aboutedRingList = (List<String>) intent.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void setSelectedCount(final int count) {
        // Skips the request when count already equals currentMode, so no dialog is shown.
        if (currentMode == count) {
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // The dialog is hidden even if the view is no longer active, but then no toast or
                // state change follows.
                if (!mView.get().isViewActive()) {
                    return;
                }
                // A false result leaves currentMode unchanged and shows nothing; an error shows
                // the tip mapped from arg1.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        currentMode = count;
                        mView.get().showToastInfo(StringRes.emap_save_success);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        model.checkDeviceEnabled(devSN, count, handler);
    }

    @Override
    public void setSelectedIds(List<String> list) {
        model.updateTargets(devSN, list, saveHandler);
    }

    @Override
    public int getSelectedCount() {
        return currentMode;
    }

    @Override
    public List<DeviceEntity> getDevices() {
        DeviceDao dao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        List<DeviceEntity> deviceEntityList = dao.getALLDeviceList();
        List<DeviceEntity> endList = new ArrayList<>();
        for (DeviceEntity deviceEntity : deviceEntityList) {
            if (deviceEntity.getDeviceType() == 6) {
                // An empty aboutedRingList keeps every type-6 device; otherwise a device is
                // dropped when its SN equals any listed SN exactly. E.g. list [S1] with devices S1
                // and S2 keeps only S2.
                if (aboutedRingList.size() == 0) {
                    endList.add(deviceEntity);
                } else {
                    boolean isAbout = false;
                    for (String devsn : aboutedRingList) {
                        if (devsn.equals(deviceEntity.getSN())) {
                            isAbout = true;
                        }
                    }
                    if (!isAbout) {
                        endList.add(deviceEntity);
                    }
                }
            }
        }
        return endList;
    }

}
