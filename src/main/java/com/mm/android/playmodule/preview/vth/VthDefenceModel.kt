/*
 * Declares the data side of VTH defence: reading arm status for a list of devices and switching
 * one device's alarm and profile. Either call may throw BusinessException instead of returning.
 */
package com.mm.android.playmodule.preview.vth

import app.playback3.WindowControlModel
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo
import com.mm.android.mobilecommon.exception.BusinessException

interface VthDefenceModel : WindowControlModel {

    @Throws(BusinessException::class)
    fun getDefenceStatus(deviceEntities: List<DeviceEntity>): MutableList<out VTHDefenceStatusInfo>?

    @Throws(BusinessException::class)
    fun setDefence(devName: String, alarmEnable: Boolean, currentProfile: String?, devPassword: String, profileEnable: Boolean, deviceId: String): Boolean
}
