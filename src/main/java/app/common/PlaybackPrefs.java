/*
 * Stores the playback start time, end time and type in the "play_config" shared preferences
 * through one lazily created instance. Callers must go through getInstance, which points that
 * instance at the preferences. Each getter and setter first checks that binding; when it is
 * missing, a getter falls back to "" or -1 and a setter skips the write. Writes use apply, so the
 * in-memory value changes at once and the disk write happens later.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.AppContext;

public class PlaybackPrefs {
    private String endTimeKey;
    private SharedPreferences preferences;
    private String startTimeKey;
    private String typeKey;
    private String fullScreenGuideKey;

    /**
     * Rebinds the preferences on every call, in private mode. Until the first call, the getters
     * return defaults and the setters do nothing.
     */
    public static PlaybackPrefs getInstance() {
        Context context = AppContext.getAppProvider().getAppContext();
        PlaybackPrefs instance = InstanceHolder.instance;
        instance.preferences = context.getSharedPreferences("play_config", Context.MODE_PRIVATE);
        return instance;
    }

    private PlaybackPrefs() {
        // Key names are fixed here; renaming one leaves values already saved under the old name
        // unread.
        this.startTimeKey = "pbStartTime";
        this.endTimeKey = "pbEndTime";
        this.typeKey = "pbType";
        this.fullScreenGuideKey = "fullScreenGuide";
    }

    public void clear() {
        // Reads the field into a local so the null check and the use see the same reference even
        // if getInstance rebinds it in between.
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removes only the three playback keys in one edit; the full-screen guide value is kept.
        edit.remove(this.startTimeKey);
        edit.remove(this.endTimeKey);
        edit.remove(this.typeKey);
        edit.apply();
    }

    public String getEndTime() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(this.endTimeKey, "");
    }

    public String getStartTime() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(this.startTimeKey, "");
    }

    public int getType() {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return -1;
        }
        // -1 comes back both when unbound and when no type was ever stored, so callers can't tell
        // these cases apart.
        return sharedPreferences.getInt(this.typeKey, -1);
    }

    public void setEndTime(String endTime) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(this.endTimeKey, endTime);
        edit.apply();
    }

    public void setStartTime(String startTime) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(this.startTimeKey, startTime);
        edit.apply();
    }

    public void setType(int type) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(this.typeKey, type);
        edit.apply();
    }

    /**
     * The instance is built on first access to InstanceHolder, and JVM class initialisation makes
     * that creation happen once.
     */
    private static class InstanceHolder {
        private static final PlaybackPrefs instance = new PlaybackPrefs();
    }
}
