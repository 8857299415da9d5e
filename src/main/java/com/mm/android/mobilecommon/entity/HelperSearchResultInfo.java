package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class HelperSearchResultInfo implements Serializable {
    private String resultText;
    private String resultCount;

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getResultCount() {
        return resultCount;
    }

    public void setResultCount(String resultCount) {
        this.resultCount = resultCount;
    }
}
