package com.mm.android.mobilecommon.behavior;

import com.mm.android.mobilecommon.base.IBaseProvider;

/** A wait dialog shown over the current screen by code that has no screen of its own. */
public interface ProgressDialogBehavior extends IBaseProvider {

    void showProgressDialog();

    void hindProgressDialog();
}
