/*
 * Declares model calls for a device's solar schedule: checking validity, setting day and night
 * intervals under a mode, and saving WakeupTimeSection lists; each may throw BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException

interface SolarScheduleModel {
    @Throws(BusinessException::class)
    fun isScheduleValid(device: Device): Boolean
    @Throws(BusinessException::class)
    fun setSchedule(device: Device, dayInterval: String?, nightInterval: String?, mode: String): Boolean
    @Throws(BusinessException::class)
    fun saveScheduleData(device: Device, data: MutableList<WakeupTimeSection>, mode: String): Boolean
}
