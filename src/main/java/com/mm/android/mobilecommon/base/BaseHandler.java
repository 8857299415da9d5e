package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that delivers business results on the main thread (or the given looper) to
 * handleBusiness. Once cancelled, results that still arrive are dropped.
 */
public abstract class BaseHandler extends Handler {

    private volatile boolean isCanceled = false;

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Looper looper) {
        super(looper == null ? Looper.getMainLooper() : looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (isCanceled) {
            return;
        }
        handleBusiness(msg);
    }

    protected abstract void handleBusiness(Message msg);

    public void cancle() {
        isCanceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
