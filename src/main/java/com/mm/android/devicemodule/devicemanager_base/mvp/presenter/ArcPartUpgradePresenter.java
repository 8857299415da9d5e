/*
 * Drives the firmware upgrade of one alarm part attached to a device, on behalf of a
 * DeviceUpgradeView. dispatchBundleData must run first: it loads the device, the part and the
 * part's info, and the check, progress and upgrade methods do nothing while the device is null.
 * checkUpgrade asks whether the part can be upgraded and, only if so, for its current status.
 * startUpgrade checks the battery and the device's power type before handing over to upgradePart,
 * and getUpgradeProgress reads the status. Each remote call runs in doTask on an RxThread, and its
 * result comes back as a Message with what 1 to a DHBaseHandler that updates the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract.DeviceUpgradeView;
import sdk.AppContext;
import app.res2.StringRes;
import app.device.task.DeviceInfoTaskImpl;

public class ArcPartUpgradePresenter<T extends DeviceUpgradeView> extends BasePresenter<T> {
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private Context context;
    /**
     * Used only by startUpgrade, to query the device's state before an upgrade is allowed.
     */
    private DeviceInfoTaskImpl arcManager;
    private ArcPartInfo arcPartInfo;

    public ArcPartUpgradePresenter(T view, Context context) {
        super(view);
        this.context = context;
        arcManager = new DeviceInfoTaskImpl();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            // Each value is read under its own key; a missing key leaves that field null.
            device = (DeviceEntity) data.getSerializable("device");
            alarmPart = (AlarmPartEntity) data.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) data.getSerializable("ArcPartInfo");
        }
    }
    /**
     * Sends the file at filePath to the part through the device service and passes its Boolean
     * result to onUpgradeResult. startUpgrade calls it only after the device state check passes.
     */
    public void upgradePart(final String filePath){
        DHBaseHandler upgradeHanlder = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A what of 1 carries the Boolean from doTask in msg.obj; any other what shows the
                // generic upgrade-failed toast.
                if (1 == msg.what) {
                    mView.get().onUpgradeResult((Boolean) msg.obj);
                } else {
                    mView.get().showToastInfo(StringRes.device_settings_cloud_upgrade_faild, 0);
                }
            }
        };
        if(device != null){
            BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(upgradeHanlder){

                @Override
                public void doTask() throws BusinessException {
                    // This call blocks the worker thread, with 30000 passed as its timeout value.
                    boolean result = AppContext.getDeviceService().upgradeArcPart(device.getSN(),alarmPart.getSn(),filePath,30000);
                    upgradeHanlder.obtainMessage(1,Boolean.valueOf(result)).sendToTarget();
                }
            };
            new RxThread().createThread(subscribe);
        }
    }
    /**
     * Shows a waiting dialog, then hands the view the upgrade info and, when the part can be
     * upgraded, its status.
     */
    public void checkUpgrade(){
        if(device != null){
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            DHBaseHandler checkHandler = new DHBaseHandler(mView){
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (1 == msg.what) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // These keys must match the ones doTask writes. The status is absent
                            // when the part cannot be upgraded, so showUpgradeInfo then gets null
                            // as its second argument.
                            ArcPartUpgrade arcPartUpgrade = bundle.getParcelable("addApInfo");
                            UpgradeStatusInfo statusInfo = bundle.getParcelable("apUpgradeProgress");
                            mView.get().showUpgradeInfo(arcPartUpgrade, statusInfo);
                        }
                    } else {
                        // Any other what is expected to carry a BusinessException in msg.obj,
                        // which is turned into a readable tip with an empty argument array.
                        BusinessException e = (BusinessException) msg.obj;
                        int[] args = new int[0];
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e, context, args), 0);
                    }
                }
            };
            BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(checkHandler) {

                @Override
                public void doTask() throws BusinessException {
                    ArcPartUpgrade arcPartUpgrade = AppContext.getDeviceService().checkArcPartUpgrade(device.getSN(),alarmPart.getSn(),15000);
                    UpgradeStatusInfo statusInfo;
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    // The status is only fetched when an upgrade is possible, which saves a second
                    // remote call. A null reply takes the else branch and stores null under
                    // "addApInfo".
                    if(arcPartUpgrade != null && arcPartUpgrade.isCanBeUpgrade()){
                         statusInfo= AppContext.getDeviceService().getArcPartUpgradeStatus(device.getSN(),alarmPart.getSn(),15000);
                         data.putParcelable("addApInfo", arcPartUpgrade);
                         data.putParcelable("apUpgradeProgress", statusInfo);
                    }else{
                        data.putParcelable("addApInfo", arcPartUpgrade);
                    }
                    msg.setData(data);
                    // The message is built by hand so that it can carry a Bundle, which means what
                    // has to be set to 1 here.
                    msg.what = 1;
                    checkHandler.sendMessage(msg);

                }
            };
            new RxThread().createThread(subscribe);
        }
    }
    /**
     * Reads the part's upgrade status with 30000 as the timeout value. On any what other than 1 it
     * logs and passes null to showUpgradeProgress.
     */
    public void getUpgradeProgress(){
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    UpgradeStatusInfo statusInfo = (UpgradeStatusInfo) msg.obj;
                    mView.get().showUpgradeProgress(statusInfo);
                } else {
                    LogUtil.d("ArcPartUpgradeActivity","getApUpgradeProgress error is enter");
                    mView.get().showUpgradeProgress(null);
                }
            }
        };
        if(device != null){
            BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler){

                @Override
                public void doTask() throws BusinessException {
                    UpgradeStatusInfo statusInfo = AppContext.getDeviceService().getArcPartUpgradeStatus(device.getSN(), alarmPart.getSn(),30000);
                    handler.obtainMessage(1,statusInfo).sendToTarget();
                }
            };
            new RxThread().createThread(subscribe);
        }
    }
    /**
     * Returns an empty string instead of reading from a part that was never loaded.
     */
    public String getPartSn(){
        if(alarmPart != null){
            return alarmPart.getSn();
        }
        return "";
    }
    public String getPartType(){
        if(alarmPart != null){
            return alarmPart.getType();
        }
        return "";
    }
    /**
     * Runs the checks in order: battery level, then the device's power state, then upgradePart.
     * For example, a battery at 20 percent is refused and one at 21 goes on. With no ArcPartInfo,
     * the battery check is skipped.
     */
    public void startUpgrade(final String filePath){
        if(device != null){
            if (arcPartInfo != null && arcPartInfo.getBatteryPercent()<=20) {
                mView.get().showTip(StringRes.arc_low_power_notallow_upgrade);
                return;
            }
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            // The device's current state is queried first, with its user and its password (decrypted, as the
            // part pages log in with it). The upgrade only starts from the reply.
            ArcDeviceReq req = new ArcDeviceReq(device.getSN(), device.getUserName(), device.getRealPwd());
            LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(android.os.Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ArcDeviceInfo info = (ArcDeviceInfo)msg.obj;
                        // A power type of 1 stops the upgrade with the main-power-disconnected
                        // tip. A null info or any other type goes on to upgradePart.
                        if(null != info && info.getPowerType() == 1){
                            mView.get().showTip(StringRes.arc_main_poewer_disconnect);
                        }else {
                            // Runs after the dialog is hidden; upgradePart starts its own worker
                            // thread.
                            upgradePart(filePath);
                        }
                    } else {
                        // If the device state query fails, an error tip is shown and no upgrade is
                        // tried.
                        mView.get().showTip(StringRes.arc_upgrade_error);
                    }
                }
            };
            arcManager.queryArcDevice(req, lcBusinessHandler);
        }

    }
}
