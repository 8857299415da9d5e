/*
 * Defines the string codes of the play screens' events and the event object that carries one code
 * with an optional Bundle. Each alias is assigned from a base constant, so it holds the same
 * compile-time string. An event posted under one name therefore matches a check against any other
 * name of its group. The bundle is set at construction or by setBundle, and getBundle returns the
 * last one set, or null when none was.
 */
package event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Event of the live view and playback screens: the code names the action, the bundle (may be null)
 * carries its data ("integer_param" is mostly a window index or a control type).
 * The play views post an action under one name and the screens read it under another; names that
 * stand for one action share one code.
 */
public class PlayEvent extends BaseEvent {

    // password prompts: asked by a window, answered by the password dialogs
    public static final String INPUT_CLOUD_PWD = "play_input_cloud_pwd";
    /**
     * Both aliases resolve to "play_input_cloud_pwd", so a cloud-password request and a
     * password-input request are one event; anything that tells them apart must travel in the
     * bundle.
     */
    public static final String UNLOCK_CLOUD_PASSWORD = INPUT_CLOUD_PWD;
    public static final String PASSWORD_INPUT = INPUT_CLOUD_PWD;
    public static final String INPUT_DEVICE_PWD = "play_input_device_pwd";
    public static final String UNLOCK_DEVICE_PASSWORD = INPUT_DEVICE_PWD;
    public static final String CLOUD_PWD_INPUT_DONE = "play_cloud_pwd_input_done";
    /**
     * The cloud prompt's completion has a second name, while DEVICE_PWD_INPUT_DONE has none;
     * DEVICE_PWD_RESULT and PASSWORD_RESULT form a separate code from DEVICE_PWD_INPUT_DONE.
     */
    public static final String CLOUD_PASSWORD_ENTERED = CLOUD_PWD_INPUT_DONE;
    public static final String DEVICE_PWD_INPUT_DONE = "play_device_pwd_input_done";
    public static final String DEVICE_PWD_RESULT = "play_device_pwd_result";
    public static final String PASSWORD_RESULT = DEVICE_PWD_RESULT;
    // a window took a new key or password ("integer_param" device id, "string_param" the value)
    public static final String CLOUD_PWD_UPDATED = "play_cloud_pwd_updated";
    /**
     * CHANGE_PSK aliases the cloud update and CHANGE_PWD aliases the device update, so the two
     * kinds of update still differ by code.
     */
    public static final String CHANGE_PSK = CLOUD_PWD_UPDATED;
    public static final String DEVICE_PWD_UPDATED = "play_device_pwd_updated";
    public static final String CHANGE_PWD = DEVICE_PWD_UPDATED;
    public static final String CLOUD_PWD_MODIFY_ACTION = "cloud_pwd_modify_action";
    public static final String MESSAGE_DATE_CHANGE_ACTION = "message_date_change_action";

    // windows
    public static final String STREAM_OPENED = "play_stream_opened";
    public static final String ACTIVE_WINDOW = "play_active_window";
    public static final String SELECT_WINDOW = "play_select_window";
    public static final String CLOSE_WINDOW = "play_close_window";
    public static final String CLOSE_ACTION = "play_close_action";
    public static final String SET_ORIENTATION = "play_set_orientation";
    /**
     * Asking for an orientation and setting one share a code, so a check for either name matches
     * both.
     */
    public static final String REQUEST_ORIENTATION = SET_ORIENTATION;
    public static final String DEVICE_REFRESH = "play_device_refresh";
    public static final String DOWNLOAD_PROGRESS = "play_download_progress";

    // sleeping devices
    public static final String DEVICE_SLEEP = "play_device_sleep";
    /**
     * Each CODE_ name here is an alias of the plain name above it.
     */
    public static final String CODE_DEVICE_SLEEP = DEVICE_SLEEP;
    public static final String WAKE_UP_DEVICE = "play_wake_up_device";
    public static final String CODE_WAKE_UP = WAKE_UP_DEVICE;
    /**
     * CODE_PREPARE_SLEEP, PREPARE_SLEEP_STOP_PLAY and CANCEL_PREPARE_SLEEP are three distinct
     * codes with no aliases.
     */
    public static final String CODE_PREPARE_SLEEP = "play_prepare_sleep";
    public static final String PREPARE_SLEEP_STOP_PLAY = "play_prepare_sleep_stop_play";
    public static final String CANCEL_PREPARE_SLEEP = "play_cancel_prepare_sleep";

