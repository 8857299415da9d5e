/*
 * Serializable bean with two constructors. The no-argument one leaves the text and type null and
 * the count at zero, for code that fills the fields through setters. The three-argument one sets
 * all fields in one step.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** One category of a help search: its title, how many documents matched, and its help type. */
public class HelperSearchResultInfo implements Serializable {
    private String resultText;
    /**
     * Not checked against any list of documents, and a negative value is stored as given.
     */
    private int resultCount;
    private String resultType;

    public HelperSearchResultInfo() {
    }

    public HelperSearchResultInfo(String resultText, int resultCount, String resultType) {
        this.resultText = resultText;
        this.resultCount = resultCount;
        this.resultType = resultType;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * Returned as stored; a bean built with the no-argument constructor gives null until
     * setResultType is called.
     */
    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
