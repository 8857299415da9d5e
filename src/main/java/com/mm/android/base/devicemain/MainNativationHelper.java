package com.mm.android.base.devicemain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import sdk.AppContext;

/**
 * The main screen's functions and the way back to them. A function travels as its ordinal under
 * "position" in the "mainPageData" bundle that app.main.MainPresenter.dispatchIntentData reads.
 * The order of the values is that ordinal, so new values go at the end.
 */
public final class MainNativationHelper {

    public static final String KEY_POSITION = "position";
    public static final String KEY_MAIN_PAGE_DATA = "mainPageData";

    public enum FunctionMode {
        preivew, playback, devicemanager, cloud, message, door, alarmbox, localfile, favorite, user,
        message_playback, cloud_playback
    }

    private MainNativationHelper() {
    }

    /** Writes the function into the bundle, as the main page data carries it. */
    public static void putFunctionMode(FunctionMode mode, Bundle bundle) {
        if (bundle != null && mode != null) {
            bundle.putString(KEY_POSITION, String.valueOf(mode.ordinal()));
        }
    }

    /**
     * Brings the main screen to the front with the function and the bundle's other values as its
     * main page data. A null bundle is taken as an empty one.
     */
    public static void navigate(FunctionMode mode, Bundle bundle) {
        Context context = AppContext.getApplicationContext();
        if (context == null) {
            return;
        }
        Bundle data = bundle != null ? new Bundle(bundle) : new Bundle();
        putFunctionMode(mode, data);
        Intent intent = new Intent(context, AppContext.getFragmentProvider().getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_MAIN_PAGE_DATA, data);
        context.startActivity(intent);
    }

    public static void navigateTo(FunctionMode mode) {
        navigate(mode, null);
    }
}
