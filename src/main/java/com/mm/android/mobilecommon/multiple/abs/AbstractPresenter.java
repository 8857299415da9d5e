package com.mm.android.mobilecommon.multiple.abs;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A presenter of an {@link AbstractMultiPresenterActivity}: the activity creates it for each field
 * marked with InjectPresenter and attaches itself as the view. The model is the second type
 * argument, created when the presenter attaches. Subscriptions given to addSubscription are
 * cancelled when the presenter detaches, so no result reaches a closed screen.
 */
public abstract class AbstractPresenter<V extends IBaseView, M extends AbstractModel> {

    private WeakReference<V> mView;
    private M mModel;
    private CompositeSubscription mSubscriptions;

    public void attachView(V view) {
        mView = new WeakReference<>(view);
        mSubscriptions = new CompositeSubscription();
        if (mModel == null) {
            mModel = createModel();
        }
    }

    public void detachView() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
        if (mModel != null) {
            mModel.onDetach();
        }
        if (mView != null) {
            mView.clear();
        }
    }

    public V getView() {
        return mView == null ? null : mView.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public M getModel() {
        return mModel;
    }

    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (mSubscriptions == null || mSubscriptions.isUnsubscribed()) {
            subscription.unsubscribe();
            return;
        }
        mSubscriptions.add(subscription);
    }

    /** The model named by this presenter's second type argument, made by its no-argument constructor. */
    @SuppressWarnings("unchecked")
    private M createModel() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != AbstractPresenter.class) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            return null;
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type modelType = ((ParameterizedType) type).getActualTypeArguments()[1];
        if (modelType instanceof ParameterizedType) {
            modelType = ((ParameterizedType) modelType).getRawType();
        }
        if (!(modelType instanceof Class)) {
            return null;
        }
        try {
            return (M) ((Class<?>) modelType).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create model " + modelType, e);
        }
    }
}
