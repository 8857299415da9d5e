/*
 * Queries a device channel's status on a background thread and posts the returned status string to
 * the caller's handler as message 1. All queries from one instance share a single lazily created
 * RxThread.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class DeviceQueryImpl implements DeviceQueryApi2 {

    private volatile RxThread rxThread;

    /**
     * Wait limit handed to the status call on every query.
     */
    private final int timeoutMs = 45000;

    public DeviceQueryImpl() {
    }

    @Override
    public void query(final String deviceSn, final int channelId, Handler handler) {
        BaseRxOnSubscribe baseRx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String status = AppContext.getDeviceService().getDeviceStatus(deviceSn, channelId, timeoutMs);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, status).sendToTarget();
                }
            }
        };
        getThread().createThread(baseRx);
    }

    /**
     * Double-checked creation: the volatile field lets later calls skip the lock, and the lock is
     * taken on the BaseProvider class object.
     */
    protected IThread getThread() {
        if (rxThread == null) {
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

}
