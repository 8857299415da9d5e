/*
 * Stand-in for the vendor cloud open SDK's client environment (com.lechange.opensdk.api.client.
 * ClientEnvironment): gives the running application's context.
 */
package com.lechange.opensdk.api.client;

import android.content.Context;

public class ClientEnvironment {

    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
