/*
 * Serializable wrapper pairing a found count with a list of GetVideoMessageInfo entries.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetVideoMessageInfoWrap implements Serializable {
    /**
     * Set on its own, so it need not equal the size of videoMessageInfos.
     */
    private int found;
    /**
     * Starts empty rather than null, but setVideoMessageInfos can still replace it with null.
     */
    private ArrayList<GetVideoMessageInfo> videoMessageInfos = new ArrayList<>();

    public int getFound() {
        return found;
    }

    public void setFound(int found) {
        this.found = found;
    }

    public ArrayList<GetVideoMessageInfo> getVideoMessageInfos() {
        return videoMessageInfos;
    }

    public void setVideoMessageInfos(ArrayList<GetVideoMessageInfo> videoMessageInfos) {
        this.videoMessageInfos = videoMessageInfos;
    }
}
