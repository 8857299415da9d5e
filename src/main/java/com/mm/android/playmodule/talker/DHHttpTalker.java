package com.mm.android.playmodule.talker;

/**
 * Talk to a cloud device over an HTTP talk link (devices with the TSV abilities).
 */
public class DHHttpTalker extends BaseTalker {
    private DHHttpTalkerParam param;

    public DHHttpTalker(DHHttpTalkerParam param) {
        super("DHHttpTalker");
        this.param = param;
    }

    public DHHttpTalkerParam getParam() {
        return param;
    }
}
