/*
 * Stores and reads home-list display settings through Android SharedPreferences, using static
 * methods that each open a private preference file by name.
 */
package app.device.status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主页列表显示preference文件类
 */
public class HomeListPrefs {

    /**
     * 首页列表模式的默认值
     */
    private static final String MODE_PICTURE = "home_mode_picture";

    /**
     * 国别选择的 key
     **/
    private static final String ISFIRSTSELECTCOUNTRY = "isFirstSelectCountry";

    /**
     * 设置首页列表模式
     *
     * @param mode 主页列表显示模式
     */
    public static void setHomeListMode(Context context, String mode) {
        // The file name and key are both "HOME_LIST_MODE", and getHomeListMode must use the same
        // pair, so renaming either one loses the stored mode.
        SharedPreferences sp = context.getSharedPreferences("HOME_LIST_MODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HOME_LIST_MODE", mode);
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate read already sees the new mode.
        editor.apply();
    }

    /**
     * 获取首页列表模式(默认MODE_PICTURE)
     */
    public static String getHomeListMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HOME_LIST_MODE", Context.MODE_PRIVATE);
        return sp.getString("HOME_LIST_MODE", MODE_PICTURE);
    }

    /**
     * 获取保存的国别选择(默认空串)
     */
    public static String getFirstSelectCountry(Context context) {
        SharedPreferences sp = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        return sp.getString(ISFIRSTSELECTCOUNTRY, "");
    }
}
