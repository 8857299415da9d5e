/*
 * Drives a solar camera's work-mode screen by running device-service calls off the main thread and
 * publishing outcomes through LiveData fields that a view observes. Each public method drops a
 * null device silently, then follows one pattern: post loading true, call the service on the IO
 * dispatcher, post the result or an error, then post loading false. Error handling logs the
 * BusinessException and picks either a message or a mapped tip id. All methods share the same
 * loading and error fields, so overlapping calls interleave their updates.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.exception.BusinessException
import logging.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class DeviceWorkingModeViewModel :ViewModel(){
    /**
     * Toggled true before and false after each service call; a caught BusinessException still
     * reaches the false post.
     */
    val showLoading :MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Carries the tip id that UniBusinessErrorTip maps from a BusinessException code.
     */
    val errorTip:MutableLiveData<Int> = MutableLiveData()
    val workMode:MutableLiveData<SolarWorkMode> = MutableLiveData()
    /**
     * Filled instead of errorTip when the error code is 3067, except in wakeUpDevice, which has no
     * such branch.
     */
    val errorMessage:MutableLiveData<String> = MutableLiveData()
    val wakeUpResult:MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Shared by both setters, so an observer cannot tell from this value alone which save produced
     * it.
     */
    val saveResult:MutableLiveData<Boolean> = MutableLiveData()

    fun getSolarIpcWorkMode(device: Device?){
        // A null device starts no coroutine and leaves every LiveData untouched.
        if (device == null) return
        viewModelScope.launch {
            showLoading.postValue(true)
            // The service call blocks, so it runs on IO; postValue is used because setValue must
            // not be called off the main thread.
            withContext(Dispatchers.IO){
                try {
                    val mode = AppContext.getDeviceService().getSolarWorkMode(device,60000)
                    workMode.postValue(mode)
                }catch (e:BusinessException){
                    ErrorLogger.log(e)
                    // Code 3067 goes to errorMessage; any other code is turned into a tip id, for
                    // example a code the mapper knows becomes its Int resource.
                    if(e.errorCode == 3067){
                        errorMessage.postValue("")
                    }else{
                        errorTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                    }
                }
                showLoading.postValue(false)
            }
        }
    }

    fun setDeviceEnergySaveWorkMode(device: Device?, mode :String?){
        if (device == null) return
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO){
                try {
                    // The mode string is passed through unchecked, null included.
                    val res = AppContext.getDeviceService().setDeviceEnergySaveWorkMode(device,mode,60000)
                    saveResult.postValue(res)
                }catch (e:BusinessException){
                    ErrorLogger.log(e)
                    if(e.errorCode == 3067){
                        errorMessage.postValue("")
                    }else{
                        errorTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                    }
                }
                showLoading.postValue(false)
            }
        }
    }

    fun setDeviceSleepWorkMode(device: Device?,enable :Boolean,electricity :String?){
        if (device == null) return
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO){
                try {
                    // electricity is forwarded as given alongside the enable flag.
                    val res = AppContext.getDeviceService().setDeviceSleepWorkMode(device,enable,electricity,60000)
                    saveResult.postValue(res)
                }catch (e:BusinessException){
                    ErrorLogger.log(e)
                    if(e.errorCode == 3067){
                        errorMessage.postValue("")
                    }else{
                        errorTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                    }
                }
                showLoading.postValue(false)
            }
        }
    }

    fun wakeUpDevice(device: Device?){
        if (device == null) return
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO){
                try {
                    val res = AppContext.getDeviceService().wakeUpDevice(device,60000)
                    wakeUpResult.postValue(res)
                }catch (e:BusinessException){
                    ErrorLogger.log(e)
                    // Every BusinessException code here goes through the tip mapper.
                    errorTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                showLoading.postValue(false)
            }
        }
    }
}
