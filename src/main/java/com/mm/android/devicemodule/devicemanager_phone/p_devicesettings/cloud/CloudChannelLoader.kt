/*
 * Loads linked channels from the device service and sets up a full channel list. Status display is
 * turned on, swipe menus and their click handling are attached, and the add-channel view is shown.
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

class CloudChannelLoader : ChannelLoader {
    @Throws(BusinessException::class)
    override fun loadChannels(device: Device): List<LinkedChanelBeans> {
        // Blocking call that passes the device's stored user name, password and cloud serial with
        // a timeout value of 30000. A BusinessException it raises reaches the caller unchanged.
        return AppContext.getDeviceService().getLinkedChannels(device.userName, device.passWord, device.cloudDevice.sn, 30000)
    }

    override fun initChannelList(
        recyclerView: SwipeRecyclerView,
        adapter: DeviceManagerLinedChannelAdapter,
        swipeMenuCreator: SwipeMenuCreator,
        itemMenuClickListener: OnItemMenuClickListener
    ) {
        // Status display is on only in this loader; both local loaders and the cloud-only loader
        // set it to false.
        adapter.showStatus = true
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener)
        recyclerView.adapter = adapter
    }

    override fun initAddChannelView(addChannel: TextView) {
        addChannel.visibility = View.VISIBLE
    }
}
