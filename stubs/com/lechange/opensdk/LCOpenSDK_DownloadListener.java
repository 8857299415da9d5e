/*
 * Stand-in for the vendor cloud open SDK's download listener (com.lechange.opensdk.
 * LCOpenSDK_DownloadListener): callbacks with empty defaults.
 */
package com.lechange.opensdk;

public class LCOpenSDK_DownloadListener {

    public void onDownloadProgress(int index, float progress, int received) {
    }

    public void onDownloadReceiveData(int index, int dataLen) {
    }

    public void onDownloadState(int index, String code, int type) {
    }
}
