/*
 * Declares a presenter that loads a device entity's door channels and opens one door by its index.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface IAscDoorPresenter: IBasePresenter {
    fun getDoorChannels(deviceEntity: DeviceEntity)
    fun openDoor(deviceEntity: DeviceEntity, doorIndex: Int)
}
