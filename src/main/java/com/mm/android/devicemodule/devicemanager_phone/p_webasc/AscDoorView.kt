package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.device.AscDoorChannel
import com.mm.android.mobilecommon.mvp.IBaseView

/**
 * showDoorChannelsError and showDoorError take the error description, which may be null.
 */
interface AscDoorView: IBaseView {
    fun showDoorChannels(doorChannels: List<AscDoorChannel>)
    fun showOpenDoorSuccess()
    fun showDoorChannelsError(message: String?)
    fun showDoorError(message: String?)
    fun hideDoorList()
}
