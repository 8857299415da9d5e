package com.mm.android.mobilecommon.base.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;

import java.lang.ref.WeakReference;

/**
 * Handler of a business call: what 1 carries the result, what 2 an error (arg1 the error code,
 * obj the BusinessException). Results are delivered on the main thread, or on the given looper;
 * when the handler was made for an activity that is finishing, they are dropped.
 */
public abstract class LCBusinessHandler extends BaseHandler {

    private WeakReference<Context> mContextRef;

    public LCBusinessHandler() {
        super(Looper.getMainLooper());
    }

    public LCBusinessHandler(Looper looper) {
        super(looper);
    }

    public LCBusinessHandler(Context context) {
        super(Looper.getMainLooper());
        mContextRef = new WeakReference<>(context);
    }

    public LCBusinessHandler(Context context, Looper looper) {
        super(looper);
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mContextRef != null) {
            Context context = mContextRef.get();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
        }
        super.handleMessage(msg);
    }
}
