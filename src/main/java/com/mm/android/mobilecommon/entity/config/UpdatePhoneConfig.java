/*
 * Carries one string setting, startDefaultViewSetting, with a plain getter and setter and no check
 * on its value.
 */
package com.mm.android.mobilecommon.entity.config;

import java.io.Serializable;

public class UpdatePhoneConfig implements Serializable {
    private String startDefaultViewSetting;

    public String getStartDefaultViewSetting() {
        return startDefaultViewSetting;
    }

    public void setStartDefaultViewSetting(String startDefaultViewSetting) {
        this.startDefaultViewSetting = startDefaultViewSetting;
    }
}
