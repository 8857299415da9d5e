/*
 * Fetches one device's details from the device service inside an RxThread task and reports the
 * result to the caller's Handler as a message.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class DeviceInfoTaskImpl implements ArcDeviceApi {

    @Override
    public void queryArcDevice(final ArcDeviceReq req, final Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                ArcDeviceInfo info = AppContext.getDeviceService().queryArcDevice(req, 15000);
                // A found device arrives as message 1 with the ArcDeviceInfo object. A null result
                // becomes message 2 with no payload, so receivers must branch on the what code
                // before reading obj.
                if (null != info){
                    resultHandler.obtainMessage(1, info).sendToTarget();
                } else {
                    resultHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }
}
