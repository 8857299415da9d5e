/*
 * Loads scene data for device alarm linkage from the device service: details for a part and scene
 * type, and mode details for a scene id. Both methods follow one pattern in viewModelScope on
 * Dispatchers.IO. They post Loading, then their result and Success, or on a BusinessException they
 * log it and post it plus Failure. They share stateLiveData and exceptionLiveData, so overlapping
 * calls interleave their states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.exception.BusinessException
import logging.ErrorLogger
import state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class ArcPartAlarmLinkScene1ViewModel : BaseViewModel() {

    val sceneDetailsLiveData = MutableLiveData<SceneBeanInfo>()
    val sceneModeLiveData = MutableLiveData<SceneBeanInfo>()

    fun getAlarmSceneDetails(deviceId: String, devUser: String, devPassword: String, partSn: String, type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val info = AppContext.getDeviceService().getSceneDetails(
                        deviceId, devUser, devPassword, partSn, type, 15000
                    )
                    // The info is posted before Success, matching the order in which updates are
                    // queued to the main thread.
                    sceneDetailsLiveData.postValue(info)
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
     * All parameters are nullable and passed through unchecked, so null handling is left to
     * getSceneModeDetails in the device service.
     */
    fun getSceneModeDetails(deviceId: String?,devUser: String?, devPassword: String?, sceneId: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val modeDetailsInfo = AppContext.getDeviceService().getSceneModeDetails(
                        deviceId, devUser, devPassword, sceneId, 15000
                    )
                    sceneModeLiveData.postValue(modeDetailsInfo)
                    stateLiveData.postValue(UiState.Success())
                } catch (e: BusinessException) {
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }

        }
    }
}
