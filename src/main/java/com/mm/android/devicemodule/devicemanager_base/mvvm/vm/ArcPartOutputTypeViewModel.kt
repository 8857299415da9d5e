/*
 * Sends an external sensor type string for one part of a device through the device service on an
 * IO thread, and reports progress to observers. Each call posts Loading to stateLiveData, then
 * Success with result set to true when the service returns true. It posts Failure when the service
 * returns false, and also when it throws BusinessException.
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

class ArcPartOutputTypeViewModel : BaseViewModel() {
    val result: MutableLiveData<Boolean> = MutableLiveData()

    fun updateOutputType(deviceId: String, devUser: String, devPassword: String,
                         partSn: String, externalSensorType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    // Device call with a 15 second timeout
                    val value = AppContext.getDeviceService().setOutputType(deviceId, devUser, devPassword, partSn, externalSensorType, 15000)
                    // The reply is a plain Boolean, so false ends up as Failure without any
                    // exception detail being posted.
                    if (value) {
                        result.postValue(value)
                        stateLiveData.postValue(UiState.Success())
                    } else {
                        stateLiveData.postValue(UiState.Failure())
                    }
                } catch (e: BusinessException) {
                    // A thrown BusinessException is logged, then posted to exceptionLiveData
                    // before Failure, so observers can read the error when the failed state
                    // arrives.
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }
}
