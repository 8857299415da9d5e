/*
 * Sends an alarm-link scene to a device through the device service, either adding a new one for a
 * part or changing an existing one. Each call runs on the IO dispatcher inside viewModelScope and
 * posts Loading to stateLiveData first. When the service returns true it posts true to saveResult
 * and then Success; otherwise it posts Failure. A BusinessException is logged and posted to
 * exceptionLiveData before Failure.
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

class ArcPartAlarmLinkScene2ViewModel : BaseViewModel() {

    /**
     * Only ever receives true, so observers learn of failures through stateLiveData and
     * exceptionLiveData.
     */
    val saveResult: MutableLiveData<Boolean> = MutableLiveData()

    fun addAlarmLinkScene(deviceId:String,devUser:String,devPassword:String, bean: SceneBeanInfo,partSn:String,type:Int){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // postValue is used because this runs off the main thread, where setValue would
                // throw.
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().addAlarmLinkScene(deviceId,devUser,devPassword,bean,partSn,type,15000)
                    if (result) {
                        saveResult.postValue(result)
                        stateLiveData.postValue(UiState.Success())
                    }else {
                        stateLiveData.postValue(UiState.Failure())
                    }
                }catch (exception: BusinessException){
                    ErrorLogger.log(exception)
                    exceptionLiveData.postValue(exception)
                    stateLiveData.postValue(UiState.Failure())
                }

            }
        }
    }


    /**
     * Follows the same state sequence as addAlarmLinkScene, but without partSn and type.
     */
    fun modifyAlarmLinkScene(deviceId:String,devUser:String,devPassword:String, bean: SceneBeanInfo){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                stateLiveData.postValue(UiState.Loading())
                try {
                    val result = AppContext.getDeviceService().modifyAlarmLinkScene(deviceId,devUser,devPassword,bean,15000)
                    if (result) {
                        saveResult.postValue(result)
                        stateLiveData.postValue(UiState.Success())
                    }else {
                        stateLiveData.postValue(UiState.Failure())
                    }
                }catch (exception: BusinessException){
                    ErrorLogger.log(exception)
                    exceptionLiveData.postValue(exception)
                    stateLiveData.postValue(UiState.Failure())
                }

            }
        }
    }


}
