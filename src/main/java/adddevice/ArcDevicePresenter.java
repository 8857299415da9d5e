/*
 * Lists devices from the local database for the current account and takes one chosen device
 * through the checks and background calls that pair a sensor with it. update is the entry point:
 * it checks the session's sensor model against the device's supported types and the part limit,
 * then fetches area rooms off the calling thread. Depending on the rooms and caps, it then calls
 * pairSensor or verifyDeviceConnection, or moves the view to its cancel step. Each background call
 * runs as a BaseRxOnSubscribe on an RxThread and reports to a handler, where what 1 carries the
 * result and any other value is read as a failure. DeviceAddManager.getSession() is the shared
 * state: it supplies the sensor model and SN and receives the chosen device entity.
 */
package adddevice;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

import app.contract2.DeviceListView;
import app.contract2.DeviceUpdatePresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import sdk.AppContext;

public class ArcDevicePresenter<T extends DeviceListView> extends BasePresenter<T> implements DeviceUpdatePresenter {
    /**
     * Used for the error-tip lookups, for the LCBusinessHandler in pairSensor and for the direct
     * Toast in update.
     */
    private Context context;

    public ArcDevicePresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void refresh() {
        // Read synchronously on the calling thread from DeviceDao for the current account; unlike
        // the other methods, no background task or progress dialog is involved.
        List<DeviceEntity> arcDevices
            = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getARCDeviceList();
        mView.get().showDevices(arcDevices);
    }

