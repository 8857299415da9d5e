/*
 * Serializable result of a check, holding a validity flag and an access token string. The flag is
 * false until setValid(true) is called, and the token may be null.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class VerifyEncryptInfo implements Serializable {
    private boolean valid;
    private String accessToken;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
