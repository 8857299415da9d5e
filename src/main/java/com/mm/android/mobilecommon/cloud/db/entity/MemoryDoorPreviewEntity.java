package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A cloud channel that was open in the door preview when it was left, so it can be reopened. */
@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sn;
    @DatabaseField
    private int channelNum;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
