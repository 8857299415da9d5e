/*
 * Stand-in for the vendor cloud REST SDK (com.cloud.saas.saassdk.LCSDK_RestApi). It keeps the server
 * address, the client id and the client's UA info. A client id of the form "uuid\<user>" carries a
 * user token as secret, which becomes the session of the in-memory cloud.
 */
package com.cloud.saas.saassdk;

import com.cloud.server.CloudServer;

public class LCSDK_RestApi {

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String clientId;
    private String clientUa;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public void init(String host, int protocol, String clientId, String secret) {
        this.clientId = clientId;
        CloudServer cloud = CloudServer.instance();
        cloud.setServer("rest", host);
        if (clientId != null && clientId.startsWith("uuid\\")) {
            cloud.setSessionToken(secret);
        }
    }

    public void setClientUaInfo(String clientType, String clientVersion, String os, String model, String age) {
        clientUa = clientType + "/" + clientVersion + " (" + os + "; " + model + ")";
    }
}
