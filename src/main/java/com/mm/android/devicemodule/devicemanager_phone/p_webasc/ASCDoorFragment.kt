/*
 * Shows the door channels of an access-control device in a pull-to-refresh list and opens doors on
 * request. newInstance stores the DeviceEntity in the arguments. initData reads it back, shows a
 * wait dialog and asks the presenter for channels, and pulling the list down asks again. The
 * presenter answers through the AscDoorView callbacks, and each list callback ends the refresh
 * animation. An EventBus VKEvent carries a channel id, which is passed with the entity to the
 * presenter's openDoor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.dmss.event.VKEvent
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.AscDoorChannel
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.utils.AppConstant

import kotlinx.android.synthetic.main.device_module_asc_door_channel.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 云门禁通道
 */
class ASCDoorFragment : BaseMvpFragment<IAscDoorPresenter>(), AscDoorView {
    /**
     * Set in initData; refreshes and door events read it, so they must not arrive before initData
     * runs.
     */
    lateinit var mDeviceEntity: DeviceEntity
    /**
     * Null until the first channel list arrives; later lists reuse it.
     */
    private var adapter: AscDoorAdapter? = null

    companion object {
        fun newInstance(entity: DeviceEntity?): ASCDoorFragment {
            val fragment = ASCDoorFragment()
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.BUNDLE_KEY, entity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.device_module_asc_door_channel, container, false)

    override fun initPresenter() {
        mPresenter = ASCDoorPresenter(this, mContext)
    }

    override fun initView(view: View?) {
        door_channel_lv.setOnRefreshListener {
            mPresenter.getDoorChannels(mDeviceEntity)
        }
    }

    override fun initData() {
        // The arguments must hold a DeviceEntity under BUNDLE_KEY, as newInstance stores it;
        // otherwise the cast throws.
        mDeviceEntity = arguments?.get(AppConstant.BUNDLE_KEY) as DeviceEntity
        showProgressDialog(R.string.common_msg_wait, false)
        mPresenter.getDoorChannels(mDeviceEntity)
    }

    override fun showDoorChannels(doorList: List<AscDoorChannel>) {
        door_channel_lv.onRefreshComplete()
        door_num_tv.visibility = View.VISIBLE
        val text = getString(R.string.device_module_web_asc_door_num)
        // Fills the channel count into the format string, so three channels put 3 into the text.
        door_num_tv.text = String.format(text, "${doorList.size}")
        no_device_tip.visibility = View.GONE
        if (adapter == null) {
            adapter = AscDoorAdapter(mContext, doorList)
            door_channel_lv.setAdapter(adapter)
        } else {
            // Swaps the list in the existing adapter, then tells the list view to redraw.
            adapter!!.setDoors(doorList)
            adapter!!.notifyDataSetInvalidated()
        }
    }

    override fun showOpenDoorSuccess() {
        toast(R.string.open_access_success)
    }

    override fun showDoorChannelsError(errorMsg: String?) {
        door_channel_lv.onRefreshComplete()
        door_num_tv.visibility = View.GONE
        no_device_tip.visibility = View.GONE
        if (TextUtils.isEmpty(errorMsg))
            toast(resources.getString(R.string.text_get_failed))
        else
            toast(resources.getString(R.string.text_get_failed))
    }

    override fun showDoorError(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg))
            toast(resources.getString(R.string.open_access_failed))
        else
            toast(resources.getString(R.string.open_access_failed))
    }

    fun refreshDoorChannels() {
        // The safe call skips this when the list view is not yet inflated.
        door_channel_lv?.setRefreshing()
    }

    override fun hideDoorList() {
        door_channel_lv.onRefreshComplete()
        door_num_tv.visibility = View.GONE
        no_device_tip.visibility = View.VISIBLE
    }

    /**
     * 开门
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VKEvent) {
        // The event's cid is the channel passed to openDoor.
        var channelId: Int = event.getCid()
        mPresenter.openDoor(mDeviceEntity, channelId)
    }
}