    // control panels: "integer_param" holds the control type (1-3 lens/PTZ, 4-7 colour, 17 preset, 19 fisheye)
    public static final String SELECT_CONTROL_TYPE = "play_select_control_type";
    /**
     * These seven names and SELECT_CONTROL_TYPE all carry "play_select_control_type", so a handler
     * learns which panel is meant only from the control type in the bundle.
     */
    public static final String CHANGE_CONTROL_TYPE = SELECT_CONTROL_TYPE;
    public static final String OPEN_CONTROL_TYPE = SELECT_CONTROL_TYPE;
    public static final String CONTROL_SELECT = SELECT_CONTROL_TYPE;
    public static final String IMAGE_ADJUST = SELECT_CONTROL_TYPE;
    public static final String LENS_CONTROL = SELECT_CONTROL_TYPE;
    public static final String SHOW_ADJUST_VIEW = SELECT_CONTROL_TYPE;
    public static final String FISHEYE_START = SELECT_CONTROL_TYPE;
    /**
     * This is a distinct code from SELECT_CONTROL_TYPE despite the similar name, so a check for
     * one does not match the other.
     */
    public static final String SWITCH_CONTROL_TYPE = "play_switch_control_type";
    public static final String CONTROL_SWITCH = SWITCH_CONTROL_TYPE;
    public static final String CONFIG_OPEN = SWITCH_CONTROL_TYPE;
    /**
     * Hiding and stopping the fisheye share one code, while FISHEYE_START belongs to the
     * control-type code, so start and stop differ by code.
     */
    public static final String HIDE_FISHEYE_CONTROL = "play_hide_fisheye_control";
    public static final String FISHEYE_HIDE = HIDE_FISHEYE_CONTROL;
    public static final String FISHEYE_STOP = HIDE_FISHEYE_CONTROL;
    // back to the plain view: panels closed, selections cleared
    public static final String RESET_WINDOWS = "play_reset_windows";
    /**
     * MENU_CLICK and REFRESH_VIEW share the reset code, so a check for any of these four names
     * matches all of them.
     */
    public static final String CONTROL_RESET = RESET_WINDOWS;
    public static final String REFRESH_VIEW = RESET_WINDOWS;
    public static final String MENU_CLICK = RESET_WINDOWS;
    public static final String SHOW_PTZ = "play_show_ptz";
    public static final String PTZ_SHOW = SHOW_PTZ;
    public static final String SHOW_PIR = "play_show_pir";
    public static final String PIR_SHOW = SHOW_PIR;
    public static final String SHOW_RAINBRUSH = "play_show_rainbrush";
    public static final String RAIN_BRUSH_SHOW = SHOW_RAINBRUSH;
    public static final String RAIN_BRUSH = SHOW_RAINBRUSH;
    /**
     * TALK_REQUEST shares the show-talk code, while OPEN_DEVICE_TALK is a separate code.
     */
    public static final String SHOW_TALK = "play_show_talk";
    public static final String TALK_REQUEST = SHOW_TALK;
    public static final String SHOW_CONFIG = "play_show_config";
    public static final String RECORD_CONFIG = "play_record_config";
    public static final String SHOW_CENTER_MAIN = "play_show_center_main";
    public static final String SHOW_STREAM_FLOAT = "play_show_stream_float";
    public static final String SHOW_SPLIT_FLOAT = "play_show_split_float";
    public static final String SHOW_ZOOM_FLOAT = "play_show_zoom_float";
    public static final String SHOW_ROTATE_FLOAT = "play_show_rotate_float";
    public static final String SHOW_NETADAPT_FLOAT = "play_show_netadapt_float";
    public static final String SHOW_SPEED_VIEW = "play_show_speed_view";
    public static final String SHOW_CHILD_LAYOUT = "play_show_child_layout";
    public static final String HIDE_CHILD_LAYOUT = "play_hide_child_layout";
    public static final String HIDE_CHILD_CONTROLS = "play_hide_child_controls";
    public static final String TOGGLE_LAND_CONTROLS = "play_toggle_land_controls";
    public static final String CONTROL_HIDDEN = "play_control_hidden";
    public static final String CONTROL_SHOWN = "play_control_shown";
    public static final String PANEL_CHANGED = "play_panel_changed";
    public static final String SPLIT_UNSELECTED = "play_split_unselected";
    /**
     * CLOSE_FLOAT_VIEW and CODE_CLOSE_FLOAT_WINDOW are different strings, so a listener for one
     * does not see the other.
     */
    public static final String CLOSE_FLOAT_VIEW = "play_close_float_view";
    public static final String CODE_CLOSE_FLOAT_WINDOW = "play_close_float_window";
    public static final String CODE_OPEN_MULTI = "play_open_multi";
    public static final String FLOAT_VIEW_CLICK = "play_float_view_click";
    public static final String PLAY_CLICK = "play_play_click";
    public static final String OPERATION_START = "play_operation_start";
    public static final String ZOOM_FOCUS = "play_zoom_focus";
    public static final String OPEN_CHANNEL_DETAIL = "play_open_channel_detail";
    public static final String OPEN_DEVICE_TALK = "play_open_device_talk";

    // favourites and groups
    public static final String ADD_TO_FAVORITE = "play_add_to_favorite";
    /** The favourite key's event (PlayPresenter2.addCameraFavorite): the live view shows its favourites pop-up on it. */
    public static final String CAMERA_FAVORITE = "play_show_favorite";
    /**
     * This is a separate literal with the same text as CAMERA_FAVORITE; equal string constants are
     * interned to one object, so the two match under both equals and ==.
     */
    public static final String SHOW_FAVORITE = "play_show_favorite";
    /**
     * GROUP_CHANGED reuses this code, so a handler can tell a favourite result from a new group
     * only by the bundle or by the screen that receives it.
     */
    public static final String FAVORITE_SUCCESS = "play_favorite_success";
    /** A new group of the channel named in the landscape live view's dialog: the live view takes it as the portrait naming page's result. */
    public static final String GROUP_CHANGED = FAVORITE_SUCCESS;

    // door stations
    public static final String CALL_START = "play_call_start";
    public static final String DOOR_CALL_MODE_CHANGED = "play_door_call_mode_changed";
    public static final String VIDEO_BUSY_LINE = "play_video_busy_line";

    /**
     * This is null unless given to the two-argument constructor or to setBundle, so readers must
     * check for null before reading "integer_param" or "string_param".
     */
    private Bundle bundle;

    public PlayEvent(String code) {
        super(code);
    }

    public PlayEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Replaces the bundle after construction; subscribers read whichever bundle was set last.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
