/*
 * Names a download by file name and record id, both strings held as given; the accessors keep the
 * field prefix in their names, as getmFileName and getmRecordId.
 */
package com.mm.android.mobilecommon.entity.download;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    private String mFileName;
    private String mRecordId;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmRecordId() {
        return mRecordId;
    }

    public void setmRecordId(String mRecordId) {
        this.mRecordId = mRecordId;
    }
}
