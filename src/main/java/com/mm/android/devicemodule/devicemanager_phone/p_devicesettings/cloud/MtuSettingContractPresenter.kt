/*
 * Presenter contract: fetch MTU data using a domain name and device, and save an edited MTU
 * entity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface MtuSettingContractPresenter : IBasePresenter {

    fun fetchMtu(domainName: String, device: Device)
    fun saveMtu(device: Device, mtuEntity: DeviceMtuEntity?)
}
