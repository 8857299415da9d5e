/*
 * Maps AuthModeModel onto PasswordConfig with no value kept here. Each get and set fetches
 * PasswordConfig.getInstance afresh.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import app.device.PasswordConfig;
import app.model.AuthModeModel;

/** The authorisation mode of device logins, kept in PasswordConfig ("authMode"). */
public class ChangeAuthModeModel implements AuthModeModel {

    private final Context context;

    public ChangeAuthModeModel(Context context) {
        // The application context is kept when there is one, so the model does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setAuthMode(int authMode) {
        PasswordConfig.getInstance(context).setAuthMode(authMode);
    }

    @Override
    public int getAuthMode() {
        return PasswordConfig.getInstance(context).getAuthMode();
    }
}
