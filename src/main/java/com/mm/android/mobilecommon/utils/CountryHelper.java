package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/**
 * Countries (ISO 3166 two-letter codes) where an account may be a phone number, and their
 * calling codes. Only China is offered phone accounts.
 */
public class CountryHelper {

    private static final String[][] PHONE_COUNTRIES = {
            {"CN", "86"},
    };

    public static boolean supportPhone(String country) {
        return getCountryNum(country).length() > 0;
    }

    /** The calling code of a country that supports phone accounts; "" for any other. */
    public static String getCountryNum(String country) {
        if (country == null) {
            return "";
        }
        String code = country.trim().toUpperCase(Locale.US);
        for (String[] c : PHONE_COUNTRIES) {
            if (c[0].equals(code)) {
                return c[1];
            }
        }
        return "";
    }
}
