/*
 * Model calls that check whether a device's solar work mode is valid and read it as a
 * SolarWorkMode; both may throw BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.exception.BusinessException

public interface SolarWorkModeModel {
    @Throws(BusinessException::class)
    fun isWorkModeValid(device: Device): Boolean
    @Throws(BusinessException::class)
    fun getWorkMode(device: Device): SolarWorkMode
}
