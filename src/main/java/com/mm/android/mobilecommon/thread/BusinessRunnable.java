package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A business task that starts on a new RxThread as soon as it is created. doBusiness posts its own
 * result; a BusinessException reaches the handler as what 2 (arg1 the error code, obj the exception).
 */
public abstract class BusinessRunnable {

    private final Handler mHandler;

    public BusinessRunnable(Handler handler) {
        mHandler = handler;
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                doBusiness();
            }
        });
    }

    public abstract void doBusiness() throws BusinessException;

    public Handler getHander() {
        return mHandler;
    }
}
