/*
 * Serializable record of four strings: the begin and end of a summer-time period, an area index
 * and a time zone. All four are kept as text, with no parsing or checks here.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SummerTimeInfo implements Serializable {
    private String beginSumTime;
    private String endSumTime;
    /**
     * The index is a string, so callers must convert it to a number themselves.
     */
    private String areaIndex;
    private String timeZone;

    public String getBeginSumTime() {
        return beginSumTime;
    }

    public void setBeginSumTime(String beginSumTime) {
        this.beginSumTime = beginSumTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
