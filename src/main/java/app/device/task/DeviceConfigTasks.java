/*
 * Implements DeviceConfigApi by running each request as a BaseRxOnSubscribe task on a single
 * RxThread, created with the instance and reused for every call. Each task calls the device
 * service, then reads the handler back through getHander(). It posts the result only if that
 * handler is non-null, so a missing handler just drops the reply while the service call still
 * runs.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import sdk.AppContext;

public class DeviceConfigTasks implements DeviceConfigApi {
    private RxThread rxThread;

    public DeviceConfigTasks() {
        rxThread = new RxThread();
    }

    @Override
    public void updateTargets(final String serialNo, final List<String> targets,
                              Handler hander) {

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {

                // -5 is passed as the final argument, where the other two methods pass 60000. The
                // boolean result is posted with what = 20000 rather than the what = 1 used by the
                // other methods.
                boolean result = AppContext.getDeviceService().updateTargets(serialNo, targets, -5);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };

        this.rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void checkDeviceEnabled(final String account, final int channel, Handler hander) {

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {

                // The account string and channel number go to the service unchanged, and the
                // boolean outcome is boxed for Message.obj.
                boolean result = AppContext.getDeviceService().checkDeviceEnabled(account, channel, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf
                            (result)).sendToTarget();
                }
            }
        };

        this.rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void getDeviceCount(final String strDW, Handler hander) {

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {

                // The count is boxed as an Integer in Message.obj.
                int result = AppContext.getDeviceService().getDeviceCount(strDW, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, Integer.valueOf
                            (result)).sendToTarget();
                }
            }
        };

        this.rxThread.createThread(rxOnSubscribe);
    }
}
