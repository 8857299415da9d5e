package com.mm.android.mobilecommon.thread;

import rx.Subscription;

/**
 * Runs business tasks off the main thread.
 */
public interface IThread {

    Subscription createThread(BaseRxOnSubscribe onSubscribe);

    Subscription createThreadWithThreadPool(BaseRxOnSubscribe onSubscribe);

    void uninit();
}
