/*
 * Runs the confirmation step for adding a wireless detector to a host device taken from the
 * DeviceAddManager session. dispatchBundleData has to run first: it loads the host entity, model
 * and type into fields, picks the prompt text and image for the type, and enables the view only if
 * the local database holds an ARC device. reset then reads the host's areas on a background thread
 * and, if none block it, chooses a path from the host's capability version: direct pairing, a
 * status check for the ARD1731 type, or showCancel. Each background task reports through a handler
 * message whose what of 1 carries the result.
 */
package adddevice;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract2.ConfirmView;
import app.contract2.FlagPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes;
import app.res.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The view type T must be a ConfirmView; each outcome is reported to the view through calls such
 * as showRetry, showEmpty, showCancel or a toast.
 */
public class DetectorAddPresenter<T extends ConfirmView> extends BasePresenter<T> implements FlagPresenter{
    /**
     * Used to resolve prompt strings and to turn a BusinessException into a tip.
     */
    private Context context;
    /**
     * Host device whose serial number and credentials go to every device service call; null until
     * dispatchBundleData runs.
     */
    private DeviceEntity device;
    private String deviceModel;
    /**
     * Device type string from the session; it is matched by substring against the DeviceAddManager
     * model constants.
     */
    private String deviceCode;

    public DetectorAddPresenter(T view, Context context){
        super(view);
        this.context = context;
    }
    /**
     * Checks the host's areas before pairing, and stops with a toast if an area is still armed in
     * a blocking mode.
     */
    @Override
    public void reset() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Any message whose what is not 1 gets the same failed-config toast as an empty
                // result.
                if (1 == msg.what) {
                    List<AreaRoomBean> list = (List<AreaRoomBean>) msg.obj;
                    // A null or empty area list is treated as a failed read, not as "no areas".
                    if (list != null && list.size() > 0) {
                        List<AreaRoomBean> timeList = new ArrayList<AreaRoomBean>();
                        for (AreaRoomBean areabean : list) {
                            // An area blocks pairing only when it is enabled and its mode is "p1"
                            // or "T", with case ignored; for example an enabled area in mode "P1"
                            // blocks, but a disabled one in mode "T" does not.
                            if (areabean.isEnable() && ("p1".equalsIgnoreCase(areabean.getMode())
                                    || "T".equalsIgnoreCase(areabean.getMode()))) {
                                timeList.add(areabean);
                            }
                        }
                        if(timeList.size() > 0){
                            mView.get().showToastInfo(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                        }else {
                            // Parses the host's caps JSON to get the function version. For
                            // example, version 2 goes to startPairing, and version 3 goes to
                            // verifyDeviceBound for an ARD1731 type or to showCancel for any other
                            // type.
                            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(),DeviceCaps.class);
                            if (deviceCaps.getFunctionVerison() <= 2){
                                startPairing();
                            }else {
                                if (deviceCode.contains(DeviceAddManager.MODEL_ARD1731)) {
                                    verifyDeviceBound();
                                }else {
                                    mView.get().showCancel();
                                }
                            }
                        }
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String account = device.getUserName();
                String pwd = device.getRealPwd();
                // Uses the host's serial number, user name and real password with a timeout
                // argument of 30000; this runs off the main thread.
                ArrayList<AreaRoomBean> list = AppContext.getDeviceService().getAreaRooms(sn, account, pwd, 30000);
                // Hands the list, which may be null, back to handleBusiness under what 1.
                handler.obtainMessage(1, list).sendToTarget();
            }
        };
        new RxThread().createThread(rx);
    }

    /**
     * Returns true when DeviceAddManager reports the host's parts as complete, and shows the
     * max-limit toast as it does so; false means another detector may be added.
     */
    @Override
    public boolean isEnabled() {
        if(new DeviceAddManager().isArcPartsComplete(device.getSN())){
            mView.get().showToastInfo(StringRes.detector_max_limit,Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Must run before reset, isEnabled and startPairing, since it fills the fields they read.
     */
    @Override
    public void dispatchBundleData(Bundle extras) {
        super.dispatchBundleData(extras);
        device = DeviceAddManager.getSession().getDeviceEntity();
        deviceModel = DeviceAddManager.getSession().getDeviceModel();
        deviceCode = DeviceAddManager.getSession().getDeviceType();
        // These defaults remain when deviceCode contains none of the constants tested below.
        String info = context.getString(StringRes.add_detector_find_gatecontrol);
        int drawable = DrawableRes.devicemanager_adddevice_detector_control_n;
        // The tests run in order and the first contained constant wins, so the chain should keep
        // the same order as the one in startPairing.
        if (deviceCode.contains(DeviceAddManager.MODEL_ARD323)) {
            info = context.getString(StringRes.add_detector_find_gatemagnetism);
            drawable = DrawableRes.devicemanager_adddevice_detector_gatemagnetism_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD1233)) {
            info = context.getString(StringRes.add_detector_find_gatepir);
            drawable = DrawableRes.devicemanager_adddevice_detector_pir_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA12)) {
            info = context.getString(StringRes.add_detector_find_gatewaring);
            drawable = DrawableRes.devicemanager_adddevice_detector_warning_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA24)) {
            // Sets the same text as the default and leaves the image at the default; the branch
            // still stops the later tests from matching.
            info = context.getString(StringRes.add_detector_find_gatecontrol);
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA13)) {
            info = context.getString(StringRes.add_detector_find_gateoutwarning);
            drawable = DrawableRes.devicemanager_adddevice_detector_piroutdoor_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA43)) {
            info = context.getString(StringRes.add_detector_find_gaterepeter);
            drawable = DrawableRes.devicemanager_adddevice_detector_reprater_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARM310)) {
            info = context.getString(StringRes.add_detector_find_single_channel);
            drawable = DrawableRes.devicemanager_adddevice_detector_inputmodule_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD821)) {
            info = context.getString(StringRes.add_detector_find_single_button);
            drawable = DrawableRes.devicemanager_adddevice_detector_emergencybutton_single_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARK30T)) {
            info = context.getString(StringRes.add_detector_find_keyboard);
            drawable = DrawableRes.devicemanager_adddevice_detector_wireless_keyboard_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_HY_SA21A)) {
            info = context.getString(StringRes.add_detector_find_smoke);
            drawable = DrawableRes.devicemanager_adddevice_detector_smoke_detector_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD822)) {
            info = context.getString(StringRes.add_detector_double_botton);
            drawable = DrawableRes.devicemanager_adddevice_detector_emergencybutton_double_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD1731)) {
            info = context.getString(StringRes.add_detector_pircam);
            drawable = DrawableRes.devicemanager_adddevice_detector_pircam_n;
        } else if (deviceCode.contains(DeviceAddManager.MODEL_ARM7012)) {
            info = context.getString(StringRes.add_detector_wallswitch);
            drawable = DrawableRes.devicemanager_adddevice_detector_wallswitch_n;
        }else if (deviceCode.contains(DeviceAddManager.MODEL_ARM7011)) {
            info = context.getString(StringRes.add_detector_relay);
            drawable = DrawableRes.devicemanager_adddevice_detector_relay_n;
        }else if (deviceCode.contains(DeviceAddManager.MODEL_ARD912)) {
            info = context.getString(StringRes.add_detector_water);
            drawable = DrawableRes.devicemanager_adddevice_detector_immersion_n;
        }else if (deviceCode.contains(DeviceAddManager.MODEL_ARD2231)) {
            info = context.getString(StringRes.add_detector_dual);
            // The dual type shares the PIR image and has text of its own.
            drawable = DrawableRes.devicemanager_adddevice_detector_pir_n;
        }
        mView.get().showDialog(info,deviceModel,drawable);
        // Reads the ARC device list cached for the current account and enables the view only when
        // that list holds at least one entry.
        List<DeviceEntity> list = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getARCDeviceList();
        mView.get().setEnabled(list.size() > 0);
    }

    /**
     * True once dispatchBundleData has loaded a host entity from the session.
     */
    @Override
    public boolean isSet() {
        return device != null;
    }

    /**
     * Asks the device service for the host's status: true leads to showEmpty, false to showCancel.
     */
    public void verifyDeviceBound(){
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        mView.get().showEmpty();
                    }else {
                        mView.get().showCancel();
                    }
                } else {
                    // Any what other than 1 must carry a BusinessException in obj, which is turned
                    // into a localized tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                // Sends the host entity, converted by toDevice, with a timeout argument of 30000.
                boolean isSuccess = AppContext.getDeviceService().checkDeviceStatus(device.toDevice(), 30000);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(rx);
    }

    /**
     * Asks the host to pair the detector whose serial number is in the session. On success the
     * host entity is stored back into the session and the view moves to showRetry.
     */
    public void startPairing(){
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Unlike the other two tasks, this handler is built from the context and not from the view
        // reference.
        LCBusinessHandler handler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        // Puts the host entity back into the session for the steps that follow.
                        DeviceAddManager.getSession().setDeviceEntity(device);
                        mView.get().showRetry();
                    }else {
                        mView.get().showToastInfo(StringRes.start_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Failures other than a false result arrive with a BusinessException in obj.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String account = device.getUserName();
                String pwd = device.getRealPwd();
                // These locals hide the fields and re-read the session when the task runs.
                String deviceModel = DeviceAddManager.getSession().getDeviceModel();
                String deviceCode = DeviceAddManager.getSession().getDeviceType();
                // Unknown codes are paired as a passive infrared detector
                String deviceType = "Defence";
                String subDeviceType = "PassiveInfrared";
                String name = "ARD1233-W2";
                // Same substring order as in dispatchBundleData. The ARD1233 branch sets the same
                // values as the defaults above.
                if (deviceCode.contains(DeviceAddManager.MODEL_ARD323)) {
                    deviceType = "Magnetomer";
                    subDeviceType = "DoorMagnetism";
                    name = "ARD323-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD1233)) {
                    deviceType = "Defence";
                    subDeviceType = "PassiveInfrared";
                    name = "ARD1233-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA12)) {
                    deviceType = "AlarmBell";
                    subDeviceType = "AlarmBell";
                    name = "ARA12-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA24)) {
                    deviceType = "RemoteControl";
                    subDeviceType = "RemoteControl";
                    name = "ARA24-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA13)) {
                    // ARA13 is sent with the same type and subtype as ARA12, so only the name
                    // differs.
                    deviceType = "AlarmBell";
                    subDeviceType = "AlarmBell";
                    name = "ARA13-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARA43)) {
                    deviceType = "ProRepeater";
                    subDeviceType = "ProRepeater";
                    name = "ARA43-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARM310)) {
                    deviceType = "SingleChannel";
                    subDeviceType = "SingleChannel";
                    name = "ARM310-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD821)) {
                    deviceType = "UrgencyButton";
                    subDeviceType = "UrgencyButton";
                    name = "ARD821-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARK30T)) {
                    deviceType = "LEDKeypad";
                    subDeviceType = "LEDKeypad";
                    name = "ARK30T-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_HY_SA21A)) {
                    deviceType = "Smoke";
                    subDeviceType = "Smoke";
                    // This is the only name without the "-W2" suffix.
                    name = "HY-SA21A";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD822)) {
                    // ARD822 is sent with the same type and subtype as ARD821, so only the name
                    // differs.
                    deviceType = "UrgencyButton";
                    subDeviceType = "UrgencyButton";
                    name = "ARD822-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARD1731)) {
                    deviceType = "PIRCam";
                    subDeviceType = "PIRCam";
                    name = "ARD1731-W2";
                } else if (deviceCode.contains(DeviceAddManager.MODEL_ARM7012)) {
                    deviceType = "WallSwitch";
                    subDeviceType = "WallSwitch";
                    name = "ARM7012-W2";
                }else if (deviceCode.contains(DeviceAddManager.MODEL_ARM7011)) {
                    deviceType = "Relay";
                    subDeviceType = "Relay";
                    name = "ARM7011-W2";
                }else if (deviceCode.contains(DeviceAddManager.MODEL_ARD912)) {
                    deviceType = "WaterSensor";
                    subDeviceType = "WaterSensor";
                    name = "ARD912-W2";
                }else if (deviceCode.contains(DeviceAddManager.MODEL_ARD2231)) {
                    deviceType = "DoubleMethod";
                    subDeviceType = "DoubleMethod";
                    name = "ARD2231-W2";
                }
                // Combines the host's credentials with the detector's serial number from the
                // session, plus the mapped type, subtype and name, and a timeout argument of
                // 15000.
                boolean isSuccess = AppContext.getDeviceService().pairDetector(sn, account, pwd, DeviceAddManager.getSession().getDeviceSn(), deviceType, subDeviceType, name, 15000);
                handler.obtainMessage(1,isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(rx);
    }

}
