/*
 * Reads and writes a device's alarm and talk speaker volumes through the device service, and
 * reports results to the UI through LiveData. Each method runs inside viewModelScope and switches
 * to the IO dispatcher for the 30000 timeout service call. The load methods post the stored level,
 * clamped to at most 5, or -1 when nothing comes back. The setters clamp the requested level,
 * write it, then post that level or -1. All four methods share showLoading; only the setters set
 * it to true, and all four clear it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.volume

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.GearInfo
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class DeviceVolumeViewModel : ViewModel() {
    /**
     * These keys are sent to both getGearInfo and setGearValue, so each volume is read and written
     * under the same key.
     */
    val alarmKey = "speakerAlarm"
    val talkKey = "speakerTalk"
    val alarmVolume = MutableLiveData<Int>()
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Both setters post here, so a talk-volume failure also arrives on this field; the load
     * methods never post to it.
     */
    val alarmError = MutableLiveData<Int>()
    val talkVolume = MutableLiveData<Int>()

    fun loadSpeakerAlarm(device: Device?) {
        // A null device returns before anything is posted, so showLoading keeps its current value.
        device ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val gearList: List<GearInfo>? =
                        AppContext.getDeviceService().getGearInfo(device.ip, mutableListOf(alarmKey), 30000)
                    // -1 marks an unknown volume
                    val realValue = if (!gearList.isNullOrEmpty()) gearList[0].realValue else -1
                    // Only values above 5 are clamped: a stored 7 is posted as 5, and -1 and
                    // smaller values pass through unchanged.
                    alarmVolume.postValue(if (realValue > 5) 5 else realValue)
                } catch (e: BusinessException) {
                    alarmVolume.postValue(-1)
                }
                showLoading.postValue(false)
            }
        }
    }

    fun loadSpeakerTalk(device: Device?) {
        device ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val gearList: List<GearInfo>? =
                        AppContext.getDeviceService().getGearInfo(device.ip, mutableListOf(talkKey), 30000)
                    // -1 marks an unknown volume
                    val realValue = if (!gearList.isNullOrEmpty()) gearList[0].realValue else -1
                    talkVolume.postValue(if (realValue > 5) 5 else realValue)
                } catch (e: BusinessException) {
                    talkVolume.postValue(-1)
                }
                showLoading.postValue(false)
            }
        }
    }

    fun setSpeakerTalk(device: Device?, status: Int) {
        device ?: return
        // volume levels are capped at 5
        val status1 = if (status > 5) 5 else status
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    if (AppContext.getDeviceService().setGearValue(device.ip, talkKey, status1, 30000)) {
                        // On success the level just written is posted, so the UI shows it without
                        // another load.
                        talkVolume.postValue(status1)
                    } else {
                        talkVolume.postValue(-1)
                    }
                } catch (e: BusinessException) {
                    // On an exception talkVolume is not posted and keeps its previous value; only
                    // the error tip id is posted.
                    alarmError.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                showLoading.postValue(false)
            }
        }
    }

    fun setSpeakerAlarm(
        device: Device?,
        status: Int
    ) {
        device ?: return
        // volume levels are capped at 5
        val status1 = if (status > 5) 5 else status
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    if (AppContext.getDeviceService().setGearValue(device.ip, alarmKey, status1, 30000)) {
                        alarmVolume.postValue(status1)
                    } else {
                        alarmVolume.postValue(-1)
                    }
                } catch (e: BusinessException) {
                    alarmError.postValue(UniBusinessErrorTip.getErrorTipInt(e.errorCode))
                }
                // This runs after a success, after a false result and after a caught
                // BusinessException.
                showLoading.postValue(false)
            }
        }
    }
}
