/*
 * Holds one channel of a device: id, name, number, an optional cloud ChannelEntity, a preview
 * number, preview and playback stream values, a play stream size and dId. The getters and setters
 * pass values through with no checks.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import java.io.Serializable;

public class Channel implements Serializable {
    private int id;
    private String name;
    private int num;
    /**
     * channelEntity is null until set.
     */
    private ChannelEntity channelEntity;
    /**
     * previewNo starts at -1 while every other int here starts at 0, so code testing whether a
     * preview number was assigned must treat -1, not 0, as the initial value.
     */
    private int previewNo = -1;
    private int previewStream;
    private int playbackStream;
    private int videoPlayStreamSize;
    private int dId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity = channelEntity;
    }

    public int getPreviewNo() {
        return previewNo;
    }

    public void setPreviewNo(int previewNo) {
        this.previewNo = previewNo;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    /**
     * The accessor names keep the field's lower-case d, as getdId and setdId.
     */
    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }
}
