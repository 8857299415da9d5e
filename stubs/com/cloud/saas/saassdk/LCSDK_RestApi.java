/*
 * Stand-in for the vendor cloud REST SDK (com.cloud.saas.saassdk.LCSDK_RestApi). It keeps the server
 * address, the client id and secret and the client's UA info. The app passes either its client id and
 * secret or "uuid\<user id>" with the login name; neither is a session: the cloud session is the one
 * the sign-in set (CloudBussiness).
 */
package com.cloud.saas.saassdk;

import com.cloud.server.CloudServer;

public class LCSDK_RestApi {

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String clientId;
    private String clientSecret;
    private String clientUa;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public void init(String host, int protocol, String clientId, String secret) {
        this.clientId = clientId;
        this.clientSecret = secret;
        CloudServer.instance().setServer("rest", host);
    }

    public void setClientUaInfo(String clientType, String clientVersion, String os, String model, String age) {
        clientUa = clientType + "/" + clientVersion + " (" + os + "; " + model + ")";
    }
}
