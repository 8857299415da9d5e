/*
 * Stand-in for the third-party sign-in services (Google, Facebook, LINE) behind the sign-in SDKs: each keeps the
 * tokens it issued and the user each names. The outside world issues them (the phone's Play services, the Facebook
 * app or LINE's page answering the app, as drive's `signin` does), and the cloud stand-in asks which user a token the
 * app hands it names (userOf; null: a token no service issued, which the cloud refuses). Nothing goes to the network.
 */
package com.cloud.server;

import java.util.HashMap;
import java.util.Map;

public final class SignInServices {

    /** The user each issued token names, by service type (google, facebook or line) and token. */
    private static final Map<String, String> USERS = new HashMap<>();

    private SignInServices() {
    }

    /** The service of this type issues a token for its user userId. */
    public static synchronized void issue(String type, String token, String userId) {
        USERS.put(type + "\n" + token, userId);
    }

    /** The user the service of this type issued the token for; null when it issued no such token. */
    public static synchronized String userOf(String type, String token) {
        return USERS.get(type + "\n" + token);
    }
}
