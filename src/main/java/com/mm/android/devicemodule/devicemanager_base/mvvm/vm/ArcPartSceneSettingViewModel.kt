/*
 * Runs the scene actions for a part: loading its scene list, deleting one scene, and changing one
 * scene's enable flag. Each action starts in viewModelScope, moves to Dispatchers.IO, posts
 * Loading, then makes one blocking device-service call with the value 15000 as its last argument.
 * Results reach observers through LiveData, with Success or Failure posted on the shared
 * stateLiveData.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.SceneListBean
import com.mm.android.mobilecommon.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext
import logging.ErrorLogger
import state.UiState

class ArcPartSceneSettingViewModel : BaseViewModel() {

    /**
     * Holds the list exactly as getSceneModeList got it from the device service.
     */
    val sceneList = MutableLiveData<List<SceneListBean>>()

    /**
     * Set to the caller's position only when modifySceneEnable gets true back, so the UI knows
     * which row changed.
     */
    val enablePosition = MutableLiveData<Int>()

    /**
     * Set to the caller's position only when deleteScene gets true back.
     */
    val deletePosition = MutableLiveData<Int>()

    fun deleteScene(
        deviceId: String,
        devUser: String,
        devPassword: String,
        sceneId: String,
        position: Int
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is needed because this runs on an IO thread, where setValue would not
                // be allowed.
                stateLiveData.postValue(UiState.Loading())
                try {
                    val setEnable = AppContext.getDeviceService().deleteScene(
                        deviceId, devUser, devPassword, sceneId, 15000
                    )
                    // A false result posts Failure but nothing to exceptionLiveData, so observers
                    // see a failure without an exception.
                    if (setEnable) {
                        deletePosition.postValue(position)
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

    fun getSceneModeList(
        deviceId: String,
        devUser: String,
        devPassword: String,
        partSn: String,
        typeList: List<Int>
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val list = AppContext.getDeviceService().getSceneList(
                        deviceId, devUser, devPassword, partSn, typeList, 15000
                    )
                    sceneList.postValue(list)
                    stateLiveData.postValue(UiState.Success())
                } catch (e: BusinessException) {
                    ErrorLogger.log(e)
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }

    fun modifySceneEnable(
        deviceId: String,
        devUser: String,
        devPassword: String,
        bean: SceneListBean,
        position: Int
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val setEnable = AppContext.getDeviceService().modifySceneEnable(
                        deviceId, devUser, devPassword, bean.sceneId, bean.enable!!, 15000
                    )
                    if (setEnable) {
                        enablePosition.postValue(position)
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
