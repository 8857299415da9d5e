package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;

import userview.BaseView;

/**
 * A fragment that drives a view object (a {@link BaseView}) of the class getPresenterClass names:
 * the view object is made in onCreate, shows its layout as the fragment's view, and then the
 * fragment sets its listeners (initListeners) and fills it (initData).
 */
public abstract class FragmentPresenter<T extends BaseView> extends BaseFragment {

    /** The view object; set from onCreate to onDestroy. */
    public T viewDelegate;

    protected abstract Class<? extends T> getPresenterClass();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getPresenterClass().newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            throw new IllegalStateException("cannot create the view of " + getClass().getName(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, getActivity());
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initViews();
        initListeners();
        initData();
    }

    /** Sets the view object's listeners. */
    protected void initListeners() {
    }

    /** Fills the view object from the arguments. */
    protected void initData() {
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewDelegate = null;
    }
}
