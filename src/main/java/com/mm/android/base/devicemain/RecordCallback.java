/*
 * Callback contract: queryRecords takes request parameters and a record list, and onResult takes a
 * handle and an untyped result.
 */
package com.mm.android.base.devicemain;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordCallback {
    int queryRecords(RecReqParams params, List<RecordInfo> records);

    void onResult(long handle, Object result);
}
