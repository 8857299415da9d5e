package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter. It holds its view weakly, so a closed screen can be collected while a task still
 * runs; results check mView.get() or isViewActive before they touch it.
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {

    protected WeakReference<T> mView;

    /** Background tasks of this presenter; uninit cancels those still running. */
    private final CompositeSubscription rxSubscriptions = new CompositeSubscription();

    public BasePresenter(T view) {
        mView = new WeakReference<>(view);
    }

    public T getView() {
        return mView.get();
    }

    public boolean isViewActive() {
        T view = mView.get();
        return view != null && view.isViewActive();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
    }

    /** Keeps a started background task, so that uninit can cancel it. */
    public void addRxSubscription(Subscription subscription) {
        if (subscription != null) {
            rxSubscriptions.add(subscription);
        }
    }

    @Override
    public void uninit() {
        rxSubscriptions.clear();
    }
}
