/*
 * Alarm message type names as string constants, each equal to its own name, in on/off and
 * success/fail pairs; compare them with equals, not ==.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class UniAlarmMessageType implements Serializable {
    /**
     * Compile-time constants are inlined into callers, so a changed value reaches them only when
     * they are recompiled.
     */
    public static final String sirenOn = "sirenOn";
    public static final String sirenOff = "sirenOff";
    public static final String whiteLightOn = "whiteLightOn";
    public static final String searchLightOn = "searchLightOn";
    public static final String whiteLightOff = "whiteLightOff";
    public static final String searchLightOff = "searchLightOff";
    public static final String upgradeSuccess = "upgradeSuccess";
    public static final String upgradeFail = "upgradeFail";
    public static final String accessUpgradeSuccess = "accessUpgradeSuccess";
    public static final String accessUpgradeFail = "accessUpgradeFail";
}
