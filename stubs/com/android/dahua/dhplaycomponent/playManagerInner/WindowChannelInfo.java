// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.Hashtable;

/**
 * What one window holds: its index, its camera (null when empty) and the app's extra attributes.
 */
public class WindowChannelInfo {
    public int winIndex;
    public Camera cameraParam;
    private final Hashtable<String, Object> extandAttributes = new Hashtable<>();
    /** The app's mark that this window's audio is wanted open. */
    private boolean openAudio;

    public WindowChannelInfo(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }

    public Object getExtandAttributeValue(String key) {
        return key == null ? null : extandAttributes.get(key);
    }

    public void putExtandAttributes(Hashtable<String, Object> attributes) {
        if (attributes != null) {
            extandAttributes.putAll(attributes);
        }
    }

    public void clearExtandAttributes() {
        extandAttributes.clear();
    }
}
