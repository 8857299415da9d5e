/*
 * Implements the alarm-part contract by wrapping each request in a BaseRxOnSubscribe task that an
 * RxThread runs. Each task calls the device service with the request's device id and credentials
 * and posts message 1 with the outcome to the caller's handler. Deletion also drops the part from
 * AlarmPartStore, but only after the device service reports success.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.List;

import sdk.AppContext;
import store.AlarmPartStore;

public class AlarmPartTaskImpl implements AlarmPartApi {

    @Override
    public void queryAlarmParts(AreaAlarmPartListReq req, final LCBusinessHandler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sDevPassword = req.getDevPassword();
                // Only a masked placeholder is logged, so the password value never reaches the log
                // line.
                LogUtil.i("devPassword decode: ***");
                List<AlarmPartEntity> list = AppContext.getDeviceService().queryAlarmParts(req.getDeviceId(), req.getDevUser(), sDevPassword, req.getRoomId(), 15000);
                // Message 1 carries the list exactly as the service returned it; nothing here
                // filters or copies it.
                resultHandler.obtainMessage(1, list).sendToTarget();
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void deleteAlarmPart(ArcDeleteAlarmPartReq req, final DHBaseHandler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The deletion goes out through the service's pushDevice call, keyed by the
                // request's alarm part serial number.
                boolean isSuccess = AppContext.getDeviceService().pushDevice(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), req.getAlarmPartSn(), 15000);
                if (isSuccess) {
                    // The local store is changed only on success, so a failed call leaves the
                    // stored part in place for another attempt.
                    AlarmPartStore.getInstance().removeAlarmPart(AppContext.getAppProvider().getAppContext(), req.getAlarmPartSn());
                }
                // A null handler is tolerated here: the device call and the store update still
                // run, and only the reply is skipped.
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }
}
