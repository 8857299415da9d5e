/*
 * Holds the LiveData every view model here exposes: an integer toast tip and a loading flag.
 */
package com.mm.android.mobilecommon.viewmodel.UPnP

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val toastTip = MutableLiveData<Int>()
    val showLoading = MutableLiveData<Boolean>()
}
