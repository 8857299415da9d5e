package com.mm.android.mobilecommon.entity.helper;

import java.io.Serializable;

public class HelperBean implements Serializable {
    /** Help topic key, e.g. "help_Home", sent to the help page as its document type. */
    private String helpType;
    private String helpText;

    public HelperBean() {
    }

    public HelperBean(String helpType, String helpText) {
        this.helpType = helpType;
        this.helpText = helpText;
    }

    public String getHelpType() {
        return helpType;
    }

    public void setHelpType(String helpType) {
        this.helpType = helpType;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}
