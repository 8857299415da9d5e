/*
 * Reads and changes two per-channel settings on a device through the device service: a sensitivity
 * string under "fwSens" and an on/off ability under "aiFireControl". Each public call maps the
 * channel, launches a coroutine tied to the ViewModel's lifetime and makes the blocking service
 * call on the IO dispatcher with a 30000 timeout. It then posts the result or the error to
 * LiveData fields that the UI observes. The set calls post showLoading true before the request,
 * but the get calls do not.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.firealarm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class FireAlarmViewModel : ViewModel() {
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Holds the Int that UniBusinessErrorTip picks from the error code when a set call fails.
     */
    val toastTip = MutableLiveData<Int>()
    /**
     * Only false is ever posted here, when the query throws a BusinessException, so observers
     * learn that it failed but not why.
     */
    val mFireAlarmErrorData = MutableLiveData<Boolean>()
    val mFireAlarmData = MutableLiveData<Boolean>()
    val mSensitivityErrorData = MutableLiveData<Boolean>()
    val mSensitivityData = MutableLiveData<String>()

    fun  getDeviceSensitivity(device:Device?, channel:Int) {
        if (device == null) {
            return
        }
        // -1 means no channel selected; fall back to the first one
        var channelIndex = channel
        if (channel == -1) {
            channelIndex = 0
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The device is addressed by its ip and the channel is sent as a decimal
                    // string, so channel 2 goes out as "2". A null result posts an empty string
                    // instead of leaving the old value in place.
                    val sensitivityInfo = AppContext.getDeviceService()
                        .queryDeviceSensitivity(device.ip, channelIndex.toString(), "fwSens", 30000)
                    mSensitivityData.postValue(sensitivityInfo?.sensitivity ?: "")
                } catch (e: BusinessException) {
                    mSensitivityErrorData.postValue(false)
                }
                // Runs after success or after a caught BusinessException. Any other exception
                // skips it and leaves the loader showing.
                showLoading.postValue(false)
            }
        }
    }

    /**
     * Returns the same mutable instance as the public field, so posts reach observers of either
     * one.
     */
    fun getSensitivityData(): MutableLiveData<String> {
        return mSensitivityData
    }

    fun getSensitivityErrorData(): MutableLiveData<Boolean> {
        return mSensitivityErrorData
    }

    fun getFireAlarm(device: Device?, channel: Int) {
        if (device == null) {
            return
        }
        var channelIndex = channel
        // Same mapping as in the sensitivity query: -1 becomes "0", and any other value passes
        // through unchanged.
        if (channel == -1) {
            channelIndex = 0
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val fireState = AppContext.getDeviceService()
                        .queryAbilityEnable(device.ip, channelIndex.toString(), "aiFireControl", 30000)
                    mFireAlarmData.postValue(fireState)
                } catch (e: BusinessException) {
                    mFireAlarmErrorData.postValue(false)
                }
                showLoading.postValue(false)
            }
        }
    }

    fun getFireAlarmData(): MutableLiveData<Boolean> {
        return mFireAlarmData
    }

    fun getFireAlarmErrorData(): MutableLiveData<Boolean> {
        return mFireAlarmErrorData
    }

    fun setDeviceSensitivity(device: Device?, channel: Int,sensitivity:String) {
        if (device == null) {
            return
        }
        var channelIndex = channel
        if (channel == -1) {
            channelIndex = 0
        }
        viewModelScope.launch {
            // Posted before the switch to IO, so the loader is requested before the network call
            // starts.
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    AppContext.getDeviceService()
                        .setDeviceSensitivity(device.ip, channelIndex.toString(), "fwSens", "",sensitivity, 30000)
                    // The value posted is the one just sent, not one read back from the device.
                    mSensitivityData.postValue(sensitivity)
                } catch (e: BusinessException) {
                    // A failed set posts only the tip, so mSensitivityData keeps its last value.
                    toastTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                showLoading.postValue(false)
            }
        }
    }

    fun  setFireAlarmState(device: Device?, channel:Int,state:Boolean) {
        if (device == null) {
            return
        }
        var channelIndex = channel
        if (channel == -1) {
            channelIndex = 0
        }
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    AppContext.getDeviceService()
                        .setAbilityEnable(device.ip, channelIndex.toString(), "aiFireControl", state,  30000)
                    // Echoes the requested state so that observers update without a second query.
                    mFireAlarmData.postValue(state)
                } catch (e: BusinessException) {
                    toastTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                showLoading.postValue(false)
            }
        }
    }
}
