/*
 * Implements the UPnP operations by calling the device service with the device's IP and
 * credentials, off the main thread. getUPnPStatus and setUPnPEnable run in viewModelScope on the
 * IO dispatcher and post their results to LiveData. setUPnPStatusAsync runs on a shared thread
 * pool, rewrites the fetched port configs and posts nothing. queryDeviceStateUpnp and
 * setUPnPStatus have empty bodies.
 */
package com.mm.android.mobilecommon.viewmodel.UPnP

import androidx.lifecycle.viewModelScope

import com.company.NetSDK.CFG_UPNP_INFO
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig
import com.mm.android.mobilecommon.entity.wifi.UPnPResult
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.base.ThreadPool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sdk.AppContext

class UPnPDCouldViewModel : BaseUPnPViewModel() {
    override fun getUPnPStatus(mDevice: Device?) {
        // A null device returns without posting anything, so observers get no update.
        if (mDevice == null) {
            return
        }
        viewModelScope.launch {
            // The blocking service call runs on the IO dispatcher; the coroutine then resumes on
            // viewModelScope's main dispatcher.
            val mConfig = withContext(Dispatchers.IO) {
                try {
                    AppContext.getDeviceService().getUpnpResult(mDevice.ip, mDevice.userName, mDevice.passWord, 15000)
                } catch (e: BusinessException) {
                    e.printStackTrace()
                    // A BusinessException becomes null, and the null skips the post below, so a
                    // failed query leaves mUPnPConfig at its previous value.
                    null
                }
            }
            mConfig?.run {
                mUPnPConfig.postValue(this)
            }
        }
    }

    override fun queryDeviceStateUpnp(mDevice: Device?, mUpnpInfo: CFG_UPNP_INFO?) {

    }

    override fun setUPnPEnable(mDevice: Device?, info: CFG_UPNP_INFO?, configs: List<UPnPConfig>, result: UPnPResult?) {
        // The event report is uploaded before the null check, so it fires even when no device is
        // given.
        DHPerformanceEngine.uploadEventReport(AppContext.getAppProvider().getAppContext(), DHPerformanceEngine.EventID.account_device_add_upnp.toString())
        if (mDevice == null) {
            return
        }
        // Loading is shown before the launch and hidden only after the result is posted, on both
        // the success and the BusinessException path.
        showLoading.postValue(true)
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                try {
                    // The overall enable flag comes from result, while the per-entry flags come
                    // from configs as given.
                    AppContext.getDeviceService().setUpnpConfigs(mDevice.ip, mDevice.userName, mDevice.passWord,
                        result!!.enable, configs, 15000)
                } catch (e: BusinessException) {
                    e.printStackTrace()
                    // Failure is reported as false on mSetUPnPEnableResult rather than thrown.
                    false
                }
            }
            mSetUPnPEnableResult.postValue(success)
            showLoading.postValue(false)
        }
    }

    override fun setUPnPStatus(mDevice: Device?, status: Boolean) {

    }

    override fun setUPnPStatusAsync(mDevice: Device?, enable: Boolean) {
        DHPerformanceEngine.uploadEventReport(AppContext.getAppProvider().getAppContext(), DHPerformanceEngine.EventID.account_device_add_upnp.toString())
        if (mDevice == null) {
            return
        }
        // Runs on the shared pool rather than in viewModelScope, so the work is not tied to the
        // view model's cancellation and updates no LiveData.
        ThreadPool.getInstance().execute {
            try {
                val configs =
                    AppContext.getDeviceService().getUpnpResult(mDevice.ip, mDevice.userName, mDevice.passWord, 15000).upnpConfigs
                // Only when enabling, each entry is switched on only if its innerPort is "37777"
                // and its name is "TCP", and every other entry is switched off. For example, an
                // entry with innerPort "80" ends up disabled. When disabling, entries keep their
                // fetched flags.
                if (enable && configs != null) {
                    for (i in configs.indices) {
                        configs[i].enable = configs[i].innerPort == "37777" && configs[i].name == "TCP"
                    }
                }
                // Writes the configs back with the same enable flag. The returned value is not
                // used, and a BusinessException from either call is only printed.
                AppContext.getDeviceService().setUpnpConfigs(mDevice.ip, mDevice.userName, mDevice.passWord, enable, configs, 15000)
            } catch (e: BusinessException) {
                e.printStackTrace()
            }
        }
    }
}
