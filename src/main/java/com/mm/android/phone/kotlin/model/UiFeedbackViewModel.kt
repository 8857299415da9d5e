/*
 * Switches SDK logging on or off away from the main thread and exposes LiveData fields for
 * observers. setOpenLogSwitch configures the open SDK and BaseLogger, publishes the new state and
 * saves it under is_open_system_log. uploadLog only checks whether a file exists before it
 * reports.
 */
package com.mm.android.phone.kotlin.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lechange.opensdk.LCOpenSDK_Utils
import com.lechange.opensdk.api.utils.BaseLogger
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.SPUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UiFeedbackViewModel : ViewModel() {

    val toastTip = MutableLiveData<Int>()
    val logSwitch = MutableLiveData<Boolean>()
    val logError = MutableLiveData<Boolean>()
    val logUploadState = MutableLiveData<Boolean>()
    val logReadyState = MutableLiveData<Boolean>()

    //设置日志开关
    fun setOpenLogSwitch(isOpen: Boolean) {
        // The work runs on the IO dispatcher inside viewModelScope, so it is cancelled along with
        // the ViewModel, and results go out with postValue, which may be called off the main
        // thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    if (isOpen) {
                        // The size limit is 25 * 1024 * 1024 = 26,214,400 bytes.
                        LCOpenSDK_Utils.setMobileLogFile(
                            LogUtil.SAVE_LOGS_FILE_PATH,
                            25 * 1024 * 1024, 1
                        )
                        LCOpenSDK_Utils.setMobileLogLevel(5, "")
                        BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.VERBOSE)
                        // The state is posted and saved only after the SDK calls return; turning
                        // logging off also sets the play SDK level to zero.
                        logSwitch.postValue(true)
                        SPUtils.put("is_open_system_log", true)
                    } else {
                        LCOpenSDK_Utils.setMobileLogLevel(0, "")
                        LCOpenSDK_Utils.setPlaysdkLogLevel(0)
                        BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.OFF)
                        logSwitch.postValue(false)
                        SPUtils.put("is_open_system_log", false)
                    }
                } catch (e: Exception) {
                    // If an SDK call throws, logSwitch and the saved flag stay as they were and
                    // logError becomes true.
                    logError.postValue(true)
                }
            }
        }
    }

    fun uploadLog(filePath: String, callback: ((filePath: String, percent: Double) -> Unit)?) {
        // Runs on the caller's thread; when the file is missing the callback gets percent 1.0, and
        // when it exists nothing is invoked here.
        val exists = File(filePath).exists()
        LogUtil.d("V1.99.100", "uploadLog fileExist: $filePath , $exists")
        if (!exists) {
            callback?.invoke(filePath, 1.0)
        }
    }

}
