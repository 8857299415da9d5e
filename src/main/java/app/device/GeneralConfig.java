/*
 * Stores app-wide viewing and message preferences in the private "dss_general_config"
 * SharedPreferences file behind one shared instance. getInstance rebinds that instance to the
 * preferences of whichever Context it is given. Getters and setters therefore work only after at
 * least one getInstance call; before that, getters return fallback values and setters do nothing.
 * Some setters use commit, which writes synchronously, and others use apply, which returns before
 * the disk write.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.utils.SDCardUtil;

public class GeneralConfig {

    private SharedPreferences prefs;

    /**
     * InstanceHolder creates the instance lazily on first use. Every call returns that same object
     * and overwrites its prefs.
     */
    public static GeneralConfig getInstance(Context context) {
        GeneralConfig config = InstanceHolder.INSTANCE;
        config.prefs = context.getSharedPreferences("dss_general_config", Context.MODE_PRIVATE);
        return config;
    }

    /**
     * 是否自动跳转回放
     */
    public boolean isAutoPlayback() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("auto_playback", false);
    }

    /**
     * 云消息过滤类型
     */
    public int getCloudMessageFilterType() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("cloud_message_filter_type", 0);
    }

    /**
     * 是否已显示画中画首次关闭提示框
     */
    public boolean isFirstClosePipShown() {
        if (prefs == null) {
            return false;
        }
        // Defaults to true when the key was never written, but returns false while prefs is unset.
        return prefs.getBoolean("first_close_pic_in_pic", true);
    }

    /**
     * 默认首页
     */
    public int getLastPageIndex() {
        if (prefs == null) {
            return -1;
        }
        // Returns -1 while prefs is unset, while a missing key gives 0.
        return prefs.getInt("last_page_index", 0);
    }

    /**
     * 留言路径
     */
    public String getLeaveWordDir() {
             // Does not touch prefs, so it works even before getInstance.
             return SDCardUtil.getLeaveWordPath();
    }

    /**
     * 本地消息过滤类型
     */
    public int getLocalMessageFilterType() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("local_message_filter_type", 0);
    }

    /**
     * 是否记忆播放，默认不记忆
     */
    public boolean isMemoryPlay() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("memory_play", false);
    }

    /**
     * 消息过滤类型
     */
    public int getMessageFilterType() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("message_filter_type", 0);
    }

    public boolean isPictureInPicture() {
        if (prefs == null) {
            return false;
        }
        // Defaults to true when the key was never written.
        return prefs.getBoolean("picture_in_picture", true);
    }

    /**
     * Private, so only InstanceHolder can construct it.
     */
    private GeneralConfig() {
    }

    public void setCloudMessageFilterType(int type) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cloud_message_filter_type", type);
        // commit writes synchronously, and its success result is discarded.
        editor.commit();
    }

    public void setLocalMessageFilterType(int type) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("local_message_filter_type", type);
        editor.commit();
    }

    /**
     * 设置是否自动跳转回放
     *
     * @param isAutoPlayback
     */
    public void setAutoPlayback(boolean isAutoPlayback) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto_playback", isAutoPlayback);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 是否已显示画中画首次关闭提示框
     */
    public void setFirstClosePipShown(boolean shown) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_close_pic_in_pic", shown);
        editor.apply();
    }

    /**
     * 设置默认主页面
     */
    public void setLastPageIndex(int index) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_page_index", index);
        editor.commit();
    }

    public void setMemoryPlay(boolean memory) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("memory_play", memory);
        editor.apply();
    }

    public void setMessageFilterType(int type) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("message_filter_type", type);
        editor.commit();
    }

    public void setPictureInPicture(boolean pictureInPicture) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("picture_in_picture", pictureInPicture);
        editor.apply();
    }

    private static class InstanceHolder {
        private static final GeneralConfig INSTANCE = new GeneralConfig();
    }
}
