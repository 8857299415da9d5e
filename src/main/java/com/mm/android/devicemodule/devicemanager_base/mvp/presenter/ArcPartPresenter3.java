/*
 * Holds one alarm part's state: its host device, its AlarmPartEntity and an editable ArcPartInfo
 * config, all filled from a Bundle or Intent under the keys "device", "device_part" and
 * "ArcPartInfo". The set* methods change only the in-memory ArcPartInfo, and most of them then
 * re-render it through showPartInfo. The remote actions (snapshot, modifyPartName,
 * modifyRecordStream, toggleSwitch) hand the device serial, user name and password to the model
 * along with a DHBaseHandler, and that handler's handleBusiness updates the view from msg.what.
 * checkDefenceSetting takes area rooms from the Intent cache or fetches them on a worker thread,
 * then allows unbinding only when no enabled area is in mode "p1" or "T". buildBundle writes the
 * same three keys that dispatchBundleData reads, so the state can be handed to another screen and
 * restored there.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract.DeviceCapsView3;
import app.device.task.CloudDeviceApi;
import app.device.task.DeviceSettingsTaskImpl;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ArcPartPresenter3<T extends DeviceCapsView3, M extends CloudDeviceApi> extends BasePresenter<T> {
    /**
     * Set only by dispatchIntentData from "allAreaDatas". When it is non-empty,
     * checkDefenceSetting uses it and makes no device query.
     */
    private ArrayList<AreaRoomBean> areaRooms = null;
    /**
     * The cast to M is unchecked, so the runtime model is always DeviceSettingsTaskImpl whatever M
     * is declared as.
     */
    protected M model;
    /**
     * These three public fields are overwritten wholesale by dispatchBundleData and
     * dispatchIntentData. A missing key leaves the field null.
     */
    public DeviceEntity device;
    public AlarmPartEntity alarmPart;
    public ArcPartInfo arcPartInfo;
    private Context context;

    public ArcPartPresenter3(T view, Context context) {
        super(view);
        this.model = (M) new DeviceSettingsTaskImpl();
        this.context = context;
    }

    /**
     * Returns an empty string instead of null when no alarm part is loaded, so callers can use the
     * result directly as text.
     */
    public String getPartName(){
        if(alarmPart != null){
            return alarmPart.getName();
        }
        return "";
    }

    /**
     * Uses the same keys that dispatchBundleData reads. Null fields are stored as null and come
     * back as null.
     */
    public Bundle buildBundle(){
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("device_part", alarmPart);
        args.putSerializable("ArcPartInfo",arcPartInfo);
        return args;
    }

    /**
     * Returns without any view feedback if the device or the part config is missing.
     */
    public void snapshot(){
        if(device == null || arcPartInfo == null)
            return;

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                int what = msg.what;
                // what 1 carries a String that is passed to showDeviceName. what 2 re-syncs the
                // view and shows the snapshot-failed toast. Any other code is ignored.
                if(what == 1){
                    String images=(String)msg.obj;
                    mView.get().showDeviceName(images);
                }else if(what ==2){
                    mView.get().onSync();
                    mView.get().showToastInfo(StringRes.preview_snapshot_failed);
                }
            }
        };

        // Identifies the part by the host serial plus both the part's short address and its own
        // serial from arcPartInfo.
        model.queryDeviceState(device.getSN(), arcPartInfo.getShortAddr(), arcPartInfo.getSn(),handler);
    }
    /**
     * Sends the new name to the device only. The local alarmPart and arcPartInfo names are not
     * changed here; setPartName does that.
     */
    public void modifyPartName(final String partName){
        if (device == null) {
            return;
        }
        final String sn = device.getSN();
        final String username = device.getUserName();
        final String pwd = device.getRealPwd();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // setOnline(true) and hideProgressDialog run for every reply, before the result is
                // checked, so the wait dialog closes on success, refusal and error alike.
                mView.get().setOnline(true);
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d("ArcPartPresenter", "modifyArcPartName result:" + msg.obj);
                    if (result) {
                        mView.get().showDevice(device.toDevice(), partName, alarmPart.getSn());
                    } else {
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                    }
                } else {
                    // Any what other than 1 is treated as an error, and obj is cast to
                    // BusinessException to build the error tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        // alarmPart is dereferenced without a null check, so a part must be loaded before this
        // method is called.
        String partSN = alarmPart.getSn();
        model.updateDeviceName(sn, username, pwd, partSN, partName, handler);
    }

    public void showPartDetail(){
        mView.get().showAlarmPart(alarmPart);
    }

    public void showDeviceType(){
        if(alarmPart!=null){
            mView.get().showAccount(alarmPart.getType(),alarmPart.getModel());
        }
    }

    /**
     * Like most setters here, this edits only the local copy and still calls showPartInfo when
     * arcPartInfo is null, so the view can receive null.
     */
    public void setDuration(int delay){
        if(arcPartInfo!=null){
            arcPartInfo.setDuration(delay);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    /**
     * Replaces any earlier list with a single entry: true gives [-1] and false gives [-2].
     */
    public void setBellEnable(boolean alarm){
        if(arcPartInfo!=null){
            ArrayList<Integer> bellDelyList = new ArrayList<>();
            if(alarm)
                bellDelyList.add(-1);
            else
                bellDelyList.add(-2);
            arcPartInfo.setBellEnable(bellDelyList);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    /**
     * Unlike the neighbouring setters, this one does not refresh the view.
     */
    public void setRecordEnable(boolean record){
        if(arcPartInfo!=null){
            arcPartInfo.setRecordEnable(record);
        }
    }

    /**
     * Writes the name to both objects so that buildBundle and showPartInfo stay in agreement.
     * Nothing is sent to the device here.
     */
    public void setPartName(String name){
        if(alarmPart != null){
            alarmPart.setName(name);
        }
        if(arcPartInfo!=null){
            arcPartInfo.setName(name);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setFullDayAlarm(boolean fullDayAlarm){
        if(arcPartInfo!=null){
            arcPartInfo.setFullDayAlarm(fullDayAlarm);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    /**
     * Both delays are always written together. There is no way to change one and keep the other.
     */
    public void setDelays(int disableDelay, int enableDelay){
        if(arcPartInfo!=null){
            arcPartInfo.setDisableDelay(disableDelay);
            arcPartInfo.setEnableDelay(enableDelay);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setExtAlarmEnable(boolean enable){
        if(arcPartInfo!=null){
            arcPartInfo.setExtAlarmEnable(enable);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setDelayEnable(boolean enable){
        if(arcPartInfo!=null){
            arcPartInfo.setDelayEnable(enable);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    /**
     * Replaces the whole profile list with one entry: true gives ["AtHome"] and false gives
     * ["Outdoor"].
     */
    public void setArmProfile(boolean arm){
        if(arcPartInfo!=null){
            List<String> armProfileList = new ArrayList<>();
            if(arm) {
                armProfileList.add("AtHome");
            }else{
                armProfileList.add("Outdoor");
            }

            arcPartInfo.setArmProfile(armProfileList);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setLedIndication(boolean enable){
        if(arcPartInfo!=null){
            arcPartInfo.setLedIndication(enable);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setLockState(int state){
        if(arcPartInfo!=null){
            arcPartInfo.setLockState(state);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    /**
     * Handles replies exactly as modifyPartName does. On success, showStatus receives the mode
     * captured by the handler.
     */
    public void modifyRecordStream(int mode) {
        if (device == null) {
            return;
        }
        final String sn = device.getSN();
        final String username = device.getUserName();
        final String pwd = device.getRealPwd();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().setOnline(true);
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d("ArcPartPresenter", "modifyArcPartName result:" + msg.obj);
                    if (result) {
                        mView.get().showStatus(mode);
                    } else {
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        String partSN = alarmPart.getSn();
        model.setDeviceMode(sn, username, pwd, partSN, mode, handler);
    }

    /**
     * On success the requested level is passed to showProgress. A false result or an error shows a
     * toast, and the view is not moved to the new level.
     */
    public void toggleSwitch(int level) {
        if (device == null) {
            return;
        }
        final String sn = device.getSN();
        final String username = device.getUserName();
        final String pwd = device.getRealPwd();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().setOnline(true);
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().showProgress(level);
                    } else {
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        String partSN = alarmPart.getSn();
        model.setDeviceLevel(sn, username, pwd, partSN, level, handler);
    }

    public void setRssi(int rssi){
        if(arcPartInfo!=null){
            arcPartInfo.setRssi(rssi);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setSosEnable(boolean enable){
        if(arcPartInfo!=null){
            arcPartInfo.setSosEnable(enable);
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    public void setSensitivity(int sensitivity){
        if(arcPartInfo!=null){
            arcPartInfo.setSensitivity(sensitivity);
        }
        mView.get().showPartInfo(arcPartInfo);
    }
    /**
     * Replaces the subsystem list with a one-element list and does not refresh the view.
     */
    public void setSubSystem(int subSystem){
        if(arcPartInfo!=null){
            List<Integer> subSystems = new ArrayList<>();
            subSystems.add(subSystem);
            arcPartInfo.setSubSystems(subSystems);
        }
    }

    /**
     * volume and beepIndication are always written. A null or empty alarmTone keeps the old tone,
     * and a beepVolume of -1 keeps the old beep volume. For example, (5, true, "", -1) changes
     * only the volume and the beep indication.
     */
    public void setVolumeSettings(int volume,boolean beepIndication, String alarmTone,int beepVolume){
        if(arcPartInfo!=null){
            arcPartInfo.setVolume(volume);
            arcPartInfo.setBeepIndication(beepIndication);
            if(!TextUtils.isEmpty(alarmTone)){
                arcPartInfo.setAlarmTone(alarmTone);
            }
            if(beepVolume!=-1){
                arcPartInfo.setBeepVolume(beepVolume);
            }
        }
        mView.get().showPartInfo(arcPartInfo);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart= (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            areaRooms = (ArrayList<AreaRoomBean>) intent.getSerializableExtra("allAreaDatas");
            device = (DeviceEntity) intent.getSerializableExtra("device");
            alarmPart=(AlarmPartEntity) intent.getSerializableExtra("device_part");
            LogUtil.d("ArcPartPresenter","mPartSn:"+alarmPart+"--mDevice:"+device);
            arcPartInfo = (ArcPartInfo) intent.getSerializableExtra("ArcPartInfo");
            ((DeviceCapsView3)mView.get()).showCaps(Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        }
    }

    /**
     * Decides whether the part may be unbound. A missing device returns silently, while a missing
     * config shows a toast.
     */
    public void checkDefenceSetting(){
        if(device == null){
            return;
        }

        // Copies the field into a local variable so that the null check and later reads see the
        // same object.
        ArcPartInfo arcPartInfo=this.arcPartInfo;
        if (arcPartInfo == null) {
            mView.get().showToastInfo(StringRes.get_arcpartinfo_failed);
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler allAreaHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    List<AreaRoomBean> allRoomBeans = (List<AreaRoomBean>) msg.obj;
                    // A null or empty room list is reported as a failed config fetch. It is not
                    // read as "no defence set".
                    if (allRoomBeans != null && allRoomBeans.size() > 0) {
                        List<AreaRoomBean> areas = new ArrayList<>();
                        for (AreaRoomBean each : allRoomBeans) {
                            // An area blocks unbinding only when it is enabled and its mode equals
                            // "p1" or "T", ignoring case. For example, rooms [enabled "P1",
                            // disabled "T"] give one match, so the toast is shown. If every room
                            // is disabled, onUnbind is called.
                            if (each.isEnable() && ("p1".equalsIgnoreCase(each.getMode())
                                    || "T".equalsIgnoreCase(each.getMode()))) {
                                areas.add(each);
                            }
                        }

                        if (areas.size() > 0) {
                            mView.get().showToastInfo(StringRes.defence_is_setting_please_dis, 0);
                        } else {
                            mView.get().onUnbind();
                        }
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        // Both branches post what 1 to the same handler, so cached and fetched lists go through
        // the same filter.
        if (areaRooms != null && areaRooms.size() != 0) {
            allAreaHandler.obtainMessage(1, areaRooms).sendToTarget();
        } else {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(allAreaHandler) {
                @Override
                public void doTask() throws BusinessException {
                    String psw = device.getRealPwd();
                    ArrayList<AreaRoomBean> arcAreaResult = AppContext.getDeviceService().getAreaRooms(device.getSN(),
                            device.getUserName(), psw, 30 * 1000);
                    allAreaHandler.obtainMessage(1, arcAreaResult).sendToTarget();
                }
            };
            // Runs the blocking getAreaRooms call off the caller's thread. The result returns only
            // through allAreaHandler.
            new RxThread().createThread(task);
        }
    }

}
