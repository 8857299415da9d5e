/*
 * Keeps one shared instance that asks the device service for a configuration string on a worker
 * thread, with a ten-second timeout, and posts the result to the caller's Handler as message 1.
 */
package app.data;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class ConfigHolder {

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return ConfigHolder.InstanceHolder.INSTANCE;
    }

    /**
     * The nested class is initialized only on the first call to getInstance, so the JVM creates
     * the instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static ConfigHolder INSTANCE = new ConfigHolder();
    }

    int timeout = 10 * 1000;

    public void fetchConfig(final Handler hander){
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                String res = AppContext.getDeviceService().requestConfig(timeout);
                Handler hander = this.getHander();
                if(hander != null){
                    hander.obtainMessage(1, res).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }
}
