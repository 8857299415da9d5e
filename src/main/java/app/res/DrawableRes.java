/*
 * Gives code one class through which it reaches the devicemanager_adddevice_detector_*_n drawables
 * instead of naming R.drawable directly. Every field is a final int read from R.drawable when the
 * class is initialised, and the class holds no other state and no behaviour. Nothing here depends
 * on call order.
 */
package app.res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes {
    /**
     * Private and empty so the class cannot be instantiated; only the static fields are meant to
     * be used.
     */
    private DrawableRes() {
    }

    /**
     * Entries are kept in ASCII order of their names; a field reads the R entry it is named after,
     * so renaming or removing that drawable makes this line fail to compile rather than leave a
     * stale id.
     */
    public static final int devicemanager_adddevice_detector_control_n = R.drawable.devicemanager_adddevice_detector_control_n;
    public static final int devicemanager_adddevice_detector_emergencybutton_double_n = R.drawable.devicemanager_adddevice_detector_emergencybutton_double_n;
    public static final int devicemanager_adddevice_detector_emergencybutton_single_n = R.drawable.devicemanager_adddevice_detector_emergencybutton_single_n;
    public static final int devicemanager_adddevice_detector_gatemagnetism_n = R.drawable.devicemanager_adddevice_detector_gatemagnetism_n;
    public static final int devicemanager_adddevice_detector_immersion_n = R.drawable.devicemanager_adddevice_detector_immersion_n;
    public static final int devicemanager_adddevice_detector_inputmodule_n = R.drawable.devicemanager_adddevice_detector_inputmodule_n;
    public static final int devicemanager_adddevice_detector_pir_n = R.drawable.devicemanager_adddevice_detector_pir_n;
    public static final int devicemanager_adddevice_detector_pircam_n = R.drawable.devicemanager_adddevice_detector_pircam_n;
    public static final int devicemanager_adddevice_detector_piroutdoor_n = R.drawable.devicemanager_adddevice_detector_piroutdoor_n;
    public static final int devicemanager_adddevice_detector_relay_n = R.drawable.devicemanager_adddevice_detector_relay_n;
    public static final int devicemanager_adddevice_detector_reprater_n = R.drawable.devicemanager_adddevice_detector_reprater_n;
    public static final int devicemanager_adddevice_detector_smoke_detector_n = R.drawable.devicemanager_adddevice_detector_smoke_detector_n;
    public static final int devicemanager_adddevice_detector_wallswitch_n = R.drawable.devicemanager_adddevice_detector_wallswitch_n;
    public static final int devicemanager_adddevice_detector_warning_n = R.drawable.devicemanager_adddevice_detector_warning_n;
    /**
     * These are resource ids the build assigns, not image data, and they can change between
     * builds, so look them up through these fields at run time rather than store them.
     */
    public static final int devicemanager_adddevice_detector_wireless_keyboard_n = R.drawable.devicemanager_adddevice_detector_wireless_keyboard_n;
}
