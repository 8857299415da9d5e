/*
 * Exposes a mixed set of drawable ids to the app's code: the alarmbox_body_wifi_* drawables,
 * loading and title-bar images, and the devicemanager_adddevice_* and
 * devicemanager_manual_choice_* groups. Each field is a final int copied from R.drawable when the
 * class is initialised, so a use such as ImageView.setImageResource(DrawableRes2.title_save_btn)
 * does exactly what setImageResource(R.drawable.title_save_btn) does. The class holds nothing
 * else, and no member depends on another or on call order.
 */
package app.res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Drawable resource ids, each the R.drawable entry of the same name.
 */
public final class DrawableRes2 {
    /**
     * Private and empty so the class is never instantiated; the fields are its whole use.
     */
    private DrawableRes2() {
    }

    /**
     * Four numbered entries, 1 to 4, plus wifi_fail_n below; each is its own R.drawable entry with
     * its own id, and choosing among them by a number is left to the caller, since this class does
     * no mapping.
     */
    public static final int alarmbox_body_wifi_1_n = R.drawable.alarmbox_body_wifi_1_n;
    public static final int alarmbox_body_wifi_2_n = R.drawable.alarmbox_body_wifi_2_n;
    public static final int alarmbox_body_wifi_3_n = R.drawable.alarmbox_body_wifi_3_n;
    public static final int alarmbox_body_wifi_4_n = R.drawable.alarmbox_body_wifi_4_n;
    public static final int alarmbox_body_wifi_fail_n = R.drawable.alarmbox_body_wifi_fail_n;
    /**
     * c26_light_loading and l26_light_loading further down sit apart only because the whole list
     * is kept in ASCII order of name, where digits sort before letters.
     */
    public static final int c26_light_loading = R.drawable.c26_light_loading;
    /**
     * common_nav_more_selector is a drawable resource like the other entries, so its field is an
     * int id handled the same way as the plain images.
     */
    public static final int common_nav_more_selector = R.drawable.common_nav_more_selector;
    public static final int common_nav_refresh_n = R.drawable.common_nav_refresh_n;
    public static final int common_title_close = R.drawable.common_title_close;
    /**
     * The devicemanager_adddevice_* entries run from here to wifilist_unlock_n; the 2kdoorbell
     * name sorts first because a digit comes before any letter.
     */
    public static final int devicemanager_adddevice_2kdoorbell_troubleshooting_n = R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n;
    public static final int devicemanager_adddevice_alarmbox_n = R.drawable.devicemanager_adddevice_alarmbox_n;
    /**
     * detector_gateway_switch_n lives here, while the other devicemanager_adddevice_detector_* ids
     * are in app.res.DrawableRes; code needing both must import both classes.
     */
    public static final int devicemanager_adddevice_detector_gateway_switch_n = R.drawable.devicemanager_adddevice_detector_gateway_switch_n;
    public static final int devicemanager_adddevice_ds11_n = R.drawable.devicemanager_adddevice_ds11_n;
    public static final int devicemanager_adddevice_general_fail_n = R.drawable.devicemanager_adddevice_general_fail_n;
    public static final int devicemanager_adddevice_generalipc_n = R.drawable.devicemanager_adddevice_generalipc_n;
    public static final int devicemanager_adddevice_generalipc_wired_n = R.drawable.devicemanager_adddevice_generalipc_wired_n;
    public static final int devicemanager_adddevice_generalipc_wireless_n = R.drawable.devicemanager_adddevice_generalipc_wireless_n;
    /**
     * Three network entries; each is a separate R.drawable entry, so the three fields hold
     * different ids.
     */
    public static final int devicemanager_adddevice_network_softap = R.drawable.devicemanager_adddevice_network_softap;
    public static final int devicemanager_adddevice_network_wired = R.drawable.devicemanager_adddevice_network_wired;
    public static final int devicemanager_adddevice_network_wireless = R.drawable.devicemanager_adddevice_network_wireless;
    /**
     * The power_supply_n_* entries differ only by their last word; each suffix names a separate
     * R.drawable entry, so adding another suffix needs both a new drawable and a new line here.
     */
    public static final int devicemanager_adddevice_power_supply_n_access = R.drawable.devicemanager_adddevice_power_supply_n_access;
    public static final int devicemanager_adddevice_power_supply_n_alarmcp = R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
    public static final int devicemanager_adddevice_power_supply_n_alarmstation = R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
    public static final int devicemanager_adddevice_power_supply_n_asc = R.drawable.devicemanager_adddevice_power_supply_n_asc;
    public static final int devicemanager_adddevice_power_supply_n_ball = R.drawable.devicemanager_adddevice_power_supply_n_ball;
    public static final int devicemanager_adddevice_power_supply_n_vth = R.drawable.devicemanager_adddevice_power_supply_n_vth;
    public static final int devicemanager_adddevice_power_supply_n_vto = R.drawable.devicemanager_adddevice_power_supply_n_vto;
    public static final int devicemanager_adddevice_power_supply_n_wirelessipc = R.drawable.devicemanager_adddevice_power_supply_n_wirelessipc;
    public static final int devicemanager_adddevice_power_supply_n_xvr = R.drawable.devicemanager_adddevice_power_supply_n_xvr;
    /**
     * wifilist_lock_n and wifilist_unlock_n are two separate entries; the class gives no helper to
     * pick one from a flag.
     */
    public static final int devicemanager_adddevice_wifilist_lock_n = R.drawable.devicemanager_adddevice_wifilist_lock_n;
    public static final int devicemanager_adddevice_wifilist_unlock_n = R.drawable.devicemanager_adddevice_wifilist_unlock_n;
    /**
     * The devicemanager_manual_choice_* entries run to xvr_n; several share suffixes with
     * app.res.DrawableRes detector entries, but each is a different R.drawable name and so a
     * different id.
     */
    public static final int devicemanager_manual_choice_2kdoorbell_n = R.drawable.devicemanager_manual_choice_2kdoorbell_n;
    public static final int devicemanager_manual_choice_access_n = R.drawable.devicemanager_manual_choice_access_n;
    public static final int devicemanager_manual_choice_alarm_host_n = R.drawable.devicemanager_manual_choice_alarm_host_n;
    public static final int devicemanager_manual_choice_alarmbox_n = R.drawable.devicemanager_manual_choice_alarmbox_n;
    public static final int devicemanager_manual_choice_asc_n = R.drawable.devicemanager_manual_choice_asc_n;
    public static final int devicemanager_manual_choice_ball_n = R.drawable.devicemanager_manual_choice_ball_n;
    public static final int devicemanager_manual_choice_c26_n = R.drawable.devicemanager_manual_choice_c26_n;
    public static final int devicemanager_manual_choice_control_n = R.drawable.devicemanager_manual_choice_control_n;
    public static final int devicemanager_manual_choice_ds11_n = R.drawable.devicemanager_manual_choice_ds11_n;
    public static final int devicemanager_manual_choice_emergencybutton_double_n = R.drawable.devicemanager_manual_choice_emergencybutton_double_n;
    public static final int devicemanager_manual_choice_emergencybutton_single_n = R.drawable.devicemanager_manual_choice_emergencybutton_single_n;
    public static final int devicemanager_manual_choice_f46f_n = R.drawable.devicemanager_manual_choice_f46f_n;
    public static final int devicemanager_manual_choice_gatemagnetism_n = R.drawable.devicemanager_manual_choice_gatemagnetism_n;
    public static final int devicemanager_manual_choice_immersion_n = R.drawable.devicemanager_manual_choice_immersion_n;
    public static final int devicemanager_manual_choice_inputmodule_n = R.drawable.devicemanager_manual_choice_inputmodule_n;
    public static final int devicemanager_manual_choice_ivss_n = R.drawable.devicemanager_manual_choice_ivss_n;
    public static final int devicemanager_manual_choice_l46_n = R.drawable.devicemanager_manual_choice_l46_n;
    public static final int devicemanager_manual_choice_nvr_n = R.drawable.devicemanager_manual_choice_nvr_n;
    public static final int devicemanager_manual_choice_pir_n = R.drawable.devicemanager_manual_choice_pir_n;
    public static final int devicemanager_manual_choice_pircam_n = R.drawable.devicemanager_manual_choice_pircam_n;
    public static final int devicemanager_manual_choice_piroutdoor_n = R.drawable.devicemanager_manual_choice_piroutdoor_n;
    public static final int devicemanager_manual_choice_relay_n = R.drawable.devicemanager_manual_choice_relay_n;
    public static final int devicemanager_manual_choice_repeater_n = R.drawable.devicemanager_manual_choice_repeater_n;
    /**
     * smoke_detector_n and smoke_n are two distinct drawables with distinct ids, so swapping one
     * for the other changes which image is shown.
     */
    public static final int devicemanager_manual_choice_smoke_detector_n = R.drawable.devicemanager_manual_choice_smoke_detector_n;
    public static final int devicemanager_manual_choice_smoke_n = R.drawable.devicemanager_manual_choice_smoke_n;
    public static final int devicemanager_manual_choice_vth_n = R.drawable.devicemanager_manual_choice_vth_n;
    public static final int devicemanager_manual_choice_vto_n = R.drawable.devicemanager_manual_choice_vto_n;
    public static final int devicemanager_manual_choice_wallswitch_n = R.drawable.devicemanager_manual_choice_wallswitch_n;
    public static final int devicemanager_manual_choice_warning_n = R.drawable.devicemanager_manual_choice_warning_n;
    public static final int devicemanager_manual_choice_wifi_camera_n = R.drawable.devicemanager_manual_choice_wifi_camera_n;
    public static final int devicemanager_manual_choice_wired_camera_n = R.drawable.devicemanager_manual_choice_wired_camera_n;
    public static final int devicemanager_manual_choice_wireless_keyboard_n = R.drawable.devicemanager_manual_choice_wireless_keyboard_n;
    public static final int devicemanager_manual_choice_xvr_n = R.drawable.devicemanager_manual_choice_xvr_n;
    public static final int l26_light_loading = R.drawable.l26_light_loading;
    public static final int title_btn_back = R.drawable.title_btn_back;
    /**
     * The same R entry is also exposed as app.res2.DrawableRes.title_manage_back_btn; both fields
     * read it, so they always hold the same id and either can be used.
     */
    public static final int title_manage_back_btn = R.drawable.title_manage_back_btn;
    public static final int title_save_btn = R.drawable.title_save_btn;
}
