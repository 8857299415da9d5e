package com.mm.android.mobilecommon.rxjava;

/**
 * Work done off the main thread by RxManager.createObservable; its result becomes the observable's
 * single item.
 */
public abstract class BaseTask<T> {

    public abstract T doTask() throws Throwable;
}
