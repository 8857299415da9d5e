/*
 * Presenter for a cloud firmware upgrade screen. dispatchIntentData loads the device and the check
 * result, shows old and new versions, and starts polling at once if the intent says an upgrade is
 * already under way. saveName runs an UpgradeTask; a result of 0 in onUpgradeResult switches the
 * view and starts polling. Polling runs a ProgressQueryTask every 3 seconds on a Timer, and its
 * callback onUpgradeProgress updates the view and stops polling on end states. The Timer and the
 * pollingActive flag are shared between the poll loop and stopProgressPolling, which clearName
 * also calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import app.contract.AlarmTextView;
import app.contract.NameEditPresenter;
import app.res2.StringRes;
import app.task.ProgressQueryTask;
import app.task.UpgradeTask;

import java.util.Timer;
import java.util.TimerTask;

public class CloudUpgradePresenter<T extends AlarmTextView> extends BasePresenter<T> implements NameEditPresenter, UpgradeTask.UpgradeTaskCallback, ProgressQueryTask.ProgressQueryCallback {

    /**
     * Stays null when the intent has no deviceId; the poll queries and the completion event both
     * use it.
     */
    private Device device;
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    /**
     * Created by startProgressPolling and cancelled by stopProgressPolling.
     */
    private Timer progressTimer;
    /**
     * Checked inside each tick, so a tick that has already begun after a stop skips its query.
     */
    private boolean pollingActive = true;
    /**
     * Used only in the log line.
     */
    private int pollCount = 0;
    private Context context;

    public CloudUpgradePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * 每3秒查询一次，直到获得设备升级状态不为升级中的状态
     */
    private void startProgressPolling() {
        // Reset here so that polling can start again after an earlier stop.
        pollCount = 0;
        pollingActive = true;
        progressTimer = new Timer();
        // A delay of 0 makes the first query run immediately, then every 3000 ms.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (pollingActive) {
                    LogHelper.d("blue", "getUpgradeProgress loop" + pollCount++, null);
                    ProgressQueryTask queryTask = new ProgressQueryTask(device, 0, CloudUpgradePresenter.this);
                    queryTask.execute();
                }
            }
        }, 0, 3000);//每3秒查询一下升级的进度
    }

    /**
     * 查询设备升级进度
     */
    @Override
    public void onUpgradeProgress(int result, int cmd, NET_OUT_GET_CLOUD_UPGRADER_STATE upgradeState) {
        // A non-zero result is only logged and polling goes on, so the next tick retries.
        if (result == 0) {
            LogHelper.d("blue", "getUpgradeProgress loop state = " + upgradeState.emState + ", progress = " + upgradeState.nProgress, null);
            // emState: 0 unknown, 1 no upgrade, 2 preparing, 3 downloading, 4 download failed,
            // 5 upgrading, 6 invalid, 7 failed, 8 complete
            switch (upgradeState.emState) {
                // States 0, 1, 4, 6 and 7 show a retry text and stop polling; 2 and 3 keep
                // polling; 5 stops at 99 percent or more; 8 completes.
                case 0:
                    mView.get().showStatus(0);
                    mView.get().showMessage("Unknown");
                    mView.get().showTextWithCode(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 1:
                    mView.get().showStatus(0);
                    mView.get().showMessage("Noupgrade");
                    mView.get().showTextWithCode(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 2:
                    mView.get().showStatus(0);
                    mView.get().showMessage("Preparing");
                    break;
                case 3:
                    mView.get().showStatus(upgradeState.nProgress);
                    mView.get().showMessage(context.getString(StringRes.device_settings_cloud_upgrade_download) + " " + upgradeState.nProgress +"%");
                    break;
                case 4:
                    mView.get().showStatus(upgradeState.nProgress);
                    mView.get().showMessage("DownloadFailed");
                    mView.get().showTextWithCode(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 5:
                    mView.get().showStatus(upgradeState.nProgress);
                    mView.get().showMessage(context.getString(StringRes.device_settings_cloud_upgrade_upgrading) + " " + upgradeState.nProgress+"%");
                    // At 99 percent polling ends with 99% shown, so the completion branch for
                    // state 8 is never reached from this poll.
                    if (upgradeState.nProgress >= 99) {
                        stopProgressPolling();
                    }
                    break;
                case 6:
                    mView.get().showStatus(upgradeState.nProgress);
                    mView.get().showMessage("Invalid");
                    mView.get().showTextWithCode(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 7:
                    mView.get().showStatus(upgradeState.nProgress);
                    mView.get().showMessage("Failed");
                    mView.get().showTextWithCode(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 8:
                    // Completion forces the bar to 100, switches the view to code 3 and posts
                    // DEVICE_CLOUD_UPGRAD with the device id in a Bundle.
                    mView.get().showStatus(100);
                    mView.get().showMessage(context.getString(StringRes.device_settings_cloud_upgrade_complete));
                    stopProgressPolling();
                    mView.get().showCode(3);
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", device.getId());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
                    mView.get().showToastInfo(StringRes.device_settings_cloud_upgrade_success,20000);
                    break;
            }
        } else {
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }
    }

    /**
     * 升级设备
     */
    @Override
    public void saveName() {
        LogHelper.d("blue", "executeUpgrade", null);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // Sends the check result taken from the intent; the view is told of the outcome through
        // onUpgradeResult.
        UpgradeTask upgradeTask = new UpgradeTask(device, upgradeInfo, this);
        upgradeTask.execute();
    }

    /**
     * 升级结果
     */
    @Override
    public void onUpgradeResult(int result) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "executeUpgrade result = " + result, null);
        // 0 means the upgrade started: view code 1 and polling; anything else shows a failure
        // toast and returns to code 0.
        if (result == 0) {
            mView.get().showCode(1);//显示升级界面
            startProgressPolling();//升级后每三秒查询设备的升级进度
        } else {
            mView.get().showToastInfo(StringRes.device_settings_cloud_upgrade_faild);
            mView.get().showCode(0);
        }
    }

    @Override
    public String getName() {
        // Decodes the new version bytes; needs upgradeInfo from dispatchIntentData.
        return StringUtility.byteArray2String(upgradeInfo.szNewVersion);
    }

    @Override
    public void clearName() {
        stopProgressPolling();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // -1 marks a missing extra and leaves device unchanged.
            int deviceId = data.getIntExtra("deviceId", -1);
            upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) data.getSerializableExtra("upgradeInfo");

            if (deviceId != -1) {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
            if (upgradeInfo != null) {
                // States 0 and 1 show nothing; any other state shows the old version, the new
                // version and the attention text, then view code 0.
                if (upgradeInfo.emState != 0 && upgradeInfo.emState != 1) {
                    String oldVersion = StringUtility.byteArray2String(upgradeInfo.szOldVersion);
                    String newVersion = StringUtility.byteArray2String(upgradeInfo.szNewVersion);
                    String attention = StringUtility.byteArray2String(this.upgradeInfo.szAttention);
                    mView.get().showError(oldVersion);
                    mView.get().showText(newVersion);
                    mView.get().showTitle(attention);
                    mView.get().showCode(0);//可以升级, 跳转到提示界面
                }
            }
            // When set, the extra "stout" must hold a state object; only states 2, 3 and 5 show
            // progress and start polling, and other states do nothing.
            boolean upgradeing = data.getBooleanExtra("stout_state", false);
            if (upgradeing) {
                NET_OUT_GET_CLOUD_UPGRADER_STATE state = (NET_OUT_GET_CLOUD_UPGRADER_STATE) data.getSerializableExtra("stout");
                switch (state.emState) {
                    case 2:
                        mView.get().showStatus(0);
                        mView.get().showMessage("Preparing");
                        mView.get().showCode(2);//正在升级, 跳转到显示升级进度界面
                        startProgressPolling();
                        break;
                    case 3:
                        mView.get().showStatus(state.nProgress);
                        mView.get().showMessage(context.getString(StringRes.device_settings_cloud_upgrade_download) + " " + state.nProgress+"%");
                        mView.get().showCode(2);//正在升级, 跳转到显示升级进度界面
                        startProgressPolling();
                        break;
                    case 5:
                        mView.get().showStatus(state.nProgress);
                        mView.get().showMessage(context.getString(StringRes.device_settings_cloud_upgrade_upgrading) + " " + state.nProgress+"%");
                        mView.get().showCode(2);//正在升级, 跳转到显示升级进度界面
                        startProgressPolling();
                        break;
                }
            }
        }
    }

    public void stopProgressPolling() {
        // Cleared before cancelling so that a tick already running skips its query.
        pollingActive = false;
        // Null if polling never started; calling this again has no further effect, since
        // Timer.cancel may be called repeatedly.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }
}
