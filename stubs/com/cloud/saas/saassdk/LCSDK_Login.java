/*
 * Stand-in for the vendor cloud login SDK (com.cloud.saas.saassdk.LCSDK_Login): the P2P login. It
 * keeps the login server address, the user (app key) and the token it logs in with. The app's
 * cloud session is the one the sign-in set (CloudBussiness); this login does not replace it.
 */
package com.cloud.saas.saassdk;

import com.cloud.server.CloudServer;

public class LCSDK_Login {

    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private String appKey;
    private String token;

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void init(String host, int port, String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
        CloudServer.instance().setServer("login", host + ":" + port);
    }
}
