package com.mm.android.mobilecommon.rxjava;

import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Subscriber;

/**
 * Subscriber whose failures arrive as an error code and message: a BusinessException gives its own
 * code and description, anything else code 1 and its message.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            onError(be.errorCode, be.errorDescription);
        } else {
            onError(1, e == null ? "" : String.valueOf(e.getMessage()));
        }
    }

    public abstract void onError(int errorCode, String errMsg);
}
