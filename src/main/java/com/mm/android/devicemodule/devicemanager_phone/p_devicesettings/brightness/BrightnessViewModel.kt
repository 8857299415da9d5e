/*
 * Sends a brightness gear to a device off the main thread and reports the outcome through three
 * LiveData fields. setLightGear shows loading, then on the IO dispatcher calls setGearValue with
 * the device ip, the key "slbright", the value and 30000. It posts the value to lightGear only if
 * that call returns true, or maps a BusinessException to an error tip. Then it clears loading.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.brightness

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

class BrightnessViewModel : ViewModel() {

    val showLoading = MutableLiveData<Boolean>()
    val errorTip = MutableLiveData<Int>()
    val lightGear = MutableLiveData<Int>()

    fun setLightGear(device: Device?, value: Int) {
        if (device == null) {
            return
        }
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    // A false return posts neither lightGear nor errorTip, so the screen only
                    // drops its dialog and stays open.
                    if (AppContext.getDeviceService().setGearValue(device.ip, "slbright", value, 30000)) {
                        lightGear.postValue(value)
                    }
                } catch (e: BusinessException) {
                    errorTip.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                // Runs after success, after a false return and after a caught BusinessException.
                showLoading.postValue(false)
            }
        }
    }
}
