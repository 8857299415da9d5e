/*
 * Loads the details of one scene from the device service and publishes them as a one-element list
 * through sceneList, reporting progress through the base class's stateLiveData and
 * exceptionLiveData. A caller observes getSceneList() and then calls getSceneDetails(). The
 * request runs on the IO dispatcher, so every LiveData update is posted rather than set.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import logging.ErrorLogger
import state.UiState
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class LinkAreaSelectViewModel : BaseViewModel() {
    //场景列表
    private val sceneList = MutableLiveData<ArrayList<SceneBeanInfo>>()

    /**
     * 获取场景
     * @param deviceId String
     * @param devUser String
     * @param devPassword String
     * @param partSn String
     * @param type Int
     */
    fun getSceneDetails(
        deviceId: String,
        devUser: String,
        devPassword: String,
        partSn: String,
        type: Int
    ) {
        viewModelScope.launch {
            // Everything inside, including the Loading state, runs off the main thread, which is
            // why each update uses postValue.
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val sceneBeanInfo =
                        AppContext.getDeviceService().getSceneInfo(deviceId, devUser, devPassword, partSn, type, 15000)
                    // Each successful call replaces the whole list with a new one holding only the
                    // single result.
                    sceneList.postValue(arrayListOf(sceneBeanInfo))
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
     * 获取场景
     *
     * @return LiveData<ArrayList<SceneBeanInfo>>
     */
    fun getSceneList(): MutableLiveData<ArrayList<SceneBeanInfo>> {
        // Returns the mutable instance itself, so callers can write to it as well as observe it.
        return sceneList
    }
}
