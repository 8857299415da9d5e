/*
 * Declares door lock operations for a VTH channel: listing its locks and opening one by door
 * index, with device credentials.
 */
package com.mm.android.playmodule.preview.vth

import app.playback3.WindowControlModel
import com.mm.android.mobilecommon.entity.device.VTOLock

interface VthLockModel : WindowControlModel {

    fun openDoor(devName: String, channel: Int, devPassword: String, doorIndex: Int, deviceId: String?): Boolean

    fun getVthLocks(channel: Int, devName: String, devPassword: String, deviceId: String?): List<VTOLock>?
}
