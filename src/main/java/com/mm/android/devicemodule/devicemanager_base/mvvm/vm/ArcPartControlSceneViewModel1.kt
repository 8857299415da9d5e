/*
 * Fetches control-scene and scene-mode details for a device from the device service on the IO
 * dispatcher and publishes each result to its own LiveData. Both loaders share the inherited state
 * and exception LiveData: each posts Loading first, then Success after the result, or Failure plus
 * the exception for business errors. Neither loader cancels an earlier call, so overlapping loads
 * interleave their state posts.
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

class ArcPartControlSceneViewModel1 : BaseViewModel() {
    /**
     * Holds the latest result of loadControlSceneDetails; it is set only on success, so a failure
     * keeps the previous value.
     */
    val controlScene = MutableLiveData<SceneBeanInfo>()
    /**
     * Holds the latest result of loadSceneModeDetails, under the same success-only rule.
     */
    val sceneMode = MutableLiveData<SceneBeanInfo>()
    fun loadControlSceneDetails(
        deviceId: String,
        devUser: String,
        devPassword: String,
        partSn: String,
        type: Int
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is needed instead of setValue because this block runs on an IO thread.
                stateLiveData.postValue(UiState.Loading())
                runCatching {
                    AppContext.getDeviceService().getControlSceneDetails(
                        deviceId,
                        devUser,
                        devPassword,
                        partSn,
                        type,
                        15000
                    )
                }.onSuccess {
                    // The data is posted before Success, so observers see it queued ahead of the
                    // state change.
                    controlScene.postValue(it)
                    stateLiveData.postValue(UiState.Success())
                }.onFailure {
                    // Only business errors are reported; anything else propagates.
                    if (it is BusinessException) {
                        ErrorLogger.log(it)
                        exceptionLiveData.postValue(it)
                        stateLiveData.postValue(UiState.Failure())
                    } else {
                        // The rethrow leaves withContext and ends the launched coroutine with this
                        // exception, so no Failure is posted and the state stays Loading.
                        throw it
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadControlSceneDetails, except the nullable arguments go to the service
     * unchecked and the result lands in sceneMode.
     */
    fun loadSceneModeDetails(
        deviceId: String?,
        devUser: String?,
        devPassword: String?,
        sceneId: String?
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                runCatching {
                    AppContext.getDeviceService().getSceneModeDetails(
                        deviceId,
                        devUser,
                        devPassword,
                        sceneId,
                        15000
                    )
                }.onSuccess {
                    sceneMode.postValue(it)
                    stateLiveData.postValue(UiState.Success())
                }.onFailure {
                    // Only business errors are reported; anything else propagates.
                    if (it is BusinessException) {
                        ErrorLogger.log(it)
                        exceptionLiveData.postValue(it)
                        stateLiveData.postValue(UiState.Failure())
                    } else {
                        throw it
                    }
                }
            }
        }
    }
}
