/*
 * Holds the app's settings in one process-wide instance over the "dss_config" preferences;
 * getInstance must be called first and builds that instance once, from the application context.
 * Flags, numbers and plain strings are read with a fixed default when nothing is stored and
 * written with apply. The time zone, the home menu and the menu order are stored as Gson JSON
 * strings. The menu order keeps only item ids, and getMenuItemList later matches those ids against
 * the items the caller passes in.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.NewMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own settings and one-time tips, kept in the "dss_config" preferences: first-run
 * guides, tip flags, play settings, the order of the menu items, the default time zone, the
 * start view and the debug cloud environment.
 */
public class DssConfigPreferencesUtils {

    /**
     * Changing the file name makes every stored setting read as its default.
     */
    private static final String FILE = "dss_config";

    /**
     * These key strings are the names the values are stored under, so renaming one makes existing
     * installs fall back to that value's default.
     */
    private static final String FIRST_TIME_GUIDANCE = "first_time_guidance";
    private static final String FIRST_TIME_VIDEO_GUIDANCE = "first_time_video_guidance";
    private static final String FIRST_TIME_TALK_TIP = "first_time_talk_tip";
    private static final String FIRST_FISH_EYE_GUIDANCE = "first_fish_eye_guidance";
    private static final String FIRST_TIME_CONFIG_NETWORK = "first_time_config_network";
    private static final String SELECT_COUNTRY_FIRST_TIP = "select_country_first_tip";
    private static final String SHOW_FAV_TIP = "show_fav_tip";
    private static final String DEVICE_ADD_TIP = "device_add_tip";
    private static final String LOCAL_SHARE_TIP = "local_share_tip";
    private static final String DEFAULT_PREVIEW_TIP = "default_preview_tip";
    private static final String SHOW_PLAY_STREAM_SIZE = "show_play_stream_size";
    private static final String PTZ_CONFIG = "ptz_config";
    private static final String PUSH_TIME = "push_time";
    private static final String CAPTURE_MODE = "capture_mode";
    private static final String DENOISE = "denoise";
    private static final String HARD_DECODING = "hard_decoding";
    private static final String CLOUD_MSG_ID = "cloud_msg_id";
    private static final String DEBUG_CLEAR_LOG_SAME_ONE_DAY = "debug_clear_log_same_one_day";
    private static final String DEBUG_DCLOUD_ENV = "debug_dcloud_env";
    private static final String DEFAULT_TIME_ZONE = "default_time_zone";
    private static final String INDEX_MENU = "index_menu";
    private static final String MENU_ORDER = "menu_order";
    private static final String START_DEFAULT_VIEW = "start_default_view";

    /** The PTZ step used until one is chosen. */
    private static final int DEFAULT_PTZ_STEP = 5;

