package com.mm.android.base.devicemain;

import android.content.Context;

import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.File;

/**
 * Settings the cloud SDK is started with: the application context (initSdk, once at start) and
 * the CA certificate file its TLS connections trust (setCaInfo, once the certificate has been
 * copied out of the assets).
 */
public class CloudSdkConfig {

    private static final CloudSdkConfig INSTANCE = new CloudSdkConfig();

    private Context context;
    private String caInfo = "";

    private CloudSdkConfig() {
    }

    public static CloudSdkConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void initSdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LogHelper.d("CloudSdkConfig", "cloud sdk initialised", null);
    }

    /** Keeps the CA file path; a path that names no readable file is ignored. */
    public synchronized void setCaInfo(String path) {
        if (path != null && new File(path).canRead()) {
            caInfo = path;
        }
    }
}
