/*
 * Builds the channel list from the device's stored data, with no network call. Each stored channel
 * becomes an enabled entry carrying its name, and unnamed, disabled entries fill up to the cloud
 * device's total channel count. The list is shown without status or swipe menus, and the
 * add-channel view is hidden.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import android.view.View
import android.widget.TextView
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerLinedChannelAdapter
import com.mm.android.mobilecommon.entity.LinkedChanelBeans
import com.mm.android.mobilecommon.entity.LinkedChanelBeans.DeviceInfoInfo
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView

class LocalChannelLoader : ChannelLoader {
    override fun loadChannels(device: Device): List<LinkedChanelBeans> {
        val linkedChannelList = mutableListOf<LinkedChanelBeans>()
        // A null or empty stored channel list returns an empty list immediately, skipping padding
        // even when the cloud device reports channels.
        if ((device.channelList == null || device.channelList.size <= 0)) {
            return linkedChannelList
        }

        device.channelList.forEach {
            val defaultLinkedChanelBeans = LinkedChanelBeans()
            defaultLinkedChanelBeans.DeviceInfo = DeviceInfoInfo()
            // Only Name and Enable are filled in; other DeviceInfo fields stay at their defaults.
            defaultLinkedChanelBeans.DeviceInfo.Name = it.name
            defaultLinkedChanelBeans.DeviceInfo.Enable = true
            linkedChannelList.add(defaultLinkedChanelBeans)
        }

        // Without a cloud device there is no total count to pad to, so only the stored channels
        // are returned.
        if (device.cloudDevice == null) {
            return linkedChannelList
        }

        // Pad with disabled entries up to the device's total channel count
        for (i in 1 until device.cloudDevice.channelAllCount - linkedChannelList.size + 1) {
            // The iteration count is channelAllCount minus current size. For example, 3 stored
            // channels with channelAllCount 8 gives the range 1 until 6, adding five disabled
            // entries for 8 in total. A count at or below the size gives an empty range.
            val defaultLinkedChanelBeans = LinkedChanelBeans()
            defaultLinkedChanelBeans.DeviceInfo = DeviceInfoInfo()
            defaultLinkedChanelBeans.DeviceInfo.Enable = false
            linkedChannelList.add(defaultLinkedChanelBeans)
        }

        return linkedChannelList
    }

    override fun initChannelList(
        recyclerView: SwipeRecyclerView,
        adapter: DeviceManagerLinedChannelAdapter,
        swipeMenuCreator: SwipeMenuCreator,
        itemMenuClickListener: OnItemMenuClickListener
    ) {
        // Swipe creator and menu listener are unused here, so rows get no swipe actions.
        adapter.showStatus = false
        recyclerView.adapter = adapter
    }

    override fun initAddChannelView(addChannel: TextView) {
        addChannel.visibility = View.INVISIBLE
    }
}
