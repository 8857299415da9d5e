/*
 * Presenter contract for loading one page of open-door records starting at a given offset.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface OpenDoorRecordPresenter: IBasePresenter {
    fun getAcsOpenDoorRecords(deviceEntity: DeviceEntity, offset: Int)
}
