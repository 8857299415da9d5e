package event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Event of the add-device screens: back presses the host activity hands to the screen on top,
 * restarts of the flow, and changes made on one screen that another shows. The code names the
 * event; the bundle carries its data (may be null).
 */
public class AddDetectorEvent extends BaseEvent {

    /* back pressed on a screen that handles back itself (posted by AddDeviceActivity) */
    public static final String DETECTOR_PAIRING_BACK = "add_detector_pairing_back";
    public static final String DETECTOR_PAIR_FAILED_BACK = "add_detector_pair_failed_back";
    public static final String DETECTOR_PAIR_SUCCESS_BACK = "add_detector_pair_success_back";
    public static final String DETECTOR_UNPAIR_BACK = "add_detector_unpair_back";
    public static final String DETECTOR_SELECT_AREA_BACK = "add_detector_select_area_back";
    public static final String SMART_CONFIG_STEP2_BACK = "add_device_smart_config_step2_back";
    public static final String SOFTAP_GUIDE_BACK = "add_device_softap_guide_back";
    public static final String DEVICE_DETAIL_BACK = "add_device_detail_back";
    public static final String ABOUT_DS_BACK = "add_device_about_ds_back";

    /* the flow starts again from its first screen */
    public static final String EXIT_REQUEST = "add_device_exit_request";
    /* switch between the configuration flows */
    public static final String TOGGLE_SMART_CONFIG_STEP0 = "add_device_toggle_smart_config";
    public static final String TOGGLE_WIRED_STEP1 = "add_device_toggle_wired";
    public static final String TOGGLE_SOFTAP_STEP1 = "add_device_toggle_softap";

    /* the register mode was chosen: the device detail page shows it */
    public static final String REFRESH_DEVICE_DETAIL = "add_device_refresh_detail";
    public static final String ADD_GATEWAY = "add_detector_add_gateway";
    public static final String TRY_AGAIN = "add_device_try_again";
    public static final String SELECTED_AREA = "add_detector_selected_area";
    public static final String TYPE_ADD_AREA = "add_detector_add_area";
    public static final String TYPE_DELETE_AREA = "add_detector_delete_area";
    public static final String CLOSE_PAGE = "add_detector_close_page";

    /* the offline tip's dialog and content */
    public static final String EVENT_SHOW_DIALOG = "add_device_show_dialog";
    public static final String EVENT_SHOW_CONTENT = "add_device_show_content";
    public static final String EVENT_DISMISS_DIALOG = "add_device_dismiss_dialog";

    private Bundle bundle;

    public AddDetectorEvent(String code) {
        super(code);
    }

    public AddDetectorEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
