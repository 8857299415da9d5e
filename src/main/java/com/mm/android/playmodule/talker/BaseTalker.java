package com.mm.android.playmodule.talker;

/**
 * A talk session as the talk SDK takes it: TalkDispatcher turns the talker into JSON
 * (LCOpenSDK_Talk.playTalkWithJsonString), where className names the kind of session and the
 * subclass carries its parameters.
 */
public abstract class BaseTalker {
    protected String className;
    /** Voice level under which captured sound is not sent. */
    protected int threshold;

    protected BaseTalker(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }
}
