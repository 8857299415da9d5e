/*
 * Presenter actions for a device's solar schedule: set it with an integer mode, fetch it, and save
 * an edited WakeupTimeSection list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.IBasePresenter

public interface SolarSchedulePresenter : IBasePresenter {
    
    fun onSetSchedule(device: Device, mode: Int)
    
    fun onGetSchedule(device: Device)
    
    fun onSaveScheduleData(device: Device, schedule: MutableList<WakeupTimeSection>)
}
