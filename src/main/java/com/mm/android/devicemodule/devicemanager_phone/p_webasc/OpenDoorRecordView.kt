/*
 * View callbacks for open-door records: a list of rows, an empty state, or an error message that
 * may be null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord
import com.mm.android.mobilecommon.mvp.IBaseView
import java.util.ArrayList

interface OpenDoorRecordView: IBaseView {
    fun showOpenDoorRecords(records: ArrayList<AccessControlOpenRecord>)
    fun showEmptyView()
    fun showRecordsError(message: String?)
}
