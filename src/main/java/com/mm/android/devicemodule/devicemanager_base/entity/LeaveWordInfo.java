package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One leave-word (visitor message) record of a door device, or a row of the grouped list: a date header
 * (header, groupStart on the first row of a day) or an empty placeholder that fills a row.
 */
public class LeaveWordInfo implements Parcelable {

    /** "yyyy-MM-dd HH:mm:ss". */
    private String startTime;
    private String endTime;
    /** Length of the message (ms from the device, the cloud's length otherwise); 0 when unknown. */
    private long length;
    /** The record's file on the device or in the cloud. */
    private String filePath;
    /** The thumbnail's path on the device (or its address in the cloud). */
    private String thumbnailPath;
    /** Where the thumbnail is kept on the phone. */
    private String localPath;
    /** The day of the row, "yyyy-MM-dd". */
    public String date;
    private boolean header;
    private boolean groupStart;
    private boolean placeholder;

    public LeaveWordInfo() {
    }

    protected LeaveWordInfo(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        length = in.readLong();
        filePath = in.readString();
        thumbnailPath = in.readString();
        localPath = in.readString();
        date = in.readString();
        header = in.readByte() != 0;
        groupStart = in.readByte() != 0;
        placeholder = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeLong(length);
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeString(localPath);
        dest.writeString(date);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeByte((byte) (groupStart ? 1 : 0));
        dest.writeByte((byte) (placeholder ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeaveWordInfo> CREATOR = new Creator<LeaveWordInfo>() {
        @Override
        public LeaveWordInfo createFromParcel(Parcel in) {
            return new LeaveWordInfo(in);
        }

        @Override
        public LeaveWordInfo[] newArray(int size) {
            return new LeaveWordInfo[size];
        }
    };

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isGroupStart() {
        return groupStart;
    }

    public void setGroupStart(boolean groupStart) {
        this.groupStart = groupStart;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
