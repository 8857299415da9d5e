/*
 * Caches authentication settings, a password and per-device strings in the private "dss_password"
 * SharedPreferences file through one shared instance. getInstance rebinds the instance to the
 * given Context's preferences and must be called once before the other methods take effect. Until
 * then, getters return fallbacks and setters return without writing. Per-device values use keys
 * built by appending the device id to a fixed prefix.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordConfig {

    private SharedPreferences prefs;

    /**
     * Returns the same lazily created instance each time and replaces its prefs.
     */
    public static PasswordConfig getInstance(Context context) {
        PasswordConfig config = InstanceHolder.INSTANCE;
        config.prefs = context.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        return config;
    }

    /**
     * authMode
     */
    public int getAuthMode() {
        // Returns 0 both when prefs is unset and when authMode was never written.
        return prefs != null ? prefs.getInt("authMode", 0) : 0;
    }

    /**
     * ACS设备信息
     */
    public String getAccessDevice() {
        if (prefs == null) {
            return null;
        }
        // Returns null when prefs is unset or nothing was stored.
        return prefs.getString("accessdevice", null);
    }

    /**
     * 报警盒设备信息
     */
    public String getAlarmBoxDevice() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString("alarmboxdevice", null);
    }

    /**
     * 本地平台更新日期
     *
     * @param deviceId
     */
    public String getLocalUpdatePlatformDate(String deviceId) {
        if (prefs == null) {
            return "";
        }
        // The key for device "D1" is "LocalUpdatePlatformDateD1". An absent value gives the empty
        // string.
        return prefs.getString("LocalUpdatePlatformDate" + deviceId, "");
    }

    /**
     * 密码
     *
     * @return 缓存的密码
     */
    public String getPassword() {
        if (prefs == null) {
            return null;
        }
        // null means no password is cached or prefs is unset.
        return prefs.getString("password", null);
    }

    public int getIsOpen() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("isOpen", 0);
    }

    /**
     * 账号升级灯光提示
     *
     * @param deviceId
     */
    public String getShowAccountUpgradeLightTips(String deviceId) {
        if (prefs == null) {
            return "";
        }
        // Uses the same prefix-plus-device-id key scheme. An empty string means no tip type is
        // stored.
        return prefs.getString("ShowAccountUpgradeLightTips" + deviceId, "");
    }

    public boolean isAes() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("isAes", false);
    }

    private PasswordConfig() {
    }

    public void setAuthMode(int mode) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("authMode", mode);
        // Written with commit, synchronously, unlike setAes below, which uses apply.
        editor.commit();
    }

    public void setAes(boolean aes) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAes", aes);
        editor.apply();
    }

    /**
     * 记录ACS设备信息
     */
    public void setAccessDevice(String password) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under "accessdevice". Passing null removes the key, as SharedPreferences
        // putString does.
        editor.putString("accessdevice", password);
        editor.apply();
    }

    /**
     * 记录报警盒设备信息
     */
    public void setAlarmBoxDevice(String password) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("alarmboxdevice", password);
        editor.apply();
    }

    /**
     * 本地平台更新日期
     *
     * @param deviceId
     * @param dateStr
     */
    public void setLocalUpdatePlatformDate(String deviceId, String dateStr) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LocalUpdatePlatformDate" + deviceId, dateStr);
        // commit blocks until the write finishes, and its result is ignored.
        editor.commit();
    }

    /**
     * 记录密码
     *
     * @param password 缓存的密码
     */
    public void setPassword(String password) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("password", password);
        editor.apply();
    }

    public void setIsOpen(int isOpen) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("isOpen", isOpen);
        editor.apply();
    }

    /**
     * 账号升级灯光提示类型
     *
     * @param deviceId
     * @param accountUpgradeLightTipsType
     */
    public void setShowAccountUpgradeLightTips(String deviceId, String accountUpgradeLightTipsType) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The key is "ShowAccountUpgradeLightTips" plus deviceId, matching the getter.
        editor.putString("ShowAccountUpgradeLightTips" + deviceId, accountUpgradeLightTipsType);
        editor.commit();
    }

    /**
     * The holder class defers construction until the first getInstance call.
     */
    private static class InstanceHolder {
        private static final PasswordConfig INSTANCE = new PasswordConfig();
    }
}
