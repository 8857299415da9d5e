package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;

import rx.Observable;
import rx.Subscriber;

/**
 * A task for RxThread. doTask runs on the worker and posts its own result to the handler; a
 * BusinessException it throws reaches the handler as what 2, arg1 the error code, obj the exception.
 * Any other exception is reported the same way with error code 1.
 */
public abstract class BaseRxOnSubscribe implements Observable.OnSubscribe<Object> {

    private final Handler mHandler;

    public BaseRxOnSubscribe(Handler handler) {
        mHandler = handler;
    }

    public abstract void doTask() throws BusinessException;

    public Handler getHander() {
        return mHandler;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        try {
            doTask();
        } catch (BusinessException e) {
            LogHelper.d("BaseRxOnSubscribe", "business error " + e.errorCode + " " + e.errorDescription, null);
            sendError(e);
        } catch (Exception e) {
            e.printStackTrace();
            BusinessException be = new BusinessException(e);
            be.errorCode = 1;
            sendError(be);
        }
        subscriber.onCompleted();
    }

    private void sendError(BusinessException e) {
        Handler handler = getHander();
        if (handler != null) {
            handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
        }
    }

    Subscriber<Object> getSubscriber() {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }
}
