package com.mm.android.base.devicemain;

import android.content.Context;

/**
 * Process-wide state of the push registration: whether the push id has been sent to the cloud
 * since the process started. MyApplication creates it at start (init) and drops it at the end
 * (release); the main screen reads the flag before sending the push id again.
 */
public class AwakeTimeIntervalListModel {

    private static final AwakeTimeIntervalListModel INSTANCE = new AwakeTimeIntervalListModel();

    /** True once the cloud has accepted this process's push id (a result of 1). */
    private static volatile boolean pushIdSent = false;

    private Context context;

    private AwakeTimeIntervalListModel() {
    }

    public static AwakeTimeIntervalListModel getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        pushIdSent = false;
    }

    public void release() {
        context = null;
        pushIdSent = false;
    }

    public static boolean isPushIdSent() {
        return pushIdSent;
    }

    public static void setPushIdSent(boolean sent) {
        pushIdSent = sent;
    }
}
