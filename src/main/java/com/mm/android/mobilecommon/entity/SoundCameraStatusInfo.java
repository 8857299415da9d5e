/*
 * Serializable status record holding two light on/off flags, a client local time string and a
 * countdown integer. getClientLocalMillis turns the stored time string into epoch milliseconds.
 * When it cannot, it falls back to the current clock.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SoundCameraStatusInfo implements Serializable {
    private boolean searchLightOn;
    private boolean whiteLightOn;
    private String clientLocalTime;
    private int countDownTime;

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public String getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(String clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    /**
     * clientLocalTime ("yyyyMMdd'T'HHmmss", the phone's local time when the status was asked for) in
     * milliseconds since 1970; the current time when it is missing or unreadable.
     */
    public long getClientLocalMillis() {
        // A null time string skips parsing and goes straight to the current-time fallback.
        if (clientLocalTime != null) {
            try {
                // A new SimpleDateFormat is made on each call because that class is not
                // thread-safe. Locale.US keeps parsing independent of the device locale. The text
                // is read in the default time zone, and the format is lenient by default, so a
                // month of 13 rolls into the next year. Text after the seconds field is ignored.
                java.util.Date date = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.US).parse(clientLocalTime);
                if (date != null) {
                    return date.getTime();
                }
            } catch (java.text.ParseException ignored) {
                // falls through to now
            }
        }
        // Reached for null or unparseable text; the result then reflects the moment of the call,
        // not the time of the status.
        return System.currentTimeMillis();
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
