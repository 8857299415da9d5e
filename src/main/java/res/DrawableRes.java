/*
 * Holds drawable resource ids as int constants, each copied from the R.drawable entry of the same
 * name, with the fields kept in name order. Renaming or removing a drawable stops this class from
 * compiling, so each entry must follow its resource. Some of these entries are also held in
 * DrawableIds and DrawableRes2; since they read the same R entry, they hold equal ids and can be
 * compared with ==.
 */
package res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes {
    /**
     * The private constructor leaves the class usable only through its static fields.
     */
    private DrawableRes() {
    }

    public static final int access_body_bg = R.drawable.access_body_bg;
    public static final int access_body_closedoor_n = R.drawable.access_body_closedoor_n;
    public static final int access_body_opendoor_n = R.drawable.access_body_opendoor_n;
    public static final int common_body_leftslide_delete_n = R.drawable.common_body_leftslide_delete_n;
    public static final int common_nav_cancelall_n = R.drawable.common_nav_cancelall_n;
    /**
     * common_nav_home_selector and common_nav_home_white_selector are also held in DrawableRes2.
     */
    public static final int common_nav_home_selector = R.drawable.common_nav_home_selector;
    public static final int common_nav_home_white_selector = R.drawable.common_nav_home_white_selector;
    public static final int common_nav_more_selector = R.drawable.common_nav_more_selector;
    public static final int common_nav_selectall_n = R.drawable.common_nav_selectall_n;
    /**
     * The devicemanager_adddevice_detector_ entries come in fifteen adjacent pairs, each a plain
     * name followed by the same name with _n; the two are separate drawables with separate ids,
     * and a new detector name added here keeps the pattern only if both of its entries are added.
     */
    public static final int devicemanager_adddevice_detector_control = R.drawable.devicemanager_adddevice_detector_control;
    public static final int devicemanager_adddevice_detector_control_n = R.drawable.devicemanager_adddevice_detector_control_n;
    public static final int devicemanager_adddevice_detector_emergencybutton_double = R.drawable.devicemanager_adddevice_detector_emergencybutton_double;
    public static final int devicemanager_adddevice_detector_emergencybutton_double_n = R.drawable.devicemanager_adddevice_detector_emergencybutton_double_n;
    public static final int devicemanager_adddevice_detector_emergencybutton_single = R.drawable.devicemanager_adddevice_detector_emergencybutton_single;
    public static final int devicemanager_adddevice_detector_emergencybutton_single_n = R.drawable.devicemanager_adddevice_detector_emergencybutton_single_n;
    public static final int devicemanager_adddevice_detector_gatemagnetism = R.drawable.devicemanager_adddevice_detector_gatemagnetism;
    public static final int devicemanager_adddevice_detector_gatemagnetism_n = R.drawable.devicemanager_adddevice_detector_gatemagnetism_n;
    public static final int devicemanager_adddevice_detector_immersion = R.drawable.devicemanager_adddevice_detector_immersion;
    public static final int devicemanager_adddevice_detector_immersion_n = R.drawable.devicemanager_adddevice_detector_immersion_n;
    public static final int devicemanager_adddevice_detector_inputmodule = R.drawable.devicemanager_adddevice_detector_inputmodule;
    public static final int devicemanager_adddevice_detector_inputmodule_n = R.drawable.devicemanager_adddevice_detector_inputmodule_n;
    public static final int devicemanager_adddevice_detector_pir = R.drawable.devicemanager_adddevice_detector_pir;
    public static final int devicemanager_adddevice_detector_pir_n = R.drawable.devicemanager_adddevice_detector_pir_n;
    public static final int devicemanager_adddevice_detector_pircam = R.drawable.devicemanager_adddevice_detector_pircam;
    public static final int devicemanager_adddevice_detector_pircam_n = R.drawable.devicemanager_adddevice_detector_pircam_n;
    public static final int devicemanager_adddevice_detector_piroutdoor = R.drawable.devicemanager_adddevice_detector_piroutdoor;
    public static final int devicemanager_adddevice_detector_piroutdoor_n = R.drawable.devicemanager_adddevice_detector_piroutdoor_n;
    public static final int devicemanager_adddevice_detector_relay = R.drawable.devicemanager_adddevice_detector_relay;
    public static final int devicemanager_adddevice_detector_relay_n = R.drawable.devicemanager_adddevice_detector_relay_n;
    public static final int devicemanager_adddevice_detector_reprater = R.drawable.devicemanager_adddevice_detector_reprater;
    public static final int devicemanager_adddevice_detector_reprater_n = R.drawable.devicemanager_adddevice_detector_reprater_n;
    public static final int devicemanager_adddevice_detector_smoke_detector = R.drawable.devicemanager_adddevice_detector_smoke_detector;
    public static final int devicemanager_adddevice_detector_smoke_detector_n = R.drawable.devicemanager_adddevice_detector_smoke_detector_n;
    public static final int devicemanager_adddevice_detector_wallswitch = R.drawable.devicemanager_adddevice_detector_wallswitch;
    public static final int devicemanager_adddevice_detector_wallswitch_n = R.drawable.devicemanager_adddevice_detector_wallswitch_n;
    public static final int devicemanager_adddevice_detector_warning = R.drawable.devicemanager_adddevice_detector_warning;
    public static final int devicemanager_adddevice_detector_warning_n = R.drawable.devicemanager_adddevice_detector_warning_n;
    public static final int devicemanager_adddevice_detector_wireless_keyboard = R.drawable.devicemanager_adddevice_detector_wireless_keyboard;
    public static final int devicemanager_adddevice_detector_wireless_keyboard_n = R.drawable.devicemanager_adddevice_detector_wireless_keyboard_n;
    public static final int hd_button_check = R.drawable.hd_button_check;
    public static final int hd_button_checkbox = R.drawable.hd_button_checkbox;
    public static final int hd_button_radio = R.drawable.hd_button_radio;
    public static final int hd_icon_common_btn_close = R.drawable.hd_icon_common_btn_close;
    /**
     * mobile_common_title_back is also held in DrawableIds.
     */
    public static final int mobile_common_title_back = R.drawable.mobile_common_title_back;
    public static final int selector_home_menu_add_device = R.drawable.selector_home_menu_add_device;
    public static final int selector_mobile_common_title_right = R.drawable.selector_mobile_common_title_right;
    public static final int selector_red = R.drawable.selector_red;
    /**
     * Three title entries have a _white counterpart next to them: title_btn_back,
     * title_dev_list_btn and title_setting_btn_selector (as title_setting_btn_white_selector); the
     * first two pairs are also held in DrawableRes2.
     */
    public static final int title_back_btn_s = R.drawable.title_back_btn_s;
    public static final int title_btn_back = R.drawable.title_btn_back;
    public static final int title_btn_back_white = R.drawable.title_btn_back_white;
    public static final int title_dev_list_btn = R.drawable.title_dev_list_btn;
    public static final int title_dev_list_btn_white = R.drawable.title_dev_list_btn_white;
    public static final int title_manage_back_btn = R.drawable.title_manage_back_btn;
    public static final int title_setting_btn_selector = R.drawable.title_setting_btn_selector;
    public static final int title_setting_btn_white_selector = R.drawable.title_setting_btn_white_selector;
    public static final int user_module_title_back = R.drawable.user_module_title_back;
}
