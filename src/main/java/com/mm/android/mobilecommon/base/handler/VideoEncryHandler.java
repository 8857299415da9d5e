package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Handler of the video encryption (device password) calls of a presenter: the model calls onStart
 * when the call begins; the result then reaches onCompleted and handleBusinessFinally on the main
 * thread, while the view is still active.
 */
public abstract class VideoEncryHandler<T extends IBaseView> extends DHBaseHandler {

    public VideoEncryHandler(WeakReference<T> viewRef) {
        super(viewRef);
    }

    /** The call begins (e.g. show the wait dialog). */
    public void onStart() {
    }

    /** The call has ended, before its result is handled (e.g. hide the wait dialog). */
    protected void onCompleted() {
    }

    /** The result: what 1 success (obj the result), otherwise a failure (arg1 the error code). */
    protected abstract void handleBusinessFinally(Message msg);

    @Override
    protected void handleBusiness(Message msg) {
        onCompleted();
        handleBusinessFinally(msg);
    }
}
