package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/**
 * The alarm hub's modes for ArmModePresenter: arming and disarming areas, the emergency alarm and
 * the hub's authorization of this account. Each call runs on its own thread with a 15000 ms
 * timeout and replies with what 1 and its result.
 */
public class ArmModelImpl implements AreaModeApi {

    private static final int TIMEOUT = 15000;

    private static void run(LCBusinessHandler handler, Task task) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, task.call()).sendToTarget();
            }
        });
    }

    private interface Task {
        Object call() throws BusinessException;
    }

    /** Ends the hub's authorization of this account (sn: the hub); replies with a Boolean. */
    @Override
    public void queryAreaAlarmStatus(String sn, LCBusinessHandler resultHandler) {
        run(resultHandler, () -> AppContext.getDeviceService().cancelArcAuthority(sn, TIMEOUT));
    }

    /** Arms, disarms, cancels or queries the areas of the request; replies with the ArcSetModeBean. */
    @Override
    public void setAreaMode(ArcDeviceAreaModeReq req, LCBusinessHandler resultHandler) {
        run(resultHandler, () -> AppContext.getDeviceService().setArmMode(req.getDeviceId(), req.getDevUser(),
                req.getDevPassword(), req.getProfile(), req.getMode(), req.getArmOperate(), req.getRoomIds(), TIMEOUT));
    }

    /** Sets off the hub's emergency alarm (hub, device user, password, the user's name); replies with a Boolean. */
    @Override
    public void updateAreaInfo(String roomId, String roomName, String roomInfo, String roomSn, LCBusinessHandler resultHandler) {
        run(resultHandler, () -> AppContext.getDeviceService().triggerArcAlarm(roomId, roomName, roomInfo, roomSn, TIMEOUT));
    }

    /** The time left on the hub's authorization of this account; replies with it as a String. */
    @Override
    public void queryAreaMode(String sn, LCBusinessHandler resultHandler) {
        run(resultHandler, () -> AppContext.getDeviceService().getArcAuthorityLeftTime(sn, TIMEOUT));
    }
}
