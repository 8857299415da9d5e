/*
 * Reads and writes a device's UPnP enable switch over the NetSDK web-transmit channel and
 * publishes results as LiveData. getUPnPStatus fetches the config on an IO thread, keeps the raw
 * JSON text and parses its Enable flag into a new UPnPResponse. setUPnPStatus sends that same
 * object back through UPnPRequests, so a fetch must come first to supply the JSON. Both paths need
 * a nonzero login handle; showLoading and toastTip drive the UI.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import res.StringRes
import com.company.NetSDK.INetSDK
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.StringUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class UPnPConfigViewModel : ViewModel() {
    /**
     * Latest config, exposed through getUPnPResponse and also reposted after a failed set so the
     * view can restore its switch.
     */
    private val uPnPResponse = MutableLiveData<UPnPResponse?>()
    val showLoading = MutableLiveData<Boolean>()
    val toastTip = MutableLiveData<Int>()

    /**
     * Expects uPnPResponse to already hold the enable value the user chose; on failure that value
     * is flipped back before reposting.
     */
    fun setUPnPStatus(device: Device, uPnPResponse : UPnPResponse?) {
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                val loginHandle = LoginModule.instance().getLoginHandle(device)
                // A zero handle means there is no usable login, so nothing is sent and the change
                // is undone.
                if (loginHandle.handle == 0L) {
                    showLoading.postValue(false)
                    toastTip.postValue(StringRes.device_function_control_failed)
                    // Inverting enable returns the object to its state before the user's toggle,
                    // so observers show the old value.
                    uPnPResponse?.let { it.enable = !it.enable }
                    this@UPnPConfigViewModel.uPnPResponse.postValue(uPnPResponse)
                    return@withContext
                }
                val req = UPnPRequests.buildSetConfigRequest(uPnPResponse)

                // Reply buffer of 10 * 1024 = 10240 bytes; on a set, only the success flag is used
                // and the reply is ignored.
                val outBuffer = ByteArray(10 * 1024)
                val flag = INetSDK.TransmitInfoForWeb(loginHandle.handle, req, outBuffer, 10000)
                if (!flag) {
                    // "and 0xFFFF" keeps only the low 16 bits of the error code for the log.
                    LogHelper.d("V1.99.201", "setUPnPStatus error = " + (INetSDK.GetLastError() and 0xFFFF), null)
                    showLoading.postValue(false)
                    toastTip.postValue(StringRes.device_function_control_failed)
                    // Roll the switch back since the device rejected the change
                    uPnPResponse?.enable = !uPnPResponse!!.enable
                    this@UPnPConfigViewModel.uPnPResponse.postValue(uPnPResponse)

                    return@withContext
                }

                showLoading.postValue(false)
                this@UPnPConfigViewModel.uPnPResponse.postValue(uPnPResponse)

            }
        }
    }

    fun getUPnPStatus(device: Device) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val loginHandle = LoginModule.instance().getLoginHandle(device)
                if (loginHandle.handle == 0L) {
                    return@withContext
                }
                val req = UPnPRequests.buildGetConfigRequest()

                val outBuffer = ByteArray(10 * 1024)
                val flag = INetSDK.TransmitInfoForWeb(loginHandle.handle, req, outBuffer, 10000)
                // The buffer is converted before the flag is checked, but the text is only used on
                // success.
                val jsonStr = StringUtility.byteArray2String(outBuffer)
                if (!flag) {
                    LogHelper.d("V1.99.201", "getUPnPStatus error = " + (INetSDK.GetLastError() and 0xFFFF), null)
                    showLoading.postValue(false)
                    return@withContext
                }
                val uPnPResponse = UPnPResponse()
                uPnPResponse.json = jsonStr
                uPnPResponse.enable = parseEnable(jsonStr)
                this@UPnPConfigViewModel.uPnPResponse.postValue(uPnPResponse)
                LogHelper.d("V1.99.201", "getUPnPStatus success = " + jsonStr, null)

                showLoading.postValue(false)
            }
        }
    }

    /**
     * Reads params.table.Enable; org.json getters throw on a missing key or malformed text, and
     * the catch turns that into false, so an unreadable reply shows as disabled.
     */
    private fun parseEnable(jsonStr : String) : Boolean {
        try {
            val jsonObject = JSONObject(jsonStr)
            val paramsObj = jsonObject.getJSONObject("params")
            if (paramsObj != null) {
                val tableObj = paramsObj.getJSONObject("table")
                if (tableObj != null) {
                    return tableObj.getBoolean("Enable")
                }
            }
        }catch (e : Exception) {

        }
        return false
    }

    fun getUPnPResponse(): MutableLiveData<UPnPResponse?> = uPnPResponse

}
