/*
 * Declares the callbacks the presenter uses to return defence status, the arming outcome with any
 * error tip, and preview visibility.
 */
package com.mm.android.playmodule.preview.vth

import app.contract3.PlaybackControlView
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo

interface VthDefenceView : PlaybackControlView {

    fun showDefenceStatus(statusInfos: MutableList<out VTHDefenceStatusInfo>?)

    fun showAlarmResult(isChanged: Boolean, currentProfile: String?, errorTip: String?)

    fun showPreviewState(isShow: Boolean)
}
