// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * One device record file of a playback camera. Times are seconds.
 */
public class RecordFileInfo {
    public int ch;
    public int size;
    public int driveNo;
    public int startCluster;
    public int recordFileType;
    public int importantReCId;
    public int hint;
    public int recType;
    public String fileName;
    public int beginTime;
    public int endTime;
}
