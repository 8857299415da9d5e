/*
 * Implements the work-mode model by passing both calls to the AppContext device service with a
 * fixed wait value; any BusinessException reaches the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

public class SolarWorkModeModelImpl : SolarWorkModeModel {
    
    @Throws(BusinessException::class)
    override fun isWorkModeValid(device: Device): Boolean {
        return AppContext.getDeviceService().isSolarWorkModeValid(device, 15000)
    }

    @Throws(BusinessException::class)
    override fun getWorkMode(device: Device): SolarWorkMode {
        // Reading passes 60 * 1000 = 60000, four times the 15000 used for the validity check.
        return AppContext.getDeviceService().getSolarWorkMode(device, 60 * 1000)
    }
}
