/*
 * Stand-in for the vendor cloud open SDK's record download (com.lechange.opensdk.LCOpenSDK_Download).
 * The in-memory cloud keeps record entries but no video, so a download is refused: the state "-1"
 * is reported to the listener and -1 returned.
 */
package com.lechange.opensdk;

public class LCOpenSDK_Download {

    private static LCOpenSDK_DownloadListener listener;

    public static void setListener(LCOpenSDK_DownloadListener l) {
        listener = l;
    }

    public static int startDownloadWithJsonString(int index, String json) {
        LCOpenSDK_DownloadListener l = listener;
        if (l != null) {
            l.onDownloadState(index, "-1", 0);
        }
        return -1;
    }
}
