/*
 * Plain pair of int fields, result and session. Both read 0 until set, and the setters store any
 * value without checks.
 */
package com.mm.android.mobilecommon.entity;

public class InitSmdResponse {
    private int result;

    private int session;

    public int getResult() {
        return result;
    }

    public int getSession() {
        return session;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSession(int session) {
        this.session = session;
    }

}
