/*
 * Shows two rows for motion-area setup and routes each to a play-module screen for the device's
 * first channel. onCreate sets up the title, then binds the row listeners, then reads the device
 * from bundle. Both navigation methods look up the device's channels through ChannelManager and do
 * nothing when the device has none.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.ChannelManager
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import router.RouteNavigator

class MotionAreaActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null if bundle has no AppConstant.DEVICE entry. In that case both navigation methods
     * throw at device!! when a row is tapped.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_motion_area)
        initView()
        bindEvent()
        initData()
    }

    private fun bindEvent() {
        findViewById<RelativeLayout>(IdRes2.device_function_motion_area).setOnClickListener(this)
        findViewById<RelativeLayout>(IdRes2.device_function_person_motion_area)
            .setOnClickListener(this)
    }

    private fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as Device?
        }
    }

    private fun initTitle() {
        findViewById<CommonTitle>(IdRes2.title_motion_area)
            .initView(DrawableRes2.mobile_common_title_back, 0, StringRes.device_function_motion_area)
        // Only tag 0 closes the screen; any other tag is ignored.
        findViewById<CommonTitle>(IdRes2.title_motion_area).setOnTitleClickListener { which: Int ->
            when (which) {
                0 -> finish()
            }
        }
    }

    private fun initView() {
        initTitle()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes2.device_function_motion_area -> goToDetectAreaPlay()
            IdRes2.device_function_person_motion_area -> goToPersonMotionArea()
            else -> {
            }
        }
    }

    /**
     * Opens the detection-area screen for the first channel with motionDetect set to null. Unlike
     * goToPersonMotionArea, it does not pass the device itself.
     */
    private fun goToDetectAreaPlay() {
        val deviceChannelList = ChannelManager.instance().getChannelsByDid(
            device!!.id
        )
        if (deviceChannelList != null && deviceChannelList.size > 0) {
            RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                .withInt("channel_id", deviceChannelList[0].id)
                .withBoolean("is_from_new_area_detect", true)
                .withSerializable("motionDetect", null)
                .navigation(this)
        }
    }

    private fun goToPersonMotionArea() {
        val deviceChannelList = ChannelManager.instance().getChannelsByDid(
            device!!.id
        )
        // Without a channel there is no channel_id to send, so the tap is ignored.
        if (deviceChannelList == null || deviceChannelList.isEmpty()) {
            return
        }
        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ PersonMotionAreaActivity")
            .withInt("channel_id", deviceChannelList[0].id)
            .withSerializable(AppConstant.DEVICE, device)
            .withBoolean("is_from_new_area_detect", true)
            .withSerializable("motionDetect", null)
            .navigation(this)
    }
}
