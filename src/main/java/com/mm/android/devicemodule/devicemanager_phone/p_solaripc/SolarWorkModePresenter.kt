/*
 * Presenter actions for a device's solar work mode: checking whether it is valid and fetching it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.IBasePresenter

public interface SolarWorkModePresenter : IBasePresenter {
    
    fun onCheckWorkMode(device: Device)
    
    fun onGetWorkMode(device: Device)
}
