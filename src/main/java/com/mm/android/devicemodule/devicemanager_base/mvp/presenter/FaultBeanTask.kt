package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe
import sdk.AppContext

class FaultBeanTask(private val mHandler: FaultBeanHandler, private val deviceId: String) : BaseRxOnSubscribe(mHandler) {
    @Throws(BusinessException::class)
    override fun doTask() {
        // A null fault bean is reported to the handler as a failure.
        val faultBean = AppContext.getDeviceService().getAlarmBoxFault(deviceId, 15000) ?: throw BusinessException()

        // What code 1 marks success and carries the fault bean.
        mHandler.obtainMessage(1, faultBean).sendToTarget()
    }

}
