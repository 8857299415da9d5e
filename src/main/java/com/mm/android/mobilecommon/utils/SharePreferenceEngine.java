/*
 * Reads and writes single flags and strings, each in its own private SharedPreferences file, using
 * the given Context directly rather than SPUtils' cache. Each setter stores one value under a key
 * equal to its file name and saves it with apply. Each getter reads the same file and key, and
 * returns false or an empty string when nothing was stored. The country value is only read here;
 * nothing in this class writes it.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceEngine {
    public static void setRemindStatus(Context context,boolean remindStatus){
        SharedPreferences sp = context.getSharedPreferences("dmss_remind_config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("dmss_remind_config",remindStatus);
        // apply updates memory at once and writes to disk in the background, so a get on the same
        // file right after sees the new value.
        editor.apply();
    }

    public static boolean getRemindStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences("dmss_remind_config",Context.MODE_PRIVATE);
        return sp.getBoolean("dmss_remind_config",false);
    }

    public static void setPrivacyStatus(Context context,boolean PrivacyStatus){
        SharedPreferences sp = context.getSharedPreferences("dmss_privacy_config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("dmss_privacy_config",PrivacyStatus);
        editor.apply();
    }

    public static boolean getPrivacyStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences("dmss_privacy_config",Context.MODE_PRIVATE);
        return sp.getBoolean("dmss_privacy_config",false);
    }

    //国家
    public static String getCountry(Context context) {
        // Here the file name and key differ, unlike the other pairs. Both must match what the
        // writer used, or the getter returns "".
        SharedPreferences country = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        return country.getString("isFirstSelectCountry", "");
    }

    public static void setArcRoomName(Context context, String roomName) {
        SharedPreferences arcRoomName = context.getSharedPreferences("new_pair_arc_room_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = arcRoomName.edit();
        editor.putString("new_pair_arc_room_name", roomName);
        // An empty roomName is stored as given and reads back the same as no value at all.
        editor.apply();
    }

    public static String getArcRoomName(Context context) {
        SharedPreferences arcRoomName = context.getSharedPreferences("new_pair_arc_room_name", Context.MODE_PRIVATE);
        return arcRoomName.getString("new_pair_arc_room_name", "");
    }

    public static void setArcName(Context context, String arcName) {
        SharedPreferences pairArcName = context.getSharedPreferences("new_pair_arc_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pairArcName.edit();
        editor.putString("new_pair_arc_name", arcName);
        editor.apply();
    }

    public static String getArcName(Context context) {
        SharedPreferences pairArcName = context.getSharedPreferences("new_pair_arc_name", Context.MODE_PRIVATE);
        return pairArcName.getString("new_pair_arc_name", "");
    }
}
