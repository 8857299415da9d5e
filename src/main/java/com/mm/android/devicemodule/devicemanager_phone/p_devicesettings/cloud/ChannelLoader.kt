/*
 * Abstracts how a device's linked channels are obtained and how the channel screen is prepared.
 * Cloud implementations fetch the list from the device service, while local ones build it from the
 * stored device. Each one also decides the list mode and whether the add-channel view shows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import android.widget.TextView
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerLinedChannelAdapter
import com.mm.android.mobilecommon.entity.LinkedChanelBeans
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView

interface ChannelLoader {
    @Throws(BusinessException::class)
    fun loadChannels(device: Device): List<LinkedChanelBeans>?
    fun initChannelList(
        recyclerView: SwipeRecyclerView,
        adapter: DeviceManagerLinedChannelAdapter,
        swipeMenuCreator: SwipeMenuCreator,
        itemMenuClickListener: OnItemMenuClickListener
    )

    fun initAddChannelView(addChannel: TextView)
}
