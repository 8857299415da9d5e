// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * Fish-eye mounting mode.
 */
public enum InstallType {
    FISHEYEMOUNT_MODE_CEIL(1);

    private final int value;

    InstallType(int value) {
        this.value = value;
    }

    public static int getValue(InstallType type) {
        return type.value;
    }
}
