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
}
