/*
 * Each public method wraps one blocking device-service call in a BaseRxOnSubscribe bound to the
 * caller's handler and starts it on the shared RxThread. Callers return at once and learn the
 * outcome only from handler messages. All four calls pass the same TIMEOUT.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import sdk.AppContext;

/**
 * A door device's temporary password through the device service. Reads reply what 1 with the password
 * (a DoorAccessTempPasswordBean, or a DoorAccessTempPwdList for the list form); writes reply what 2 with
 * the result code 0. A failure is what 2 with the BusinessException (arg1 its code).
 */
public class TempPasswordModel {

    /**
     * Passed as the timeout of every device-service call in this class.
     */
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    public void getTempPassword(final DoorAccessTempPasswordBean request, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DoorAccessTempPasswordBean bean = AppContext.getDeviceService().getDoorTempPassword(request, TIMEOUT);
                // When the subscriber holds no handler, the message is skipped and the result is
                // dropped rather than posted.
                if (getHander() != null) {
                    getHander().obtainMessage(1, bean).sendToTarget();
                }
            }
        });
    }

    public void setTempPassword(final DoorAccessTempPasswordBean request, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A false result becomes BusinessException(2), so the failure reaches the handler
                // the same way a thrown service error does.
                if (!AppContext.getDeviceService().setDoorTempPassword(request, TIMEOUT)) {
                    throw new BusinessException(2);
                }
                if (getHander() != null) {
                    getHander().obtainMessage(2, 0).sendToTarget();
                }
            }
        });
    }

    public void getTempPasswordList(final String deviceSn, final String channel, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The list comes back as a plain Object and is posted without a cast, so the
                // receiver must know its type.
                Object list = AppContext.getDeviceService().getDoorTempPasswordList(deviceSn, channel, TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, list).sendToTarget();
                }
            }
        });
    }

    public void setTempPasswordList(final String deviceSn, final String channel, final List<DoorAccessTempPwdBean> passwords,
                                    Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Uses the same check as setTempPassword, so both write methods fail with code 2.
                if (!AppContext.getDeviceService().setDoorTempPasswordList(deviceSn, channel, passwords, TIMEOUT)) {
                    throw new BusinessException(2);
                }
                if (getHander() != null) {
                    getHander().obtainMessage(2, 0).sendToTarget();
                }
            }
        });
    }
}
