package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import com.mm.android.mobilecommon.entity.device.AscDoorChannel
import com.mm.android.mobilecommon.mvp.IBaseView

/**
 * showOpenDoorError and showDoorError take a non-null message, unlike showRecordsError.
 */
interface AscDoorView: IBaseView {
    fun showDoorChannels(doorChannels: List<AscDoorChannel>)
    fun showOpenDoorSuccess()
    fun showOpenDoorError(message: String)
    fun showDoorError(message: String)
    fun hideDoorList()
}