    /**
     * Created by the first getInstance call; the context given to any later call is ignored.
     */
    private static DssConfigPreferencesUtils instance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private DssConfigPreferencesUtils(Context context) {
        // The application context is used so the instance, which lives as long as the process,
        // holds on to no activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances.
     */
    public static synchronized DssConfigPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DssConfigPreferencesUtils(context);
        }
        return instance;
    }

    private boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        sp.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    // ---- first-run guides: true until the guide has been shown ----

    public boolean getFirstTimeGuidance() {
        // Defaults to true, so the guide shows on a fresh install until
        // setFirstTimeGuidance(false) is stored.
        return getBoolean(FIRST_TIME_GUIDANCE, true);
    }

    public void setFirstTimeGuidance(boolean first) {
        putBoolean(FIRST_TIME_GUIDANCE, first);
    }

    public boolean getFirstTimeVideoGuidance() {
        return getBoolean(FIRST_TIME_VIDEO_GUIDANCE, true);
    }

    public void setFirstTimeVideoGuidance(boolean first) {
        putBoolean(FIRST_TIME_VIDEO_GUIDANCE, first);
    }

    public boolean getFirstTimeTalkTip() {
        return getBoolean(FIRST_TIME_TALK_TIP, true);
    }

    public void setFirstTimeTalkTip(boolean first) {
        putBoolean(FIRST_TIME_TALK_TIP, first);
    }

    public boolean getFirstFishEyeGuidance() {
        return getBoolean(FIRST_FISH_EYE_GUIDANCE, true);
    }

    public void setFirstFishEyeGuidance(boolean first) {
        putBoolean(FIRST_FISH_EYE_GUIDANCE, first);
    }

    public boolean getFirstTimeConfigNetwork() {
        return getBoolean(FIRST_TIME_CONFIG_NETWORK, true);
    }

    public void setFirstTimeConfigNetwork(boolean first) {
        putBoolean(FIRST_TIME_CONFIG_NETWORK, first);
    }

    public boolean getFirstSelectCountryFirstTip() {
        return getBoolean(SELECT_COUNTRY_FIRST_TIP, true);
    }

    public void setSelectCountryFirstTip(boolean show) {
        putBoolean(SELECT_COUNTRY_FIRST_TIP, show);
    }

    // ---- tips: false until the tip has been shown ----

    public boolean isShowFavTip() {
        // Defaults to false when the flag has never been written.
        return getBoolean(SHOW_FAV_TIP, false);
    }

    public boolean isShowDeviceAddTip() {
        return getBoolean(DEVICE_ADD_TIP, false);
    }

    public void setDeviceAddTipFlag(boolean shown) {
        putBoolean(DEVICE_ADD_TIP, shown);
    }

    public boolean isShowLocalShareTip() {
        return getBoolean(LOCAL_SHARE_TIP, false);
    }

    public void setLocalShareTipFlag(boolean shown) {
        putBoolean(LOCAL_SHARE_TIP, shown);
    }

    public boolean isShowDefaultPreviewTip() {
        return getBoolean(DEFAULT_PREVIEW_TIP, false);
    }

    public void setDefaultPreviewTipFlag(boolean shown) {
        putBoolean(DEFAULT_PREVIEW_TIP, shown);
    }

    // ---- play settings ----

    public boolean isShowPlayStreamSize() {
        return getBoolean(SHOW_PLAY_STREAM_SIZE, false);
    }

    public void setShowPlayStreamSize(boolean show) {
        putBoolean(SHOW_PLAY_STREAM_SIZE, show);
    }

    public int getPTZConfig() {
        // Gives DEFAULT_PTZ_STEP (5) until a step has been stored with setPTZConfig.
        return sp.getInt(PTZ_CONFIG, DEFAULT_PTZ_STEP);
    }

    public void setPTZConfig(int step) {
        sp.edit().putInt(PTZ_CONFIG, step).apply();
    }

    public int getPushTime() {
        // This and the other index settings below give 0, the first choice, until a value is
        // stored.
        return sp.getInt(PUSH_TIME, 0);
    }

    public void setPushTime(int index) {
        sp.edit().putInt(PUSH_TIME, index).apply();
    }

    public int getCaptureMode() {
        return sp.getInt(CAPTURE_MODE, 0);
    }

    public void setCaptureMode(int index) {
        sp.edit().putInt(CAPTURE_MODE, index).apply();
    }

    public int getDenoise() {
        return sp.getInt(DENOISE, 0);
    }

    public void setDenoise(int index) {
        sp.edit().putInt(DENOISE, index).apply();
    }

    public boolean getHarddecoding() {
        return getBoolean(HARD_DECODING, false);
    }

    // ---- misc values ----

    public String getCloudMsgID() {
        // Gives "" when no id has been stored.
        return sp.getString(CLOUD_MSG_ID, "");
    }

    public void setCloudMsgID(String id) {
        putString(CLOUD_MSG_ID, id);
    }

    public String getDebugClearLogSameOneDayValue() {
        return sp.getString(DEBUG_CLEAR_LOG_SAME_ONE_DAY, "");
    }

    public void setDebugClearLogSameOneDayValue(String value) {
        putString(DEBUG_CLEAR_LOG_SAME_ONE_DAY, value);
    }

    public String getStartDefaultViewSetting() {
        return sp.getString(START_DEFAULT_VIEW, "");
    }

    public void setStartDefaultViewSetting(String tag) {
        putString(START_DEFAULT_VIEW, tag);
    }

    /** The cloud environment the debug page chose: "dev", "test", "online" or "e2e". */
    public String getDebugDcloudEnvValue() {
        // Gives "online" until the debug page stores one of the other environments.
        return sp.getString(DEBUG_DCLOUD_ENV, "online");
    }

    public void setDebugDcloudDevEnvValue() {
        putString(DEBUG_DCLOUD_ENV, "dev");
    }

    public void setDebugDcloudTestEnvValue() {
        putString(DEBUG_DCLOUD_ENV, "test");
    }

    public void setDebugDcloudOnlineEnvValue() {
        putString(DEBUG_DCLOUD_ENV, "online");
    }

    public void setDebugDcloudDevE2EValue() {
        putString(DEBUG_DCLOUD_ENV, "e2e");
    }

    public HashMap<String, String> getDefaultTimeZone(Context context) {
        String json = sp.getString(DEFAULT_TIME_ZONE, "");
        // An empty string means nothing was saved, or that null was saved through
        // setDefaultTimeZone.
        if (TextUtils.isEmpty(json)) {
            // nothing saved yet: summer time is off (the form then shows its default range)
            HashMap<String, String> off = new HashMap<>();
            // A new map is built on each call, so the caller may change it without touching the
            // stored value.
            off.put("isOpen", "false");
            return off;
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a map of strings
        // and not a raw map.
        HashMap<String, String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Gson gives null for the JSON text "null", so the caller always gets a map and never
        // null.
        return map == null ? new HashMap<String, String>() : map;
    }

    public void setDefaultTimeZone(Context context, HashMap<String, String> config) {
        // A null config is stored as "", so the next read gives the map with isOpen set to
        // "false".
        putString(DEFAULT_TIME_ZONE, config == null ? "" : gson.toJson(config));
    }

    // ---- menus ----

    /** The home menu as last saved; null when none was saved. */
    public List<NewMenuItem> getIndexMenu() {
        String json = sp.getString(INDEX_MENU, "");
        // Unlike the time zone, a missing menu gives null, so callers must check for it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<List<NewMenuItem>>() {
        }.getType());
    }

    public void seIndexMenu(List<NewMenuItem> menu) {
        // A null menu is stored as "", so getIndexMenu then gives null.
        putString(INDEX_MENU, menu == null ? "" : gson.toJson(menu));
    }

    /** Saves the order of the menu (the ids, first to last). */
    public void setMenuItemList(List<MenuItem> items) {
        // Only the ids are saved, not the items; with null items the list stays empty and "[]" is
        // stored.
        List<Integer> ids = new ArrayList<>();
        if (items != null) {
            for (MenuItem item : items) {
                ids.add(item.getId());
            }
        }
        // A stored "[]" holds no ids, so getMenuItemList then keeps every item in the order it is
        // given.
        putString(MENU_ORDER, gson.toJson(ids));
    }

    /**
     * The given items in the saved order: those whose id was saved first, in that order, then the
     * others in the order given.
     */
    public List<MenuItem> getMenuItemList(List<MenuItem> items) {
        List<MenuItem> result = new ArrayList<>();
        if (items == null) {
            // With null items the result is an empty list, whatever order is saved.
            return result;
        }
        String json = sp.getString(MENU_ORDER, "");
        // Example: with saved ids [3, 1] and items with ids 1, 2, 3, the result is 3, 1, 2.
        List<Integer> ids = TextUtils.isEmpty(json) ? null
                : gson.<List<Integer>>fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
        // The work is done on a copy, so the caller's list is left unchanged. Each match is
        // removed from the copy, so an item appears only once in the result, and a repeated id
        // takes the next item that has that id.
        List<MenuItem> rest = new ArrayList<>(items);
        if (ids != null) {
            for (Integer id : ids) {
                for (int i = 0; i < rest.size(); i++) {
                    // Null entries in the stored JSON are skipped. An id that matches no item is
                    // dropped without any error.
                    if (id != null && rest.get(i).getId() == id) {
                        result.add(rest.remove(i));
                        break;
                    }
                }
            }
        }
        // Items whose ids were not saved, such as menu items added after the order was stored,
        // follow in the order given.
        result.addAll(rest);
        return result;
    }
}
