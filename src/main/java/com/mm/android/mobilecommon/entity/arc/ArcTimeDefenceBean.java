/*
 * Holds one timed arming schedule: an int id, names, a time string, repeat days as an int, a
 * force-arming value, an enable flag, the covered addresses with their names, and a scene id. It
 * only stores values: setters keep what they are given and getters return the same references.
 * Numeric and boolean fields default to 0 or false until set.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

public class ArcTimeDefenceBean implements Serializable {
    /**
     * This is a primitive int, so an unset id reads 0 rather than null.
     */
    private int timeProfileId;
    private String timeName;
    private List<Integer> profileAddress;
    /**
     * This raw List has an element type that the compiler never checks, so readers must cast each
     * element.
     */
    private List profileAddressName;
    private String profileName;
    private String time;
    /**
     * The repeat days are a single primitive int, 0 until set; nothing here checks its range.
     */
    private int timeRepeatDay;
    /**
     * This is kept as a string, not a boolean, and is null until set.
     */
    private String forceArming;
    private boolean timeEnable;
    private String profileSceneId;

    public int getTimeProfileId() {
        return timeProfileId;
    }

    public void setTimeProfileId(int timeProfileId) {
        this.timeProfileId = timeProfileId;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public List<Integer> getProfileAddress() {
        return profileAddress;
    }

    public void setProfileAddress(List<Integer> profileAddress) {
        this.profileAddress = profileAddress;
    }

    public List getProfileAddressName() {
        return profileAddressName;
    }

    public void setProfileAddressName(List profileAddressName) {
        this.profileAddressName = profileAddressName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeRepeatDay() {
        return timeRepeatDay;
    }

    public void setTimeRepeatDay(int timeRepeatDay) {
        this.timeRepeatDay = timeRepeatDay;
    }

    public String getForceArming() {
        return forceArming;
    }

    public void setForceArming(String forceArming) {
        this.forceArming = forceArming;
    }

    public boolean getTimeEnable() {
        return timeEnable;
    }

    public void setTimeEnable(boolean timeEnable) {
        this.timeEnable = timeEnable;
    }

    public String getProfileSceneId() {
        return profileSceneId;
    }

    public void setProfileSceneId(String profileSceneId) {
        this.profileSceneId = profileSceneId;
    }
}
