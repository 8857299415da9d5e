/*
 * Loads a device's area and room list on the IO dispatcher and publishes it through
 * areaListLiveData, while stateLiveData moves from Loading to Success or Failure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.exception.BusinessException
import k5.log
import state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class DeviceArcAreaViewModel : BaseViewModel() {

    val areaListLiveData = MutableLiveData<List<AreaRoomBean>>()

    fun loadAreaList(deviceId :String,devUser:String,devPassword:String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                stateLiveData.postValue(UiState.Loading())
                try {
                    val areaList = AppContext.getDeviceService().getAreaRooms(deviceId,devUser,devPassword,15000)
                   // Only null counts as failure; an empty list is posted and reported as Success.
                   if(areaList != null){
                       areaListLiveData.postValue(areaList)
                       stateLiveData.postValue(UiState.Success())
                   }else{
                       stateLiveData.postValue(UiState.Failure())
                   }
                }catch (e : BusinessException){
                    e.log()
                    exceptionLiveData.postValue(e)
                    stateLiveData.postValue(UiState.Failure())
                }
            }
        }
    }

}
