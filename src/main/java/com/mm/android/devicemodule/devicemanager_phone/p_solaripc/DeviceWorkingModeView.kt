/*
 * Declares the screen callbacks for toggling loading and reporting save results with an error code
 * and message.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.mvp.IBaseView

interface DeviceWorkingModeView : IBaseView {
    fun setLoading(show: Boolean)
    fun onSaveResult(success: Boolean, errorCode: Int?, msg: String?)
}
