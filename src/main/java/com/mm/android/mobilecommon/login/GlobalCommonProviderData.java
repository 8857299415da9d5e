/*
 * Lazily created singleton holding a context, access token, user name, check code and debug flag.
 * setCommonProviderData sets all five together and the getters read them back; before that call
 * they are null or false.
 */
package com.mm.android.mobilecommon.login;

import android.content.Context;

/** Account data that the cloud bridge publishes for the other modules after sign-in. */
public class GlobalCommonProviderData {

    private static GlobalCommonProviderData sInstance;

    private Context context;
    private String accessToken;
    private String username;
    private String checkCode;
    private boolean debug;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized GlobalCommonProviderData getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalCommonProviderData();
        }
        return sInstance;
    }

    /**
     * Overwrites every field at once, so changing one value means passing all the others again.
     */
    public void setCommonProviderData(Context context, String accessToken, String username, String checkCode, boolean debug) {
        this.context = context;
        this.accessToken = accessToken;
        this.username = username;
        this.checkCode = checkCode;
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        // Returns an empty string instead of null, while the other string getters return null
        // before the data is set.
        return username == null ? "" : username;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public boolean isDebug() {
        return debug;
    }
}
