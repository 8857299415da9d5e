package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

/**
 * Changing a cloud device's video encryption password (PasswordModifyPresenter). queryVideoKey checks the
 * old password: what 1 with the VerifyEncryptInfo (app type 101 changes the password in the same call);
 * a wrong old password on 101 fails with errorCodeString "OP1009". setVideoKey then sets the new one with
 * the access token: what 1 when set, else 2.
 */
public class PasswordModelImpl implements VideoKeyApi {

    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    private static void started(Handler handler) {
        if (handler instanceof VideoEncryHandler) {
            ((VideoEncryHandler) handler).onStart();
        }
    }

    @Override
    public void queryVideoKey(final String sn, final String oldKey, final String newKey, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                VerifyEncryptInfo info = AppContext.getDeviceService().verifyVideoKey(sn, oldKey, TIMEOUT);
                if (AppContext.getAppProvider().getPlatformType() == 101) {
                    if (!info.isValid()) {
                        BusinessException e = new BusinessException(2);
                        e.errorCodeString = "OP1009";
                        throw e;
                    }
                    if (!AppContext.getDeviceService().setVideoKey(sn, newKey, info.getAccessToken(), TIMEOUT)) {
                        throw new BusinessException(2);
                    }
                }
                handler.obtainMessage(1, info).sendToTarget();
            }
        });
    }

    @Override
    public void setVideoKey(final String sn, final String newKey, final String accessToken, final Handler handler) {
        started(handler);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean set = AppContext.getDeviceService().setVideoKey(sn, newKey, accessToken, TIMEOUT);
                handler.obtainMessage(set ? 1 : 2).sendToTarget();
            }
        });
    }
}
