// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * Fish-eye correction mode.
 */
public enum CorrectMode {
    FISHEYECALIBRATE_MODE_OFF(0),
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION(1),
    FISHEYECALIBRATE_MODE_PHONE(2);

    private final int value;

    CorrectMode(int value) {
        this.value = value;
    }

    public static int getValue(CorrectMode mode) {
        return mode.value;
    }
}
