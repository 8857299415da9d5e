/*
 * View callbacks for the MTU screen: shown values, the stored entity, save outcome and error tips.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import com.mm.android.mobilecommon.mvp.IBaseView

interface MtuSettingView : IBaseView {

    fun showMtu(mtu: Int?)
    fun showPhoneMtu(mtu: Int)

    fun onSaveResult(success: Boolean)

    fun setMtuEntity(json: DeviceMtuEntity?)

    fun onError(tip: String)
}
