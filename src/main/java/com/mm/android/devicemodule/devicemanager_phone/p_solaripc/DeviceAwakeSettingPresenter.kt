/*
 * Loads and checks a device's solar work mode through the model on the IO dispatcher, then reports
 * the outcome to the view on the main thread. Each request shows a progress dialog first and hides
 * it after the view has been told the result. All work runs in one coroutine scope, and uninit
 * cancels that scope.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import app.res2.StringRes
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceAwakeSettingPresenter<T : SolarWorkModeView, M : SolarWorkModeModel>(view: T)
    :BasePresenter<T>(view),SolarWorkModePresenter {

    /**
     * Always a SolarWorkModeModelImpl, whatever M is; the cast to M is not checked at runtime.
     */
    private val model: M = SolarWorkModeModelImpl() as M
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Main keeps the view
     * calls on the UI thread.
     */
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    override fun onGetWorkMode(device: Device) {
        scope.launch {
            (mView.get() as SolarWorkModeView).showProgressDialog(StringRes.common_msg_wait, false)
            var solarWorkMode: SolarWorkMode? = null
            var errorTip:String? = null
            // 1: work mode loaded, 2: error code 3067, -1: other failure
            val result = withContext(Dispatchers.IO) {
                try {
                    solarWorkMode = model.getWorkMode(device)
                    return@withContext 1
                } catch (e: BusinessException) {
                    // Code 3067 is not reported as an error: the view gets showLoading, and
                    // errorTip stays null.
                    return@withContext if (e.errorCode == 3067) {
                        2
                    } else {
                        errorTip = e.errorDescription
                        -1
                    }
                }
            }

            when (result) {
                // solarWorkMode is assigned only on the path that returns 1, so it is set here.
                1 -> (mView.get() as SolarWorkModeView).showWorkMode(solarWorkMode!!)
                2 -> (mView.get() as SolarWorkModeView)
                    .showLoading()
                else -> (mView.get() as SolarWorkModeView)
                    .showSetFailed(errorTip!!)
            }
            (mView.get() as SolarWorkModeView).hideProgressDialog()
        }
    }

    override fun onCheckWorkMode(device: Device) {
        scope.launch {
            (mView.get() as SolarWorkModeView).showProgressDialog(StringRes.common_msg_wait, false)
            var errorTip:String? = null
            val result = withContext(Dispatchers.IO) {
                try {
                    return@withContext model.isWorkModeValid(device)
                } catch (e: BusinessException) {
                    errorTip = e.errorDescription
                    return@withContext false
                }
            }

            // A valid mode leads to showNoDevice. A false result or a BusinessException leads to
            // showGetFailed.
            if (result){
                (mView.get() as SolarWorkModeView).showNoDevice()
            }else{
                (mView.get() as SolarWorkModeView).showGetFailed(
                    errorTip ?: mView.get()!!.contextInfo.getString(StringRes.common_msg_get_cfg_failed))
            }
            (mView.get() as SolarWorkModeView).hideProgressDialog()
        }
    }

    override fun uninit() {
        super.uninit()
        // Cancelling stops pending launches, so their view calls do not run after uninit.
        scope.cancel()
    }

    fun getModel():M{
        return model
    }

    companion object

}
