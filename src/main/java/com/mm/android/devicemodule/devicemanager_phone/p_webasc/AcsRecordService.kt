/*
 * Wraps the device service's door access card record query, forwarding device, query date and
 * offset plus 30000. A BusinessException from that call reaches the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

class AcsRecordService {
    @Throws(BusinessException::class)
    fun getDoorAccessRecords(deviceEntity: DeviceEntity, queryDate: String?, offset: Int): List<DoorAccessCardRecordMessage>? {
        return AppContext.getDeviceService().getDoorAccessCardRecords(deviceEntity, queryDate, offset, 30000)
    }
}
