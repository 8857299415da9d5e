/*
 * Stand-in for the vendor play library's manager (com.lechange.common.play.PlayManager); the app
 * uses only its record file types.
 */
package com.lechange.common.play;

public class PlayManager {

    public enum RECORD_TYPE { RECORDER_TYPE_DAV, RECORDER_TYPE_MP4 }
}
