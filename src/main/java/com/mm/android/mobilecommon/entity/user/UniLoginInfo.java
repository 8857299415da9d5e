/*
 * Holds a session id, a user name and a token as plain strings, each null until set; the setters
 * store any value, including null, without checks.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniLoginInfo implements Serializable {
    private String sessionId;
    private String username;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
