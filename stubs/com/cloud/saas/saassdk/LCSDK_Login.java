/*
 * Stand-in for the vendor cloud login SDK (com.cloud.saas.saassdk.LCSDK_Login): keeps the login
 * server address and app key, and makes the token the session of the in-memory cloud.
 */
package com.cloud.saas.saassdk;

import com.cloud.server.CloudServer;

public class LCSDK_Login {

    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private String appKey;

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void init(String host, int port, String appKey, String token) {
        this.appKey = appKey;
        CloudServer cloud = CloudServer.instance();
        cloud.setServer("login", host + ":" + port);
        cloud.setSessionToken(token);
    }
}
