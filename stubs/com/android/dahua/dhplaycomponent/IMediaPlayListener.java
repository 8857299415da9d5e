// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/**
 * Play callbacks of a window. They arrive on the main thread. Times are seconds.
 */
public abstract class IMediaPlayListener {
    /** Size of the frames the window shows. */
    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    public void onReceiveData(int winIndex, int rate) {
    }

    public void onReceiveData(int winIndex, byte[] frameInfo, int type) {
    }

    /** Time of the frame being shown. */
    public void onPlayTime(int winIndex, long time) {
    }

    /** Time range of a local file. */
    public void onFileTime(int winIndex, long startTime, long endTime) {
    }

    /** Time of the recording's frame being shown (seconds) and its stamp (milliseconds). */
    public void onPlayerTimeAndStamp(int winIndex, long startTime, long endTime) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }

    /** State of the window's stream, with an error code (0 when none). */
    public void onPlayeStatusCallback(int winIndex, PlayStatusType playStatusType, int code) {
    }

    public void onStreamLogInfo(int winIndex, String streamLogInfo) {
    }

    public void onProgressStatus(int winIndex, String percentText) {
    }
}
