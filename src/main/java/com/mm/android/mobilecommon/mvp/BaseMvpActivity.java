package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * MVP activity. onCreate sets the layout (initLayout), makes the presenter (initPresenter), looks
 * up the views (initView), sets their listeners (bindEvent) and loads the data (initData), in that order; onDestroy ends the
 * presenter.
 */
public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;
    private boolean mIsDestroyed = false;

    protected abstract void initLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
        initLayout();
        initPresenter();
        initView();
        bindEvent();
        initData();
    }

    /** Sets the views' listeners, after initView and before initData. */
    protected void bindEvent() {
    }

    @Override
    protected void onDestroy() {
        mIsDestroyed = true;
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.uninit();
        }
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
