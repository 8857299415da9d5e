package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What every MVP screen offers its presenter: progress dialog, toasts, soft keyboard, its context
 * and whether it is still alive.
 */
public interface IBaseView {

    void showProgressDialog();

    void showProgressDialog(String msg, boolean cancelable);

    void showProgressDialog(int strId, boolean cancelable);

    void hideProgressDialog();

    void hideProgressDialog(boolean safe);

    void cancelProgressDialog();

    void showToastInfo(String msg);

    void showToastInfo(int resId);

    void showToastInfo(String msg, int duration);

    void showToastInfo(int resId, int duration);

    Context getContextInfo();

    boolean isViewActive();

    void hideSoftKeyBoard();

    void showSoftKeyBoard();
}
