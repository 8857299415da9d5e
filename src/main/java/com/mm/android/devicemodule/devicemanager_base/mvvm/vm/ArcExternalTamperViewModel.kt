/*
 * Sends an external tamper setting for a device part to the device service and reports the outcome
 * through LiveData. The call runs in viewModelScope on the IO dispatcher and posts Loading, then
 * either Success with the enable flag or Failure. A thrown BusinessException is logged and also
 * posted to exceptionLiveData.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.exception.BusinessException
import logging.ErrorLogger
import state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class ArcExternalTamperViewModel : BaseViewModel() {

    val enableLiveData = MutableLiveData<Boolean>()

    fun updateExternalTamper(deviceId: String,devUser: String, devPassword: String, partSn: String, enable: Boolean, externalSensorType: String) {
        viewModelScope.launch {
            // The work runs on Dispatchers.IO, so every update uses postValue, because setValue
            // throws off the main thread. The coroutine is cancelled with viewModelScope when the
            // ViewModel is cleared.
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().updateExternalTamper(
                        deviceId, devUser, devPassword, partSn, enable, externalSensorType, 15000
                    )
                    if (result) {
                        // This is reached only when result is true, so this LiveData only ever
                        // carries true.
                        enableLiveData.postValue(result)
                        stateLiveData.postValue(UiState.Success())
                    } else {
                        stateLiveData.postValue(UiState.Failure())
                    }
                } catch (e: BusinessException) {
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }
}
