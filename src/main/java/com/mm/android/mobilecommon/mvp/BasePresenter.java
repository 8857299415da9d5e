package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base presenter. It holds its view weakly, so a closed screen can be collected while a task still
 * runs; results check mView.get() or isViewActive before they touch it.
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {

    protected WeakReference<T> mView;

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

    @Override
    public void uninit() {
    }
}
