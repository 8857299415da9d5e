/*
 * Work-mode screen callbacks: show a possibly null mode, loading, a no-device state, and set or
 * get failure messages.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.mvp.IBaseView

public interface SolarWorkModeView : IBaseView {
    
    fun showWorkMode(mode: SolarWorkMode?)
    
    fun showLoading()
    
    fun showNoDevice()
    
    fun showSetFailed(errorMsg: String)
    
    fun showGetFailed(errorMsg: String)
}
