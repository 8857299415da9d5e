/*
 * Defines an event type that carries a string code and an optional Bundle, plus the code constants
 * used with it. The sender picks one of the constants and adds a Bundle when the action needs
 * data. Unlike its sibling event classes, this one lets the Bundle be replaced after construction.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** App-wide event (device list changes, page starts, pushes...). The code names the action; the bundle carries its data (may be null). */
public class DMSSCommonEvent extends BaseEvent {
    /**
     * Each code's value is its own constant name in lower case. Listeners that compare codes must
     * use these constants or the same exact strings.
     */
    public static final String DEVICE_PWD_MODIFY = "device_pwd_modify";
    public static final String OTHER_GO_DEVICE_MANAGER_START = "other_go_device_manager_start";
    public static final String SHARE_UPDATE_DATA = "share_update_data";
    public static final String LIST_REFRESH_ACTION = "list_refresh_action";
    public static final String DEVICE_DELETED = "device_deleted";
    public static final String DEVICE_TRACK_FOLLOW_STATUS = "device_track_follow_status";
    public static final String UPDATE_PLATFORM_ACTION = "update_platform_action";
    public static final String SIREN_LIGHT_MSG_RECEIVED = "siren_light_msg_received";
    public static final String DEVICE_CLOUD_UPGRAD = "device_cloud_upgrad";
    public static final String OTHER_DOORACCESS_PAGE_START = "other_dooraccess_page_start";
    public static final String OTHER_ALARMBOX_PAGE_START = "other_alarmbox_page_start";
    public static final String DEVICE_PREVIEW_STREAM_MODITY = "device_preview_stream_modity";
    public static final String DEVICE_NAME_MODITY = "device_name_modity";
    public static final String ARC_ALARM_STATE = "arc_alarm_state";
    public static final String ARC_DOOR_STATE = "arc_door_state";
    public static final String DEVICE_SLEEP_AWAKE_ACTION = "device_sleep_awake_action";
    public static final String VIDEO_ENCRY_PASSWORD_OPEN_ACTION = "video_encry_password_open_action";
    public static final String DEVICE_ONLINE_OFFLINE_ACTION = "device_online_offline_action";
    public static final String CREATE_DEVICE_CARD = "create_device_card";
    public static final String MULTI_DEPOSIT = "multi_deposit";
    public static final String HOME_DEVICE_SHARE = "home_device_share";
    /**
     * This and CHECKUPGRADERESULT_ACTION2 are distinct codes, so a listener that matches one never
     * sees the other.
     */
    public static final String CHECKUPGRADERESULT_ACTION = "checkupgraderesult_action";
    public static final String CHECKUPGRADERESULT_ACTION2 = "checkupgraderesult_action2";
    public static final String EXIT_DEPOSIT_LIST_PAGE = "exit_deposit_list_page";
    public static final String PERSONAL_DETAIL_ACTION = "personal_detail_action";
    public static final String USER_HEAD_IMG_UPDATE = "user_head_img_update";
    public static final String POPWINDOW_FROM_PHOTOGRAPH = "popwindow_from_photograph";
    public static final String POPWINDOW_FROM_PICTUIRES = "popwindow_from_pictuires";
    public static final String DEPOSIT_CONTINUE = "deposit_continue";
    public static final String DEPOSIT_CANCEL = "deposit_cancel";
    public static final String DEPOSIT_APPLY_AGAIN = "deposit_apply_again";
    public static final String DELETE_LOCAL_VIDEO_IMAGE_FILE = "delete_local_video_image_file";
    public static final String GO_MAIN_PAGE_ACTION = "go_main_page_action";
    public static final String OTHER_PLAY_PAGE_START = "other_play_page_start";
    public static final String CALLING_HUNGUP_MSG_RECEIVED = "calling_hungup_msg_received";
    public static final String ALARM_MESSAGE_ITEM_CLICK = "alarm_message_item_click";
    /**
     * Stored by reference and not copied. It stays null when the one-argument constructor is used
     * and no setBundle follows.
     */
    private Bundle bundle;

    public DMSSCommonEvent(String code) {
        super(code);
    }

    /**
     * Passing a null bundle has the same effect as the one-argument constructor.
     */
    public DMSSCommonEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Replaces the reference on this same event object, so any code still holding the event sees
     * the new bundle.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
