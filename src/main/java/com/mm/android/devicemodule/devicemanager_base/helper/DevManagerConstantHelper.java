package com.mm.android.devicemodule.devicemanager_base.helper;

/** Constants of the device settings screens. */
public class DevManagerConstantHelper {

    /** What a password screen is opened for; passed between screens by name(). */
    public enum PasswordType {
        SettingPassword,
        ModifyPassword,
        ForgetPassword
    }
}
