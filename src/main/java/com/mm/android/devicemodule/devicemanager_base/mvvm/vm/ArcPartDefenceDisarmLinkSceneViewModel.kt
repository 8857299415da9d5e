/*
 * Adds, edits and loads a linked defence/disarm scene for a device through the device service.
 * Each method follows the same path: it posts Loading, calls the service on the IO dispatcher,
 * then posts the result followed by Success or Failure. Add and modify share sceneSaved, so an
 * observer cannot tell which of them set it. A BusinessException is logged, posted to
 * exceptionLiveData and reported as Failure; other exceptions are not caught here.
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

class ArcPartDefenceDisarmLinkSceneViewModel : BaseViewModel() {

    /**
     * This is only ever posted true, so a false result from the service shows up only as Failure
     * on stateLiveData.
     */
    val sceneSaved = MutableLiveData<Boolean>()
    val sceneInfo = MutableLiveData<SceneBeanInfo>()

    fun addDefenceDisarmLinkScene(deviceId: String, devUser: String, devPassword: String, bean: SceneBeanInfo, partSn: String, type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Uses postValue rather than setValue because this block runs on an IO thread, not
                // the main thread.
                stateLiveData.postValue(UiState.Loading())
                try {
                    val saved = AppContext.getDeviceService().addDefenceDisarmLinkScene(deviceId, devUser, devPassword, bean, partSn, type, 15000)
                    // A false return is reported as Failure without posting any exception, unlike
                    // the catch branch below.
                    if (saved) {
                        sceneSaved.postValue(saved)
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
     * All arguments are nullable and are passed to the service unchecked, so a null id goes
     * through as is.
     */
    fun getSceneModeDetails(deviceId: String?, devUser: String?, devPassword: String?, sceneId: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().getSceneModeDetails(deviceId, devUser, devPassword, sceneId, 15000)
                    sceneInfo.postValue(result)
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
     * Unlike the add call, this sends no partSn or type.
     */
    fun modifyDefenceDisarmLinkScene(deviceId: String, devUser: String, devPassword: String, bean: SceneBeanInfo) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stateLiveData.postValue(UiState.Loading())
                try {
                    val modify = AppContext.getDeviceService().modifyDefenceDisarmLinkScene(deviceId, devUser, devPassword, bean, 15000)
                    if (modify) {
                        sceneSaved.postValue(modify)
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
