/*
 * View callbacks reporting set and fetch outcomes with an optional error code and message, the
 * fetched WakeupTimeSection list, and a work-mode change result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.mvp.IBaseView

interface SolarScheduleView : IBaseView {
    fun showSetScheduleResult(isSuccess: Boolean, errorCode: Int?, errorMsg: String?)

    fun showScheduleData(isSuccess: Boolean, errorCode: Int?, errorMsg: String?, data: MutableList<WakeupTimeSection>)
    
    fun showWorkModeResult(isSuccess: Boolean, newMode: Int)
}