    /**
     * Asks whether the chosen device is online: a positive answer moves the view to its empty
     * state, a negative one to its cancel step. update calls this only on the
     * higher-function-version path when the session model contains MODEL_ARD1731.
     */
    public void verifyDeviceConnection(final DeviceEntity device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // The task below posts what 1 with a Boolean; any other what is read as a failure
                // whose obj is cast to BusinessException, so failures must deliver that type.
                if (1 == msg.what) {
                    boolean isConnected = (boolean) msg.obj;
                    if (isConnected) {
                        mView.get().showEmpty();
                    } else {
                        mView.get().showCancel();
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj), context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe doDeviceConnectionTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                // Blocking call on the RxThread worker, with a 1000 * 30 = 30000 ms timeout.
                boolean isConnected = AppContext.getDeviceService().isOnline(sn, 1000 * 30);
                // obtainMessage boxes the boolean into msg.obj, which the handler unboxes with its
                // (boolean) cast.
                handler.obtainMessage(1, isConnected).sendToTarget();
            }
        };
        new RxThread().createThread(doDeviceConnectionTask);
    }

    /**
     * Pairs the sensor described by the session model with the chosen device. On success the
     * device is stored in the session and the view moves to its retry step; a false result shows a
     * pairing-failed toast instead.
     */
    public void pairSensor(final DeviceEntity device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean pairSensor = (boolean) msg.obj;
                    if (pairSensor) {
                        // Stored so that later steps reading getDeviceEntity, such as
                        // CancelPairPresenter.exit, use this device's SN and credentials.
                        DeviceAddManager.getSession().setDeviceEntity(device);
                        mView.get().showRetry();
                    } else {
                        mView.get().showToastInfo(StringRes.start_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj), context), Toast.LENGTH_SHORT);
                }
            }

        };
        BaseRxOnSubscribe doPairSensorTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // The SN sent as hubSn comes from the session, while sn and the credentials come
                // from the chosen device.
                String hubSn = DeviceAddManager.getSession().getDeviceSn();
                String deviceModel = DeviceAddManager.getSession().getDeviceModel();
                // These defaults, the same values as the MODEL_ARD1233 branch, are sent when the
                // session model contains none of the listed constants.
                String deviceType = "Defence";
                String softHardWareType = "PassiveInfrared";
                String modelSpecific = "ARD1233-W2";

                // Branches are tested in order with contains, so the first constant found in the
                // session model wins; getDeviceModel must be non-null here. Each branch sets the
                // three strings that pairDetector receives together.
                if (deviceModel.contains(DeviceAddManager.MODEL_ARD323)) {
                    deviceType = "Magnetomer";
                    softHardWareType = "DoorMagnetism";
                    modelSpecific = "ARD323-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARD1233)) {
                    deviceType = "Defence";
                    softHardWareType = "PassiveInfrared";
                    modelSpecific = "ARD1233-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARA12)) {
                    deviceType = "AlarmBell";
                    softHardWareType = "AlarmBell";
                    modelSpecific = "ARA12-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARA24)) {
                    deviceType = "RemoteControl";
                    softHardWareType = "RemoteControl";
                    modelSpecific = "ARA24-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARA13)) {
                    deviceType = "AlarmBell";
                    softHardWareType = "AlarmBell";
                    modelSpecific = "ARA13-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARA43)){
                    deviceType = "ProRepeater";
                    softHardWareType = "ProRepeater";
                    modelSpecific = "ARA43-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARM310)){
                    deviceType = "SingleChannel";
                    softHardWareType = "SingleChannel";
                    modelSpecific = "ARM310-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARD821)){
                    deviceType = "UrgencyButton";
                    softHardWareType = "UrgencyButton";
                    modelSpecific = "ARD821-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARK30T)){
                    deviceType = "LEDKeypad";
                    softHardWareType = "LEDKeypad";
                    modelSpecific = "ARK30T-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_HY_SA21A)){
                    deviceType = "Smoke";
                    softHardWareType = "Smoke";
                    modelSpecific = "HY-SA21A";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARD822)){
                    deviceType = "UrgencyButton";
                    softHardWareType = "UrgencyButton";
                    modelSpecific = "ARD822-W2";
                }else if (deviceModel.contains(DeviceAddManager.MODEL_ARD1731)){
                    deviceType = "PIRCam";
                    softHardWareType = "PIRCam";
                    modelSpecific = "ARD1731-W2";
                }else if (deviceModel.contains(DeviceAddManager.MODEL_ARM7012)){
                    deviceType = "WallSwitch";
                    softHardWareType = "WallSwitch";
                    modelSpecific = "ARM7012-W2";
                }else if (deviceModel.contains(DeviceAddManager.MODEL_ARM7011)){
                    deviceType = "Relay";
                    softHardWareType = "Relay";
                    modelSpecific = "ARM7011-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARD912)) {
                    deviceType = "WaterSensor";
                    softHardWareType = "WaterSensor";
                    modelSpecific = "ARD912-W2";
                } else if (deviceModel.contains(DeviceAddManager.MODEL_ARD2231)) {
                    deviceType = "DoubleMethod";
                    softHardWareType = "DoubleMethod";
                    modelSpecific = "ARD2231-W2";
                }
                // Blocks the worker with a 1000 * 15 = 15000 ms timeout; a BusinessException
                // thrown here leaves doTask before the what 1 message below is posted.
                boolean pairDevice = AppContext.getDeviceService().pairDetector(
                    sn, userName, password, hubSn, deviceType, softHardWareType, modelSpecific, 1000 * 15);
                handler.obtainMessage(1, pairDevice).sendToTarget();
            }
        };
        new RxThread().createThread(doPairSensorTask);
    }

    /**
     * Runs when a device is chosen. It returns early with a toast if the session model is
     * unsupported or the part limit is reached; otherwise it fetches area rooms and picks the next
     * step from them. A null device skips the model check entirely.
     */
    @Override
    public void update(final DeviceEntity device) {
        // 防区能力集
        if (device != null) {
            // Caps JSON from the chosen device; a null parse result falls to the else branch,
            // which checks only the four built-in types.
            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
            if (deviceCaps != null) {
                List<String> list = deviceCaps.getSupSensorType();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // These four entries are appended to whatever the caps list, so those types pass
                // for every device whose caps parse.
                list.add("ARD323-W2");
                list.add("ARD1233-W2");
                list.add("ARA12-W2");
                list.add("ARA24-W2");

                boolean isAllow = false;
                // Normalizes the session model to the first constant it contains; for example, a
                // model string containing MODEL_ARA12 plus a suffix becomes exactly MODEL_ARA12. A
                // model that matches no constant is kept whole.
                String mDeviceModel = DeviceAddManager.getSession().getDeviceModel();
                if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD323)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD323;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD1233)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD1233;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA12)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA12;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA24)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA24;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA13)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA13;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA43)){
                    mDeviceModel = DeviceAddManager.MODEL_ARA43;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM310)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM310;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD821)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD821;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_HY_SA21A)){
                    mDeviceModel = DeviceAddManager.MODEL_HY_SA21A;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARK30T)){
                    mDeviceModel = DeviceAddManager.MODEL_ARK30T;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD822)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD822;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD1731)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD1731;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM7012)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM7012;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM7011)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM7011;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD912)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD912;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD2231)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD2231;
                }
                for (String deviceModel : list) {
                    // The isEmpty check matters because every string contains the empty string, so
                    // without it an empty model would match the first entry. For example, with no
                    // caps, a model normalized to MODEL_ARA13 passes only if one of the four
                    // built-in strings contains it.
                    if (!TextUtils.isEmpty(mDeviceModel) && deviceModel.contains(mDeviceModel)) {
                        isAllow = true;
                        break;
                    }
                }

                if (!isAllow) {
                    // Shown through the stored context rather than the view, and update returns
                    // before any progress dialog is opened.
                    Toast.makeText(context, StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Caps did not parse, so only the four built-in types are accepted; the
                // normalization and match below repeat those of the branch above.
                List<String> list = new ArrayList<>();
                list.add("ARD323-W2");
                list.add("ARD1233-W2");
                list.add("ARA12-W2");
                list.add("ARA24-W2");

                boolean isAllow = false;
                String mDeviceModel = DeviceAddManager.getSession().getDeviceModel();
                if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD323)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD323;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD1233)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD1233;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA12)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA12;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA24)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA24;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA13)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARA13;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARA43)){
                    mDeviceModel = DeviceAddManager.MODEL_ARA43;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM310)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM310;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD821)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD821;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_HY_SA21A)){
                    mDeviceModel = DeviceAddManager.MODEL_HY_SA21A;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARK30T)){
                    mDeviceModel = DeviceAddManager.MODEL_ARK30T;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD822)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD822;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD1731)){
                    mDeviceModel = DeviceAddManager.MODEL_ARD1731;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM7012)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM7012;
                }else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARM7011)){
                    mDeviceModel = DeviceAddManager.MODEL_ARM7011;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD912)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD912;
                } else if (mDeviceModel.contains(DeviceAddManager.MODEL_ARD2231)) {
                    mDeviceModel = DeviceAddManager.MODEL_ARD2231;
                }
                for (String deviceModel : list) {
                    if (!TextUtils.isEmpty(mDeviceModel) && deviceModel.contains(mDeviceModel)) {
                        isAllow = true;
                        break;
                    }
                }

                if (!isAllow) {
                    Toast.makeText(context, StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Checked after the model check and before the room fetch; a true result for the chosen
        // device's SN stops with a limit toast.
        if (new DeviceAddManager().isArcPartsComplete(device.getSN())) {
            mView.get().showToastInfo(StringRes.detector_max_limit, Toast.LENGTH_SHORT);
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    List<AreaRoomBean> roomBeans = (List<AreaRoomBean>) msg.obj;
                    // A null or empty room list is treated as a failed config read.
                    if (roomBeans != null && roomBeans.size() > 0) {
                        List<AreaRoomBean> areaRooms = new ArrayList<>();
                        for (AreaRoomBean areaRoomBean : roomBeans) {
                            // Collects enabled rooms whose mode equals "p1" or "T", ignoring case;
                            // a single such room is enough to refuse the pairing with a toast.
                            if (areaRoomBean.isEnable()
                                && ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase(areaRoomBean.getMode()))) {
                                areaRooms.add(areaRoomBean);
                            }
                        }
                        if (areaRooms.size() > 0) {
                            mView.get().showToastInfo(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                        } else {
                            // 防区能力集
                            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
                            // Function version 2 or lower, or caps that cannot be parsed, pairs the
                            // sensor from here. A higher version stores the device and either checks
                            // its connection (ARD1731) or goes straight to the cancel step.
                            if (deviceCaps == null || deviceCaps.getFunctionVerison() <= 2) {
                                pairSensor(device);
                            } else {
                                DeviceAddManager.getSession().setDeviceEntity(device);
                                String deviceModel = DeviceAddManager.getSession().getDeviceModel();
                                // The session model, not the chosen device, decides between the
                                // connection check and the cancel step.
                                if (deviceModel.contains(DeviceAddManager.MODEL_ARD1731)) {
                                    verifyDeviceConnection(device);
                                } else {
                                    mView.get().showCancel();
                                }
                            }
                        }
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Unlike the other handlers, only a BusinessException produces a toast, and it
                    // uses errorDescription directly; any other obj is dropped after the dialog is
                    // hidden.
                    Object obj = msg.obj;
                    if (obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) obj;
                        mView.get().showToastInfo(exception.errorDescription, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        BaseRxOnSubscribe doGetRoomsTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // 1000 * 30 = 30000 ms timeout; the returned list, possibly null or empty, is
                // posted as-is for the handler to judge.
                ArrayList<AreaRoomBean> areaRoomBeans
                    = AppContext.getDeviceService().getAreaRooms(sn, userName, password, 1000 * 30);
                handler.obtainMessage(1, areaRoomBeans).sendToTarget();
            }
        };
        new RxThread().createThread(doGetRoomsTask);
    }
}
