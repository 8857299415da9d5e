package com.mm.android.mobilecommon.utils;

import com.company.NetSDK.CFG_TIME_SECTION;

import java.util.Locale;

/** Text forms of device SDK values. */
public class NetSDKUtils {

    /** A schedule section as "HH:mm:ss-HH:mm:ss". */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        if (section == null) {
            return "";
        }
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }
}
