package com.mm.android.mobilecommon.common;

/** Tags of the app's push notifications: where a pushed message comes from ("msgSource"). */
public class AppNotificationTag {

    /** The msgSource value of a push, matched by name ignoring case. */
    public enum MsgSourceType {
        /** A device of the account. */
        DEVICE,
        /** An accessory (part) behind an alarm hub. */
        AP,
        /** The platform itself (system notices). */
        SYSTEM
    }
}
