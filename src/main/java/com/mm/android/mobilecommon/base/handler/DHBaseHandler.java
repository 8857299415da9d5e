package com.mm.android.mobilecommon.base.handler;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Handler of a presenter: results reach handleBusiness on the main thread only while the view it
 * was made for is still alive and active. T names the view (or the reference) a subclass works
 * with; it does not change what the handler does.
 */
public abstract class DHBaseHandler<T> extends BaseHandler {

    private final WeakReference<? extends IBaseView> mViewRef;

    public DHBaseHandler() {
        super(Looper.getMainLooper());
        mViewRef = null;
    }

    public DHBaseHandler(WeakReference<? extends IBaseView> viewRef) {
        super(Looper.getMainLooper());
        mViewRef = viewRef;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mViewRef != null) {
            IBaseView view = mViewRef.get();
            if (view == null || !view.isViewActive()) {
                return;
            }
        }
        super.handleMessage(msg);
    }
}
