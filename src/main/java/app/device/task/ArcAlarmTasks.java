/*
 * Runs alarm-hub requests for a device: deleting a sub-device or a zone, listing zones, the
 * sub-devices of a zone and partition states, moving a zone code between rooms, and setting the
 * arm mode. Each public method wraps one blocking AppContext.getDeviceService() call in a
 * BaseRxOnSubscribe task, starts it on a new RxThread and returns at once. The result comes back
 * later as a message on the caller's handler, with what = 1 for a result; moveZone can also send
 * what = 2. The class keeps no state, so calls are independent and may come in any order.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcParWithCardInfo;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;
import store.AlarmPartStore;

public class ArcAlarmTasks {
    public ArcAlarmTasks() {

    }

    /**
     * 删除阿尔萨子设备
     *
     * @param arcParDeleteReq
     * @param callBack
     */
    public void deleteAlarmPart(final ArcDeleteAlarmPartReq arcParDeleteReq, final DHBaseHandler callBack) {
        // deleteAlarmPart is the only method here that accepts a null callBack: the deletion and
        // the store update still run, but no reply is sent.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // Blocks until the device service answers. isDelete drives both the local store
                // update and the reply.
                boolean isDelete = AppContext.getDeviceService().deleteAlarmPart(arcParDeleteReq.getDeviceId(),
                        arcParDeleteReq.getDevUser(),
                        arcParDeleteReq.getDevPassword(),
                        arcParDeleteReq.getAlarmPartSn(),
                        15000);
                if (isDelete) {
                    // The AlarmPartStore entry is removed only after the device confirms, and
                    // before the handler is told, so code reacting to the message already sees the
                    // part gone. A failed delete leaves the store untouched.
                    AlarmPartStore.getInstance().removeAlarmPart(AppContext.getAppProvider().getAppContext(), arcParDeleteReq.getAlarmPartSn());
                }
                if (callBack != null) {
                    // The flag is boxed because Message.obj takes an Object.
                    callBack.obtainMessage(1, Boolean.valueOf(isDelete)).sendToTarget();
                }
            }
        };

        // A fresh RxThread is created for every request.
        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * 删除防区
     *
     * @param arcDeleteDeviceReq
     * @param callBack
     */
    public void deleteArc(final ArcDeleteArcReq arcDeleteDeviceReq, final LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // From here on callBack must be non-null, because it is used without a check after
                // the device call has already run. The same holds for every method below.
                String pass = arcDeleteDeviceReq.getDevPassword();
                // Only a fixed masked text is logged, not the password value; the other methods
                // follow the same pattern.
                LogUtil.i("devPassword decode: ******");

                boolean isDelete = AppContext.getDeviceService().deleteArc(arcDeleteDeviceReq.getDeviceId(),
                        arcDeleteDeviceReq.getDevUser(),
                        pass,
                        arcDeleteDeviceReq.getRoomId(),
                        15000);
                callBack.obtainMessage(1, Boolean.valueOf(isDelete)).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * 获得防区下的子设备列表
     *
     * @param areaAlarmPartListReq AreaAlarmPartListReq
     * @param callBack             LCBusinessHandler
     */
    public void getAlarmPartList(final AreaAlarmPartListReq areaAlarmPartListReq, final LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                String devPassword = areaAlarmPartListReq.getDevPassword();
                LogUtil.i("devPassword decode: ******");

                // Lists what sits under one zone, chosen by getRoomId(), and returns it as one
                // ArcParWithCardInfo object, which is posted unchanged.
                ArcParWithCardInfo arcParWithCardInfo = AppContext.getDeviceService().getAlarmPartList(areaAlarmPartListReq.getDeviceId(),
                        areaAlarmPartListReq.getDevUser(), devPassword, areaAlarmPartListReq.getRoomId(), 15000);
                callBack.obtainMessage(1, arcParWithCardInfo).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * 获得阿尔萨防区列表
     *
     * @param arcDeviceReq ArcDeviceReq
     * @param callBack     LCBusinessHandler
     */
    public void getAreaRooms(final ArcDeviceReq arcDeviceReq, final LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                String deviceDW = arcDeviceReq.getDeviceId();
                String devUsername = arcDeviceReq.getDevUser();
                String devPassword = arcDeviceReq.getDevPassword();
                LogUtil.i("devPassword decode: ****** DeviceDecodeAes256Token: ******");

                // The AreaRoomBean list for every zone of the device is posted directly as the
                // message object.
                ArrayList<AreaRoomBean> arrayList = AppContext.getDeviceService().getAreaRooms(
                        deviceDW, devUsername, devPassword, 15000);
                callBack.obtainMessage(1, arrayList).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * 获得分区状态
     *
     * @param devicePassword String
     * @param callBack       LCBusinessHandler
     */
    public void getAlarmBoxStatus(final String devicePassword, final LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                // Unlike the other requests, this one passes only the password and no device id or
                // user. The partition state list is posted unchanged.
                List<AlarmBoxAreaStatus> list = AppContext.getDeviceService().getAlarmBoxStatus(
                        devicePassword, 15000);
                callBack.obtainMessage(1, list).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * Moves one zone code into areaRoomBean and writes both affected rooms back to the device.
     * roomId counts from 1 while the codes in each room's zone list count from 0, so the code
     * looked for is roomId - 1. roomId must be non-null because it is unboxed. The beans in mRooms
     * and areaRoomBean are changed in place before the device call, and they stay changed if that
     * call fails or if no source room is found.
     */
    public void moveZone(DeviceEntity deviceEntity, final List<AreaRoomBean> mRooms, AreaRoomBean areaRoomBean, final Integer roomId, LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();

                String devPassword = deviceEntity.getRealPwd();
                LogUtil.i("devPassword decode: ******");

                final List<AreaRoomBean> rooms = new ArrayList<>();
                AreaRoomBean mBefRoom = null;
                // Scans every room for the code. If several rooms hold it, each one loses it and
                // mBefRoom ends as the last of them. Example: roomId 3 gives code 2, so a room
                // with zones [1, 2] becomes [1] and is kept as the source.
                for (int i = 0; i < mRooms.size(); i++) {
                    if (mRooms.get(i).getZone() != null && mRooms.get(i).getZone().size() > 0) {
                        for (int code : mRooms.get(i).getZone()) {
                            if (code == roomId - 1) {
                                mBefRoom = mRooms.get(i);
                                // The (Integer) cast selects List.remove(Object), so the value is
                                // deleted. Without the cast, remove(int) would delete by index
                                // instead.
                                mBefRoom.getZone().remove((Integer) code);
                                // Leaving the for-each right after the removal matters: iterating
                                // on over a list that was just modified can throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }
                // The target gains the code whether or not a source was found. If its zone list is
                // null, it gets a new list holding just that code. In the example above, a target
                // with zones [5] becomes [5, 2].
                if (areaRoomBean.getZone() != null) {
                    areaRoomBean.getZone().add(roomId - 1);
                } else {
                    List<Integer> mm = new ArrayList<>();
                    mm.add(roomId - 1);
                    areaRoomBean.setZone(mm);
                }


                // Only when a source room exists are both rooms sent to setAreaRooms, source
                // first, and the success flag posted as what = 1. Otherwise the device is not
                // contacted, and what = 2 with no object signals that no room held the code.
                if (mBefRoom != null) {
                    rooms.add(mBefRoom);
                    rooms.add(areaRoomBean);
                    boolean isUpdate = AppContext.getDeviceService().setAreaRooms(sn, user, devPassword, rooms, 15000);
                    callBack.obtainMessage(1, Boolean.valueOf(isUpdate)).sendToTarget();
                } else {
                    callBack.obtainMessage(2).sendToTarget();
                }
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }


    /**
     * 设置阿尔萨防区模式
     *
     * @param buildingAreaModeReq ArcDeviceAreaModeReq
     * @param callBack            LCBusinessHandler
     */
    public void setArmMode(final ArcDeviceAreaModeReq buildingAreaModeReq, final LCBusinessHandler callBack) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callBack) {
            @Override
            public void doTask() throws BusinessException {
                String devPassword = buildingAreaModeReq.getDevPassword();
                LogUtil.i("devPassword decode: ******");

                // Profile, mode, arm operation and room ids are passed through unchanged. The
                // ArcSetModeBean reply is posted as the result.
                ArcSetModeBean arcSetModeBean = AppContext.getDeviceService().setArmMode(
                        buildingAreaModeReq.getDeviceId(),
                        buildingAreaModeReq.getDevUser(),
                        devPassword,
                        buildingAreaModeReq.getProfile(),
                        buildingAreaModeReq.getMode(),
                        buildingAreaModeReq.getArmOperate(),
                        buildingAreaModeReq.getRoomIds(),
                        15000);
                callBack.obtainMessage(1, arcSetModeBean).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

}
