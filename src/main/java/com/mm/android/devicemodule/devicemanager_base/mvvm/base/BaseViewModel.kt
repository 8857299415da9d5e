/*
 * Shared base for device view models: it holds a screen-state LiveData and a LiveData for caught
 * BusinessException errors.
 */
package com.mm.android.devicemodule.devicemanager_base.mvvm.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mm.android.mobilecommon.exception.BusinessException
import state.UiState

abstract class BaseViewModel : ViewModel() {
    val stateLiveData = MutableLiveData<UiState>()
    val exceptionLiveData = MutableLiveData<BusinessException>()
}
