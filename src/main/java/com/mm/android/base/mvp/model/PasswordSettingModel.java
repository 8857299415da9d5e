/*
 * Reads and writes the app-lock settings through PasswordConfig, one getter or setter per stored
 * value. Each call fetches the PasswordConfig instance for the kept context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import app.device.PasswordConfig;
import app.model.PasswordSettingModelBase;

/**
 * App-lock settings kept in the "dss_password" preferences (PasswordConfig), where the start-up
 * and return-to-foreground lock checks read them: "password", "isAes", "isOpen" and "authMode".
 */
public class PasswordSettingModel implements PasswordSettingModelBase {

    private final Context context;

    public PasswordSettingModel(Context context) {
        // The application context is kept when there is one, so the model does not hold a
        // reference to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private PasswordConfig config() {
        return PasswordConfig.getInstance(context);
    }

    @Override
    public void setPasswordType(int type) {
        // The password type is stored as the isOpen value.
        config().setIsOpen(type);
    }

    @Override
    public int getPasswordType() {
        return config().getIsOpen();
    }

    @Override
    public void setSerialNo(String password) {
        // setSerialNo stores its argument as the password.
        config().setPassword(password);
    }

    @Override
    public String getPassword() {
        return config().getPassword();
    }

    @Override
    public void setChecked(boolean checked) {
        // The checked flag is stored as the isAes value.
        config().setAes(checked);
    }

    @Override
    public boolean isChecked() {
        return config().isAes();
    }

    @Override
    public int getSettingMode() {
        return config().getAuthMode();
    }
}
