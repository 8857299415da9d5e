/*
 * Stand-in for the vendor cloud open SDK's talk listener (com.lechange.opensdk.
 * LCOpenSDK_TalkerListener): callbacks with empty defaults.
 */
package com.lechange.opensdk;

public class LCOpenSDK_TalkerListener {

    public void onTalkResult(String result, int type) {
    }

    public void onStreamLogInfo(String info) {
    }

    public void onProgressStatus(String status) {
    }
}
