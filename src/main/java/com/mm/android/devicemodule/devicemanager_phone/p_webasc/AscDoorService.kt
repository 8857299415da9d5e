/*
 * Blocking wrappers over the device service. One lists a device's door channels, the other opens a
 * door by index and returns the boolean result. Both pass 30000 and let BusinessException
 * propagate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.AscDoorChannel
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

class AscDoorService {
    @Throws(BusinessException::class)
    fun getDoorChannels(deviceEntity: DeviceEntity): List<AscDoorChannel> {
        return AppContext.getDeviceService().getDoorChannelList(deviceEntity, 30000)
    }

    @Throws(BusinessException::class)
    fun openDoor(deviceEntity: DeviceEntity, doorIndex: Int): Boolean {
        return AppContext.getDeviceService().openDoor(deviceEntity, doorIndex, 30000)
    }
}
