/*
 * Serializable bean of three strings for one country: a short name, a full name and a format. All
 * three start null and are reached only through the plain accessors.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class CountryBean implements Serializable {
    private String shortName;
    private String format;
    private String fullName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
