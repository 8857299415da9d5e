/*
 * Declares how lock results reach the screen: lock lists, an unlock outcome with a device serial,
 * VTO lists, and clearing shown locks.
 */
package com.mm.android.playmodule.preview.vth

import app.contract3.PlaybackControlView
import com.mm.android.mobilecommon.entity.device.VTOInfo
import com.mm.android.mobilecommon.entity.device.VTOLock

interface VthLockView : PlaybackControlView {

    fun showVthLocks(locks: MutableList<VTOLock>?)

    fun showUnlockResult(isSuccess: Boolean, devSn: String?)

    fun showVtoInfos(vtoInfos: MutableList<VTOInfo>?)

    fun clearLocks()
}
