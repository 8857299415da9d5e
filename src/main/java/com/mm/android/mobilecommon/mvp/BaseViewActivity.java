/*
 * Implements IBaseView for an activity by forwarding progress, toasts and keyboard hiding to
 * BaseActivity helpers. It also tracks whether the activity is still usable, so presenters can
 * stop touching a screen that is closing.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * An activity that is a presenter's view (IBaseView): progress, toasts and the soft keyboard go
 * through BaseActivity (toasts through its own showToast, which a page may override to call
 * showToastInfo); it is active from onCreate until it finishes or is destroyed.
 */
public abstract class BaseViewActivity extends BaseActivity implements IBaseView {

    /**
     * This flag, together with isFinishing, decides isViewActive.
     */
    protected boolean mIsDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so code running during destruction already sees the activity
        // as inactive.
        mIsDestroyed = true;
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
        // safe is ignored; both forms use the same hide.
        hideProgressDialogFragment();
    }

    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        // super is called so that the toast goes straight to BaseActivity's showToast. A page that
        // overrides showToast to call showToastInfo would otherwise call itself without end.
        super.showToast(msg);
    }

    @Override
    public void showToastInfo(int resId) {
        super.showToast(getString(resId));
    }

    @Override
    public void showToastInfo(String msg, int duration) {
        super.showToast(msg, duration);
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        super.showToast(getString(resId), duration);
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        // A finishing activity counts as inactive even before onDestroy runs, for example right
        // after finish().
        return !mIsDestroyed && !isFinishing();
    }

    @Override
    public void hideSoftKeyBoard() {
        hindSoftKeyboard();
    }

    @Override
    public void showSoftKeyBoard() {
        // Nothing is shown when no view in the window has focus.
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
