/*
 * Each call that takes a handler first gives a VideoEncryHandler its start notice. It then either
 * passes the handler on to the user provider or runs a device service call on an RxThread worker
 * that posts its result to that same handler. getUserInfo instead answers at once from the
 * provider.
 */
package task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.device.task.UserAccountApi;
import sdk.AppContext;

/**
 * The video encryption page's account and key calls (VideoEncryptionPresenter): a verification code
 * to the account (loginUniAccount), the check of the device's key (sendCode: what 1 with a
 * VerifyEncryptInfo) and turning encryption off with the key (resetPassword: what 1 once off).
 */
public class UserAccountApiImpl implements UserAccountApi {

    /**
     * Passed unchanged to both device service calls, so a change here affects the key check and
     * the switch-off alike.
     */
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    /**
     * Only a VideoEncryHandler gets onStart; any other handler, or null, gets no start notice.
     */
    private static void started(Handler handler) {
        if (handler instanceof VideoEncryHandler) {
            ((VideoEncryHandler) handler).onStart();
        }
    }

    @Override
    public void loginUniAccount(UniAccountUniversalInfo updateInfo, Handler handler) {
        started(handler);
        // No worker thread here: the handler goes straight to getValidCode, so when and what it is
        // sent is up to the provider.
        AppContext.getUserProvider().getValidCode(updateInfo, handler);
    }

    @Override
    public void sendCode(final String deviceSn, final String key, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, AppContext.getDeviceService().verifyVideoKey(deviceSn, key, TIMEOUT)).sendToTarget();
            }
        });
    }

    @Override
    public UniUserInfo getUserInfo() {
        return AppContext.getUserProvider().getUserInfo();
    }

    @Override
    public void resetPassword(final String deviceSn, final String key, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean off = AppContext.getDeviceService().closeVideoEncryption(deviceSn, key, TIMEOUT);
                // what 2 is sent only when the call returned false; a thrown BusinessException
                // leaves doTask before either message is sent.
                handler.obtainMessage(off ? 1 : 2).sendToTarget();
            }
        });
    }
}
