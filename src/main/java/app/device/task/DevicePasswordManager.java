/*
 * Runs two device-service user calls, a query and an enable toggle, off the calling thread and
 * posts each boolean result to the caller's Handler with what=1. Both calls share one RxThread,
 * which getThread creates on first use.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

public class DevicePasswordManager implements UserTaskApi {

    /**
     * Declared volatile so that a thread reading a non-null value at the unlocked first check in
     * getThread also sees the fully constructed RxThread.
     */
    private volatile RxThread thread;

    @Override
    public void queryUser(String userName, String token, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                // A BusinessException thrown here leaves doTask before the handler is reached.
                boolean result = AppContext.getDeviceService().queryUser(
                        userName, token, 15*1000);

                Handler hl = this.getHander();

                if (null != hl) {
                    hl.obtainMessage(1, result)
                            .sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }

    @Override
    public void setUserEnabled(String userName, String token, boolean enable, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                // Same flow as queryUser, with enable passed straight through to the service.
                boolean result = AppContext.getDeviceService().setUserEnabled(
                        userName, token, enable, 15*1000);

                Handler hl = this.getHander();

                if (null != hl) {
                    hl.obtainMessage(1, result)
                            .sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }

    /**
     * 获取公用线程工具
     */
    protected IThread getThread() {

        // 先检查，防止不必要的同步
        if (null == thread) {
            // 如果为空，则进行同步
            // 可以保证构造函数只被调用一次
            synchronized (BaseProvider.class) {

                /**
                 * <pre>
                 * 再检查一次：防止第一次检查之后，线程进入同步块之前，多个线程进入第一次检查，并创建多个线程池
                 * </pre>
                 */

                if (null == thread) {
                    // The lock is BaseProvider.class, which is shared process-wide, so creation
                    // here also waits on any other code locking that class.
                    thread = new RxThread();
                }
            }
        }
        return thread;
    }
}
