package com.mm.android.playmodule.talker;

/**
 * Talk to a device reached through the device SDK, on its login handle.
 */
public class DirectTalker extends BaseTalker {
    private DirectTalkerParam param;

    public DirectTalker(DirectTalkerParam param) {
        super("DirectTalker");
        this.param = param;
    }

    public DirectTalkerParam getParam() {
        return param;
    }
}
