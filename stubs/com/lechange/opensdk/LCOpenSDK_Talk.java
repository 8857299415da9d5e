/*
 * Stand-in for the vendor cloud open SDK's two-way talk (com.lechange.opensdk.LCOpenSDK_Talk). It
 * carries no audio: for a talker description it reports the talk as opened (result "4", type 0)
 * on the main thread, and keeps the sound and sampling flags the caller switches.
 */
package com.lechange.opensdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Talk {

    private LCOpenSDK_TalkerListener listener;
    private int enhanceMode;
    private boolean talking;
    private boolean sampling;
    private boolean sound;

    public void setListener(LCOpenSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public LCOpenSDK_TalkerListener getListener() {
        return listener;
    }

    public void setSEnhanceMode(int mode) {
        enhanceMode = mode;
    }

    public int playTalkWithJsonString(String json) {
        final String result;
        try {
            new JSONObject(json);
            talking = true;
            result = "4";
        } catch (JSONException | NullPointerException e) {
            talking = false;
            post(listener, "7");
            return -1;
        }
        post(listener, result);
        return 0;
    }

    private static void post(final LCOpenSDK_TalkerListener l, final String result) {
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onTalkResult(result, 0));
        }
    }

    public int stopTalk() {
        talking = false;
        return 0;
    }

    public boolean startSampleAudio() {
        sampling = talking;
        return sampling;
    }

    public boolean stopSampleAudio() {
        sampling = false;
        return true;
    }

    public boolean playSound() {
        sound = talking;
        return sound;
    }

    public boolean stopSound() {
        sound = false;
        return true;
    }
}
