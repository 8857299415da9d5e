package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the timed wake-up interval of a solar camera (requestId 1 = day interval, 2 = night interval, in seconds);
 * the other interval is sent as the device holds it. loadWorkMode wakes the device up and tells the view
 * (setLoading true when it is awake, so the view saves again).
 */
class AwakeTimeIntervalListPresenter<T : DeviceWorkingModeView>(view: T) : BasePresenter<T>(view),
    DeviceWorkingModePresenter {

    private val model: SolarScheduleModel = DeviceWorkingModeRepository()
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun loadWorkMode(device: Device?) {
        if (device == null) return
        scope.launch {
            val awake = withContext(Dispatchers.IO) {
                try {
                    model.isScheduleValid(device)
                } catch (e: BusinessException) {
                    false
                }
            }
            mView.get()?.setLoading(awake)
        }
    }

    override fun saveWorkMode(device: Device?, msgCode: String?, requestId: Int) {
        if (device == null) return
        val wakeup = device.cloudDevice?.workMode?.timedWakeup
        val day = if (requestId == 1) msgCode else wakeup?.dayInterval?.toString()
        val night = if (requestId == 1) wakeup?.nightInterval?.toString() else msgCode
        scope.launch {
            mView.get()?.showProgressDialog()
            var errorCode: Int? = null
            var errorMsg: String? = null
            val result = withContext(Dispatchers.IO) {
                try {
                    model.setSchedule(device, day, night, "TimeInterval")
                } catch (e: BusinessException) {
                    errorCode = e.errorCode
                    errorMsg = e.errorDescription
                    false
                }
            }
            mView.get()?.hideProgressDialog()
            mView.get()?.onSaveResult(result, errorCode, errorMsg)
        }
    }
}
