/*
 * Saves one fault configuration entry for a device through RxThread and posts the service's result
 * to FaultConfigHandler as message what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe
import sdk.AppContext

class FaultConfigTask(private val mHandler: FaultConfigHandler, private val deviceId: String, private val faultCfgCatalog: String, private val event: Boolean) : BaseRxOnSubscribe(mHandler) {
    @Throws(BusinessException::class)
    override fun doTask() {
        // A BusinessException thrown here skips the post below.
        val result = AppContext.getDeviceService().setAlarmBoxFaultConfig(deviceId, faultCfgCatalog, event, 15000)

        mHandler.obtainMessage(1, result).sendToTarget()
    }

}
