/*
 * Stand-in for the vendor cloud SDK's business entry (com.cloud.buss.commonmodule.CloudBussiness):
 * keeps the token-server address and the session it is given; the tasks run under that session in
 * the in-memory cloud (com.cloud.server.CloudServer). Nothing is sent anywhere.
 */
package com.cloud.buss.commonmodule;

import com.cloud.server.CloudServer;

public class CloudBussiness {

    private static final CloudBussiness INSTANCE = new CloudBussiness();

    private String userId;
    private String token;

    public static CloudBussiness getInstance() {
        return INSTANCE;
    }

    public void setResetParams(String host, int port, int https, String userId, String token) {
        this.userId = userId;
        this.token = token;
        CloudServer cloud = CloudServer.instance();
        cloud.setServer("token", (https == 1 ? "https://" : "http://") + host + ":" + port);
        cloud.setSessionToken(token);
    }

    /** The login name the session was last set with ("account\name" for a password login, "token/name" after it). */
    public String getUserId() {
        return userId;
    }

    /** The password (MD5) or token the session was last set with. */
    public String getToken() {
        return token;
    }
}
