package com.mm.android.playmodule.base;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.List;

/**
 * What PlayHelper.getPlaybackParams needs to build the playback cameras of some channels: the
 * first window, the channels, the time range in seconds, the record files found, and the cloud
 * file id or key when there is one.
 */
public class PlaybackParams {
    public Context context;
    /** The window of the first channel; the others follow. */
    public int windowIndex;
    public List<Integer> channelIds;
    public int startTime;
    public int endTime;
    public int offsetTime;
    public int streamType;
    public int recordType;
    public int playbackType;
    public int recordFileType;
    public int flags;
    public String fileName;
    public String fileId;
    public String psk;
    public String extra;
    public List<NET_RECORDFILE_INFO> recordFiles;
}
