/*
 * Ties a dialog fragment to an MVP presenter and implements IBaseView itself rather than
 * forwarding to a base class. onViewCreated runs initPresenter, initView and initData in that
 * order. onDestroyView marks the view gone before unInitView runs, and onDestroy ends the
 * presenter. The progress dialog is a child ProgressDialogFragment kept in one field: it is made
 * on first show and dropped on hide, so the next show builds a new one.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;

/**
 * MVP dialog fragment: once the view is created the presenter is made (initPresenter), the views
 * looked up (initView) and the data loaded (initData).
 */
public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends BaseDialogFragment implements IBaseView {

    protected T mPresenter;
    /**
     * Set in onDestroyView and cleared in onViewCreated; isViewActive reads it so a presenter can
     * tell the view is gone while the fragment is still added.
     */
    protected boolean isDestoryView = false;
    /**
     * Non-null only between a show and the next hide; while it is set, a repeated show reuses it.
     */
    private ProgressDialogFragment mProgressDialog;

    protected abstract void initPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the same fragment can get a new view after onDestroyView, for example when
        // it returns from the back stack.
        isDestoryView = false;
        // The presenter is made first so that initView and initData can already call it.
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Flagged before the super call, so anything that asks isViewActive during teardown
        // already sees false.
        isDestoryView = true;
        super.onDestroyView();
        unInitView();
    }

    /** Lets go of the views taken in initView; runs when the view is destroyed. */
    protected void unInitView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.uninit();
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null, false);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        // A detached fragment shows nothing, since the dialog is added through its child fragment
        // manager.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (mProgressDialog == null) {
            // The tip is set only when the dialog is made, so a second call with another message
            // while the dialog exists keeps the first message.
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.setProgressTip(msg);
        }
        // Cancelable is applied on every call, even to a dialog that already exists.
        mProgressDialog.setCancelable(cancelable);
        // Keeps the same fragment from being added twice when show is called again before hide.
        if (!mProgressDialog.isAdded()) {
            mProgressDialog.show(getChildFragmentManager(), "ProgressDialogFragment");
        }
    }

    @Override
    public void showProgressDialog(int strId, boolean cancelable) {
        if (getActivity() != null) {
            showProgressDialog(getString(strId), cancelable);
        }
    }

    @Override
    public void hideProgressDialog() {
        // getFragmentManager is null when the dialog was never added or is already removed, so
        // dismiss is skipped then; dismissAllowingStateLoss still works after the host has saved
        // its state.
        if (mProgressDialog != null && mProgressDialog.getFragmentManager() != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
        // Cleared in every case, so the next show makes a fresh dialog that takes the new message.
        mProgressDialog = null;
    }

    @Override
    public void hideProgressDialog(boolean safe) {
        // safe makes no difference here; both forms dismiss allowing state loss.
        hideProgressDialog();
    }

    @Override
    public void cancelProgressDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        showToastInfo(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastInfo(int resId) {
        showToastInfo(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastInfo(String msg, int duration) {
        // A null or empty message, or a detached fragment, shows nothing.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity().getApplicationContext(), msg, duration).show();
        }
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        // getString needs an attached fragment, hence the check before the lookup.
        if (getActivity() != null) {
            showToastInfo(getString(resId), duration);
        }
    }

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && !isDestoryView;
    }

    @Override
    public void hideSoftKeyBoard() {
        // The window token comes from the fragment's own view, so nothing happens before the view
        // exists or after it is destroyed.
        if (getView() == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void showSoftKeyBoard() {
        // The focused view is looked up in the dialog's own window, not the activity's, because a
        // dialog fragment draws in a separate window.
        View focus = getDialog() == null ? null : getDialog().getCurrentFocus();
        if (focus == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
