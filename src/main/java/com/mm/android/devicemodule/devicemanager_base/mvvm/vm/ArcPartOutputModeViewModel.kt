/*
 * Sends a new output mode and pulse duration for one part of a device through the device service,
 * off the main thread, and reports progress to observers. Each call posts Loading to
 * stateLiveData. It then posts Success and sets result when the service returns true, or posts
 * Failure when it returns false or throws BusinessException.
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

class ArcPartOutputModeViewModel : BaseViewModel() {
    val result: MutableLiveData<Boolean> = MutableLiveData()

    fun updateOutputMode(
        deviceId: String, devUser: String, devPassword: String,
        partSn: String, outputMode: Int, outputPulseDuration: Int,
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is used because this runs on an IO thread; LiveData hands the value to
                // observers on the main thread, so Loading is posted before the blocking device
                // call starts.
                stateLiveData.postValue(UiState.Loading())
                try {
                    // Device call with a 15 second timeout
                    val value = AppContext.getDeviceService().setOutputMode(
                        deviceId, devUser, devPassword, partSn, outputMode, outputPulseDuration, 15000
                    )
                    if (value) {
                        // result only ever receives true, so a false reply leaves its old value
                        // and is seen only as Failure on stateLiveData.
                        result.postValue(value)
                        stateLiveData.postValue(UiState.Success())
                    } else {
                        stateLiveData.postValue(UiState.Failure())
                    }
                } catch (e: BusinessException) {
                    // The exception is logged and also posted to exceptionLiveData, so the UI can
                    // show its details next to the Failure state.
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }
}
