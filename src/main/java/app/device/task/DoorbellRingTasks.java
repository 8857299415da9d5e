/*
 * Reads and switches doorbell ring settings through the device service, running each request as a
 * task on one RxThread kept by the instance. Both methods act only when type is 6. For any other
 * type the task ends without a service call, and the handler receives nothing. Results are posted
 * as what = 20000, after a null check on the handler read back through getHander().
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import sdk.AppContext;

public class DoorbellRingTasks implements DoorbellRingsApi {
    private RxThread rxThread;

    public DoorbellRingTasks() {
        rxThread = new RxThread();
    }

    @Override
    public void queryRings(final int type, final String account, Handler hander) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {
                if (type == 6) {
                    // The ring list for the account is posted as the message object.
                    List<RingsInfo> ringsInfo = AppContext.getDeviceService().listRings(account, 10000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(20000, ringsInfo).sendToTarget();
                    }
                }
            }
        };

        this.rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void setRing(final int type, final String rings, final int enable, Handler hander) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {
                if (type == 6) {
                    // rings and enable go straight to setRingEnabled, and its boolean success is
                    // boxed for the message.
                    boolean bRet = AppContext.getDeviceService().setRingEnabled(rings, enable, 10000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(20000, Boolean.valueOf(bRet)).sendToTarget();
                    }
                }
            }
        };

        this.rxThread.createThread(rxOnSubscribe);
    }
}
