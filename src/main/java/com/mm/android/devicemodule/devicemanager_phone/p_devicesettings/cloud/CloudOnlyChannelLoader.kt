/*
 * Fetches linked channels the same way as the full cloud loader but shows a plain, read-only list.
 * Status is hidden, and the add-channel view is made invisible.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import android.view.View
import android.widget.TextView
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerLinedChannelAdapter
import com.mm.android.mobilecommon.entity.LinkedChanelBeans
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import sdk.AppContext

class CloudOnlyChannelLoader : ChannelLoader {
    @Throws(BusinessException::class)
    override fun loadChannels(device: Device): List<LinkedChanelBeans> {
        return AppContext.getDeviceService().getLinkedChannels(device.userName, device.passWord, device.cloudDevice.sn, 30000)
    }

    override fun initChannelList(
        recyclerView: SwipeRecyclerView,
        adapter: DeviceManagerLinedChannelAdapter,
        swipeMenuCreator: SwipeMenuCreator,
        itemMenuClickListener: OnItemMenuClickListener
    ) {
        // swipeMenuCreator and itemMenuClickListener are accepted but never attached, so rows get
        // no swipe menu.
        adapter.showStatus = false
        recyclerView.adapter = adapter
    }

    override fun initAddChannelView(addChannel: TextView) {
        // INVISIBLE hides the view but keeps its layout space.
        addChannel.visibility = View.INVISIBLE
    }
}
