package com.mm.android.playmodule.base;

import java.io.Serializable;
import java.util.Date;

/** The day and record type a playback window shows; passed in bundles under "PBExtandInfo". */
public class PBExtandInfo implements Serializable {
    private final Date date;
    private final PBRecordType pbRecordType;

    public PBExtandInfo(Date date, PBRecordType pbRecordType) {
        this.date = date;
        this.pbRecordType = pbRecordType;
    }

    public Date getDate() {
        return date;
    }

    public PBRecordType getPbRecordType() {
        return pbRecordType;
    }
}
