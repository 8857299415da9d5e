/*
 * Defines an event that passes an action string up to BaseEvent together with one optional
 * payload: two ints, a Bundle or an arbitrary object. Each constructor fills just one payload kind
 * and leaves the others at their defaults, so a receiver must read the getter that matches how the
 * event was built. The class also holds a set of public action-name constants.
 */
package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class UniMessageEvent extends BaseEvent {
    /**
     * Package-private, so classes in this package can read or change the payload directly without
     * the getters; arg1 and arg2 are 0 unless the int constructor set them.
     */
    int arg1;
    int arg2;
    /**
     * Null unless built through the Bundle constructor; no constructor sets both bundle and
     * object.
     */
    Bundle bundle;
    Object object;
    /**
     * Every constant below is a distinct string, so events created with different constants never
     * share an action value; the constructors do not check the action, and any text is accepted.
     */
    public static final String EVENT_MESSAGE_EXIT_EDITMODE = "event_message_exit_editmode";
    public static final String EVENT_MESSAGE_EDITMODE = "event_message_editmode";
    public static final String EVENT_MESSAGE_MARK = "event_message_mark";
    public static final String EVENT_MESSAGE_CLEAR = "event_message_clear";
    public static final String EVENT_MESSAGE_TITLE_CHANGE = "event_message_title_change";
    public static final String EVENT_MESSAGE_READTYPE = "event_message_readtype";
    public static final String EVENT_MESSAGE_FORBID_EDITMODE = "event_message_forbid_editmode";
    public static final String EVENT_MESSAGE_ALLOW_EDITMODE = "event_message_allow_editmode";
    public static final String EVENT_MESSAGE_DELETE = "event_message_delete";
    public static final String EVENT_MESSAGE_DELETE_CHANGE = "event_message_delete_change";
    public static final String EVENT_MESSAGE_SELECTCOUNT_CHANGE = "event_message_selectcount_change";
    public static final String EVENT_MESSAGE_SELECT_ALL = "event_message_select_all";
    public static final String EVENT_MESSAGE_DEVICE_DELETE = "event_message_device_deleted";
    public static final String EVENT_MESSAGE_DEVICE_STATUS_CHANGED = "event_message_device_status_changed";
    public static final String EVENT_MESSAGE_NEW_SYSTEM_MESSAGE = "event_message_new_system_message";
    public static final String EVENT_MESSAGE_NEW_VIDEO_MESSAGE = "event_message_new_video_message";
    public static final String EVENT_MESSAGE_NEW_BREAK_MESSAGE = "event_message_new_break_message";
    public static final String EVENT_MESSAGE_NEW_ALARM_MESSAGE_REFRESH = "event_message_new_alarm_message_refresh";
    public static final String EVENT_MESSAGE_NEW_ALARM_MESSAGE = "event_message_new_alarm_message";
    public static final String EVENT_MESSAGE_UNREAD_CHANGE = "event_message_unread_change";
    public static final String EVENT_MESSAGE_NO_VIDEO_MESSAGE = "event_message_no_video_message";
    public static final String EVENT_MESSAGE_CLEAR_CACHE = "event_message_clear_cache";
    public static final String EVENT_MESSAGE_HIDE_SYSTEM_MESSAGE_DIALOG = "event_message_hide_system_message_dialog";
    public static final String EVENT_MESSAGE_ALARM_MESSAGE_RESULT = "event_message_alarm_message_result";
    public static final String EVENT_MESSAGE_NEW_PERSONAL_MESSAGE = "event_message_new_personal_message";
    public static final String EVENT_MESSAGE_PERSONAL_INNER_MESSAGE = "event_message_personal_inner_message";
    public static final String EVENT_MESSAGE_PERSONAL_B2C = "event_message_personal_b2c";
    public static final String EVENT_MESSAGE_NEW_LECHANGE_MESSAGE = "event_message_new_lechange_message";
    public static final String EVENT_MESSAGE_ALREADY_READ_LECHAT = "event_message_already_read_lechat";
    public static final String EVENT_MESSAGE_PERSONAL_APPLY_PERMISSION = "event_message_personal_apply_permission";
    public static final String EVENT_MESSAGE_PERSONAL_REVERSE_SHARE_DEVICE = "event_message_personal_reverse_share_device";
    public static final String EVENT_MESSAGE_PERSONAL_UNBIND_DEVICE = "event_message_personal_unbind_device";
    public static final String EVENT_MESSAGE_NEW_UNBIND_MESSAGE = "event_message_new_unbind_message";
    public static final String EVENT_MESSAGE_TITLE_VISIBILITY_CHANGE = "event_message_title_visibility_change";
    public static final String EVENT_MESSAGE_BRIGHTNESS_CHANGE = "event_message_brightness_change";
    public static final String EVENT_MESSAGE_SWEEP_ENABLE = "event_message_sweep_enable";
    public static final String EVENT_MESSAGE_PUSH_CENTER_REFRESH = "event_message_push_center_refresh";
    public static final String EVENT_MESSAGE_SOUND_CAMERA_RECEIVED = "event_message_sound_camera_received";
    public static final String EVENT_MESSAGE_PLAY_LOCAL_VIDEO_SHOW_SHADE_BG = "event_message_play_local_video_show_shade_bg";
    public static final String EVENT_MESSAGE_PLAY_LOCAL_VIDEO_HIDE_SHADE_BG = "event_message_play_local_video_hide_shade_bg";
    public static final String EVENT_MESSAGE_NEW_NICE_DAY = "event_message_new_nice_day";
    public static final String EVENT_POPUPWINDOW_DISMISS = "event_popupwindow_dismiss";
    public static final String EVENT_MESSAGE_PUSHCENTER_UNREAD_CHANGE = "event_message_pushcenter_unread_change";
    public static final String EVENT_MESSAGE_RENAME_SUCCESS = "event_message_rename_success";

    /**
     * Example: after new UniMessageEvent(a, 3, 7) this returns 3, getArg2 returns 7, and getBundle
     * and getObject return null.
     */
    public int getArg1() {
        return this.arg1;
    }

    public int getArg2() {
        return this.arg2;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Object getObject() {
        return this.object;
    }

    /**
     * Action-only form; all four payload fields keep their defaults of 0 and null.
     */
    public UniMessageEvent(String action) {
        super(action);
    }

    /**
     * Java overload rules pick this form over the Object one whenever the second argument's static
     * type is Bundle, and also for a bare null literal, since Bundle is the more specific type.
     */
    public UniMessageEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public UniMessageEvent(String action, int arg1, int arg2) {
        super(action);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Any non-Bundle object lands here; a Bundle held in a variable typed Object also goes here,
     * so getBundle would then return null and the Bundle is reachable only through getObject.
     */
    public UniMessageEvent(String action, Object object) {
        super(action);
        this.object = object;
    }
}
