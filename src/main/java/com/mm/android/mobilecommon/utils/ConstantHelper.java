package com.mm.android.mobilecommon.utils;

/** Modes of the device/channel chooser list; passed between screens as their ordinals. */
public class ConstantHelper {

    /** What the chosen channels are for (which devices and channels the list offers). */
    public enum DeviceListDataType {
        preview, playback, playback_only_camera, alarm, access, arc, door
    }

    /** One channel or several. */
    public enum DeviceListChooseMode {
        single, multiple
    }

    /** How the chooser is shown: as a full screen or as a dialog over the play screen. */
    public enum DeviceListWindowType {
        fullscreen, playdialog
    }
}
