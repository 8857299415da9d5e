package com.mm.android.playmodule.talker;

/**
 * Talk to a cloud device over an RTSP talk link.
 */
public class RTSPTalker extends BaseTalker {
    private RTSPTalkerParam param;

    public RTSPTalker(RTSPTalkerParam param) {
        super("RTSPTalker");
        this.param = param;
    }

    public RTSPTalkerParam getParam() {
        return param;
    }
}
