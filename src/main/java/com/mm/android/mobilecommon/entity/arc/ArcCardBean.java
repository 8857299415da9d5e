/*
 * Public-field holder: a result flag, a card id and user info kept as a string.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcCardBean implements Serializable {
    public boolean result;
    public String cardId;
    public String userInfo;

    public static class UserInfo implements Serializable {
    }
}
