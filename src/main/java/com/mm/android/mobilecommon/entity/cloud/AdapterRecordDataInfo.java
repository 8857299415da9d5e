/*
 * Wraps one RecordInfo with its source kind (public cloud, private cloud or local) and two flags:
 * whether the public record has been downloaded and whether its thumbnail has loaded in the
 * background.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.mm.android.mobilecommon.entity.RecordInfo;
import java.io.Serializable;

public class AdapterRecordDataInfo implements Serializable {
    private RecordInfo recordInfo;
    /**
     * dataType is null until set, and both flags start false.
     */
    private AdapterRecordDataType dataType;
    private boolean publicRecordDownLoaded;
    private boolean thumbImageBackgroundLoaded;

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public boolean isPublicRecordDownLoaded() {
        return publicRecordDownLoaded;
    }

    public void setPublicRecordDownLoaded(boolean publicRecordDownLoaded) {
        this.publicRecordDownLoaded = publicRecordDownLoaded;
    }

    public boolean getThumbImageBackgroundLoaded() {
        return thumbImageBackgroundLoaded;
    }

    public void setThumbImageBackgroundLoaded(boolean thumbImageBackgroundLoaded) {
        this.thumbImageBackgroundLoaded = thumbImageBackgroundLoaded;
    }

    /**
     * Three source kinds; their ordinal() values 0, 1 and 2 follow declaration order, so
     * reordering the constants changes them.
     */
    public enum AdapterRecordDataType {
        PublicCloudRecord, PrivateCloudRecord, LocalRecord;
    }
}
