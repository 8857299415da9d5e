// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent;

/**
 * Keeps the sizes and the fish-eye mode that the fish-eye correction works with. The stand-in
 * finds no fish-eye stream, so nothing is corrected.
 */
public class FishEyeComputeHelper {
    private PlayManagerProxy playManager;
    private int screenWidth;
    private int screenHeight;
    private boolean portrait;
    private int videoWidth;
    private int videoHeight;
    private int installType;
    private int correctMode;
    private boolean modeChanged;
    /** The user's gesture on the fish-eye window: the touch point (window coordinates) and zoom span. */
    private int touchX;
    private int touchY;
    private boolean touching;
    private float zoomSpan;

    public void setPlayManager(PlayManagerProxy playManager) {
        this.playManager = playManager;
    }

    public void setScreenResolution(int height, int width, boolean portrait) {
        this.screenHeight = height;
        this.screenWidth = width;
        this.portrait = portrait;
    }

    public void setPlayWindowResolution(int height, int width) {
        this.videoHeight = height;
        this.videoWidth = width;
    }

    public void setFishEyeType(int installType, int correctMode) {
        this.installType = installType;
        this.correctMode = correctMode;
    }

    public void setFishEyeModeChange() {
        modeChanged = true;
    }

    public void clearFishEyeModeChange() {
        modeChanged = false;
    }
    public void doUserTouchClick(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public void doUserTouchBegin(int x, int y) {
        touching = true;
        touchX = x;
        touchY = y;
    }

    public void doUserTouchMoving(int x, int y) {
        if (touching) {
            touchX = x;
            touchY = y;
        }
    }

    public void doUserTouchEnd(int x, int y) {
        touching = false;
        touchX = x;
        touchY = y;
    }

    public void doUserZooming(float span) {
        zoomSpan = span;
    }
}
