/*
 * Fetches one ARC part's details and whether it can be upgraded, and publishes both through
 * LiveData for a screen to observe. loadArcPartInfo starts two separate coroutines on
 * viewModelScope, and each moves to the IO dispatcher. The first sets stateLiveData to Loading,
 * then to Success or Failure, and posts the part info. The second only posts the upgrade flag. The
 * two can finish in either order, so observers must not expect the upgrade flag to come after the
 * info.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mm.android.devicemodule.devicemanager_base.mvvm.base.BaseViewModel
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.exception.BusinessException
import k5.log
import state.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.AppContext

class ArcPartViewModel : BaseViewModel() {

    val arcPartInfoLiveData = MutableLiveData<ArcPartInfo>()
    val upgradeLiveData = MutableLiveData<Boolean>()

    fun loadArcPartInfo(deviceId :String,devUser:String,devPassword:String,partSn:String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // postValue is needed because this runs on an IO thread; setValue is only allowed
                // on the main thread.
                stateLiveData.postValue(UiState.Loading())
                try {
                    val arcPartInfo = AppContext.getDeviceService().getArcPartInfo(deviceId,devUser,devPassword,partSn,15000)
                    // A null result sets Failure without posting to exceptionLiveData, so
                    // observers cannot tell it apart from an error by that LiveData alone.
                    if(arcPartInfo != null){
                        arcPartInfoLiveData.postValue(arcPartInfo)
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

        // Runs alongside the info request and never touches stateLiveData, so the loading state
        // reflects only the first request.
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                try {
                    val upgradeInfo = AppContext.getDeviceService().checkArcPartUpgrade(deviceId,partSn,15000)
                    // A null result leaves upgradeLiveData unset, so observers receive no value at
                    // all.
                    upgradeInfo?.apply {
                        upgradeLiveData.postValue(isCanBeUpgrade)
                    }
                }catch (e : BusinessException){
                    // a failed upgrade check is ignored
                }
            }
        }
    }

}
