/*
 * Serializable holder pairing an account string with a state string; both stay null until set
 * through the plain setters.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

public class AccountState implements Serializable {
    private String account;
    private String state;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
