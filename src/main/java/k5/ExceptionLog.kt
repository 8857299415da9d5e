package k5

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.LogUtil

/** Logs a failed device or cloud call: its error code and description. */
fun BusinessException.log() {
    LogUtil.w("BusinessException", "errorCode=$errorCode expandCode=$expandCode $errorDescription")
}
