package com.mm.android.mobilecommon.multiple.abs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity with several presenters: every field marked {@link InjectPresenter} gets a new
 * presenter of its type, attached to this activity as its view. onCreate then reads the start
 * bundle (initBundle), sets the layout (initLayout), looks up the views (initView) and loads the
 * data (initData); onDestroy detaches the presenters, which cancels their pending work.
 */
public abstract class AbstractMultiPresenterActivity extends BaseActivity implements IBaseView {

    private final List<AbstractPresenter> mPresenters = new ArrayList<>();
    private boolean mIsDestroyed;

    protected abstract void initBundle();

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
        injectPresenters();
        initBundle();
        initLayout();
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    private void injectPresenters() {
        for (Class<?> cls = getClass(); cls != null && cls != AbstractMultiPresenterActivity.class;
             cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null
                        || !AbstractPresenter.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    AbstractPresenter presenter = (AbstractPresenter) field.getType().getDeclaredConstructor().newInstance();
                    presenter.attachView(this);
                    field.setAccessible(true);
                    field.set(this, presenter);
                    mPresenters.add(presenter);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create presenter " + field.getType(), e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;
        for (AbstractPresenter presenter : mPresenters) {
            presenter.detachView();
        }
        mPresenters.clear();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialogFragment(this, null);
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public void hideProgressDialog(boolean safe) {
        hideProgressDialogFragment();
    }

    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastInfo(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastInfo(String msg, int duration) {
        showToast(msg, duration);
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        return !mIsDestroyed && !isFinishing();
    }

    @Override
    public void hideSoftKeyBoard() {
        hindSoftKeyboard();
    }

    @Override
    public void showSoftKeyBoard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
