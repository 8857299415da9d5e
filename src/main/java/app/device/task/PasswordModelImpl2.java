package app.device.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/**
 * Setting a first video encryption password on a cloud device (PasswordPresenter). queryPassword checks
 * the device has no password yet: what 1 with the VerifyEncryptInfo, whose access token updatePassword
 * takes; given a password (app type 101) it sets it in the same call. updatePassword: what 1 when set, else 2.
 */
public class PasswordModelImpl2 implements PasswordApi {

    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    private static void started(Handler handler) {
        if (handler instanceof VideoEncryHandler) {
            ((VideoEncryHandler) handler).onStart();
        }
    }

    @Override
    public void queryPassword(final String devSn, final String pwd, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                VerifyEncryptInfo info = AppContext.getDeviceService().verifyVideoKey(devSn, "", TIMEOUT);
                if (!TextUtils.isEmpty(pwd)
                        && !(info.isValid() && AppContext.getDeviceService().setVideoKey(devSn, pwd, info.getAccessToken(), TIMEOUT))) {
                    throw new BusinessException(2);
                }
                handler.obtainMessage(1, info).sendToTarget();
            }
        });
    }

    @Override
    public void updatePassword(final String devSn, final String newPwd, final String accessToken, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean set = AppContext.getDeviceService().setVideoKey(devSn, newPwd, accessToken, TIMEOUT);
                handler.obtainMessage(set ? 1 : 2).sendToTarget();
            }
        });
    }
}
