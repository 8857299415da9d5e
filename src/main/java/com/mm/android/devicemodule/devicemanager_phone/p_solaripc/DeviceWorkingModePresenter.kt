/*
 * Contract for loading a device's working mode and saving it with a message code and request id.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface DeviceWorkingModePresenter : IBasePresenter {
    fun loadWorkMode(device: Device?)
    fun saveWorkMode(device: Device?, msgCode: String?, requestId: Int)
}
