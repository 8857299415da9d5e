/*
 * Loads, adds and modifies a device's time-linked scene through the device service, with each call
 * running on the IO dispatcher inside viewModelScope. Every request first posts a Loading state,
 * then Success or Failure on the inherited stateLiveData. A BusinessException is logged and also
 * posted to the inherited exceptionLiveData. Results reach observers only through
 * LiveData.postValue, which hands them to the main thread.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import sdk.AppContext
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.exception.BusinessException
import logging.ErrorLogger
import state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArcPartTimeLinkSceneViewModel : BaseViewModel() {
    /**
     * Set only by getSceneModeDetails. It is not posted when the lookup throws, so observers keep
     * the previous value.
     */
    val sceneInfo = MutableLiveData<SceneBeanInfo>()
    /**
     * Only ever receives true. A false result from add or modify is reported through a Failure
     * state alone, and nothing is posted here.
     */
    val saveResult = MutableLiveData<Boolean>()

    /**
     * The nullable arguments are passed unchanged to the service, which decides what an absent id
     * or credential means. All three service calls pass the same 15000 value as their last
     * argument.
     */
    fun getSceneModeDetails(deviceId: String?, devUser: String?, devPassword: String?, sceneId: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is used instead of setValue because this block runs on an IO thread.
                stateLiveData.postValue(UiState.Loading())
                try {
                    val sceneInfoEntity = AppContext.getDeviceService().getSceneModeDetails(deviceId, devUser, devPassword, sceneId, 15000)
                    sceneInfo.postValue(sceneInfoEntity)
                    stateLiveData.postValue(UiState.Success())
                } catch (e: BusinessException) {
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }

    /**
     * Follows the same flow as modifyTimeLinkScene, but also sends partSn and type to the service.
     */
    fun addTimeLinkScene(deviceId: String, devUser: String, devPassword: String,
                         bean: SceneBeanInfo, partSn: String, type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().addTimeLinkScene(deviceId, devUser, devPassword, bean, partSn, type, 15*1000)
                    // A false return counts as failure without an exception, so exceptionLiveData
                    // is not updated in this branch.
                    if (result) {
                        saveResult.postValue(result)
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

    /**
     * Posts Loading, then either Success with saveResult set to true, or Failure. Only
     * BusinessException is caught here.
     */
    fun modifyTimeLinkScene(deviceId: String, devUser: String, devPassword: String, bean: SceneBeanInfo) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().modifyTimeLinkScene(deviceId, devUser, devPassword, bean, 15*1000)
                    if (result) {
                        saveResult.postValue(result)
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
