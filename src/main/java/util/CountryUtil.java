package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The app's small stored settings: the selected country, first-run flags (guide, splash,
 * snapshot copy), push service and token, this phone's id, saved channel lists and the engineer
 * rank list. The country is kept where the rest of the code reads it
 * (file "is_first_select_country", key "isFirstSelectCountry").
 */
public final class CountryUtil {

    private static final String COUNTRY_PREFS = "is_first_select_country";
    private static final String KEY_COUNTRY = "isFirstSelectCountry";
    private static final String PREFS = "app_settings";
    private static final String KEY_NEED_COUNTRY_SELECT = "need_country_select";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_SPLASH_SHOWN = "splash_shown";
    private static final String KEY_SNAPSHOT_COPIED = "snapshot_copied";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_USER_EXPERIENCE = "user_experience_enabled";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_PUSH_SERVICE = "push_service";
    private static final String KEY_LOGIN_FLAG = "login_flag";
    private static final String KEY_ENTRANCE = "entrance";
    private static final String KEY_LAST_PLAYED_GROUP = "last_played_group";
    private static final String KEY_PUSH_ENTER_TIME = "push_enter_time";
    private static final String KEY_ALARM_ENABLED = "alarm_enabled";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ENGINEER_RANKS = "engineer_ranks";
    private static final String CHANNELS_PREFIX = "channels_";
    private static final String DEVICE_SET_PREFIX = "device_set_";

    private CountryUtil() {
    }

    // ---- country ----

    /** The selected country code (e.g. "US"); "" until one is selected. */
    public static String getCountry(Context context) {
        return context.getSharedPreferences(COUNTRY_PREFS, Context.MODE_PRIVATE).getString(KEY_COUNTRY, "");
    }

    public static void saveSelectedCountry(Context context, String countryCode) {
        context.getSharedPreferences(COUNTRY_PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_COUNTRY, countryCode == null ? "" : countryCode).apply();
        setCountrySelected(context, false);
    }

    /** True when the country screen must be shown again although a country is stored. */
    public static boolean needsCountrySelect(Context context) {
        return prefs(context).getBoolean(KEY_NEED_COUNTRY_SELECT, false);
    }

    /** Sets the flag that needsCountrySelect reads. */
    public static void setCountrySelected(Context context, boolean needsSelect) {
        prefs(context).edit().putBoolean(KEY_NEED_COUNTRY_SELECT, needsSelect).apply();
    }

    // ---- first-run flags ----

    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public static void setSplashShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_SPLASH_SHOWN, shown).apply();
    }

    public static boolean isSnapshotCopied(Context context) {
        return prefs(context).getBoolean(KEY_SNAPSHOT_COPIED, false);
    }

    public static void setSnapshotCopied(Context context, boolean copied) {
        prefs(context).edit().putBoolean(KEY_SNAPSHOT_COPIED, copied).apply();
    }

    /** True the first time it is asked after installation. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = prefs(context);
        boolean first = sp.getBoolean(KEY_FIRST_LAUNCH, true);
        if (first) {
            sp.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
        }
        return first;
    }

    /** The privacy dialog's consent; the improvement plan's choice is stored apart from it. */
    public static boolean isPrivacyAccepted(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }

    public static boolean isUserExperienceEnabled(Context context) {
        return prefs(context).getBoolean(KEY_USER_EXPERIENCE, false);
    }

    public static void setUserExperienceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_USER_EXPERIENCE, enabled).apply();
    }

    // ---- phone id, push ----

    /** A random id made once for this installation; used as push topic and relay trace id. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static void saveFcmToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PUSH_TOKEN, token == null ? "" : token).apply();
    }

    /** The push token that saveFcmToken kept; "" if none. */
    public static String getPushToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    /** The push service in use: "google", "hw" or "null" (none). */
    public static void updateCurrentPushService(Context context, String service) {
        prefs(context).edit().putString(KEY_PUSH_SERVICE, service).apply();
    }

    /** The push service that updateCurrentPushService kept; "null" if none. */
    public static String getCurrentPushService(Context context) {
        return prefs(context).getString(KEY_PUSH_SERVICE, "null");
    }

    /** Notes the time a push message brought the user to the message page. */
    public static void update(Context context) {
        prefs(context).edit().putLong(KEY_PUSH_ENTER_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isAlarmEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ALARM_ENABLED, true);
    }

    public static void setAlarmEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ALARM_ENABLED, enabled).apply();
    }

    // ---- session ----

    /** Whether an account is signed in during this run; reset to false at each start. */
    public static void setLoginFlag(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(KEY_LOGIN_FLAG, loggedIn).commit();
    }

    /** The screen family the user entered the app through (e.g. "CCTV"). */
    public static void setEntrance(Context context, String entrance) {
        prefs(context).edit().putString(KEY_ENTRANCE, entrance).apply();
    }

    /** Remembers the favourite group played last. */
    public static void recordPlay(Context context, String groupId) {
        prefs(context).edit().putString(KEY_LAST_PLAYED_GROUP, groupId).apply();
    }

    /** The access token kept for the signed-in user; "" if none. */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, "");
    }

    /** Drops what was kept for the signed-in user: login flag, token, rank list. */
    public static void clearUserData(Context context) {
        prefs(context).edit()
                .putBoolean(KEY_LOGIN_FLAG, false)
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_ENGINEER_RANKS)
                .apply();
    }

    /** This phone's IPv4 address on the local network; "" when it has none. */
    public static String getDeviceIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---- saved lists ----

    /** The channel ids saved under key ("1,2,3"); empty if none. */
    public static ArrayList<Integer> parseChannelIds(String key, Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        String saved = prefs(context).getString(CHANNELS_PREFIX + key, "");
        if (TextUtils.isEmpty(saved)) {
            return ids;
        }
        for (String part : saved.split(",")) {
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                // a damaged entry is skipped
            }
        }
        return ids;
    }

    /** Saves a list of channel ids under key, replacing what was there. */
    public static void saveChannelGroup(Context context, String key, ArrayList<Integer> channelIds) {
        prefs(context).edit().putString(CHANNELS_PREFIX + key,
                channelIds == null ? "" : TextUtils.join(",", channelIds)).apply();
    }

    /** The device ids saved under key; empty if none. */
    public static HashSet<String> loadFavoriteDevices(Context context, String key) {
        Set<String> saved = prefs(context).getStringSet(DEVICE_SET_PREFIX + key, null);
        return saved == null ? new HashSet<>() : new HashSet<>(saved);
    }

    // ---- engineer ranks ----

    public static void saveEngineerRanks(Context context, List<?> ranks) {
        if (ranks == null) {
            prefs(context).edit().remove(KEY_ENGINEER_RANKS).apply();
        } else {
            prefs(context).edit().putString(KEY_ENGINEER_RANKS, new Gson().toJson(ranks)).apply();
        }
    }

    /** The rank list saveEngineerRanks kept, read back as a list of itemType; empty if none. */
    public static <T> List<T> getEngineerRanks(Context context, Class<T> itemType) {
        String json = prefs(context).getString(KEY_ENGINEER_RANKS, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemType).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
