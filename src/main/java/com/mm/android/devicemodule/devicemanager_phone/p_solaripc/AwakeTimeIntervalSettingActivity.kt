/*
 * Shows the day and night timed wake-up intervals of the device passed in the intent, read from
 * its cloud work mode. Each row starts the list screen for one interval. New values arrive through
 * onMessageEvent rather than through a result; they are written back into this device and both
 * rows are redrawn.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.res2.DrawableRes2
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.widget.CommonItemView
import com.mm.android.mobilecommon.widget.CommonTitle

/**
 * Timed wake-up intervals of a solar camera: the day and the night interval (seconds, shown in minutes). Each row
 * opens AwakeTimeIntervalListActivity with requestCode 1 (day) or 2 (night); its "time_wake_up" event brings the
 * saved values back.
 */
class AwakeTimeIntervalSettingActivity : BaseActivity() {

    private lateinit var device: Device
    private lateinit var dayItem: CommonItemView
    private lateinit var nightItem: CommonItemView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_module_awake_time_interval_setting)
        // The cast throws if the extra is missing, and every later step needs the lateinit device
        // set here.
        device = intent.getSerializableExtra("device") as Device
        val title = findViewById<CommonTitle>(R.id.title)
        title.initView(DrawableRes2.mobile_common_title_back, 0, R.string.device_function_awake_setting)
        // INVISIBLE hides the right title button but keeps its layout space.
        title.setVisibleRight(View.INVISIBLE)
        title.setOnTitleClickListener { position ->
            if (position == CommonTitle.ID_LEFT) finish()
        }
        dayItem = findViewById(R.id.awake_time_interval_day)
        nightItem = findViewById(R.id.awake_time_interval_night)
        dayItem.showTitle(getString(R.string.device_module_awake_time_interval_day))
        nightItem.showTitle(getString(R.string.device_module_awake_time_interval_night))
        dayItem.showRightArrow(true)
        nightItem.showRightArrow(true)
        dayItem.setOnClickListener { openList(1) }
        nightItem.setOnClickListener { openList(2) }
        // A missing cloud device, work mode or wake-up setting yields null, and both rows then
        // show empty text.
        showIntervals(device.cloudDevice?.workMode?.timedWakeup)
    }

    private fun openList(requestCode: Int) {
        val intent = Intent(this, AwakeTimeIntervalListActivity::class.java)
        intent.putExtra("device", device)
        intent.putExtra("requestCode", requestCode)
        // The code is both an extra and the request code, so the list screen knows which interval
        // to edit.
        goToActivityForResult(intent, requestCode)
    }

    private fun showIntervals(wakeup: SolarWorkMode.TimedWakeup?) {
        dayItem.showRightContent(minutes(wakeup?.dayInterval))
        nightItem.showRightContent(minutes(wakeup?.nightInterval))
    }

    /**
     * Integer division drops the remainder: 90 gives "1min", 59 gives "0min", while null or -1
     * gives "".
     */
    private fun minutes(seconds: Int?): String =
        if (seconds == null || seconds < 0) "" else "${seconds / 60}min"

    override fun onMessageEvent(event: BaseEvent?) {
        // The base handling runs first, so events this screen ignores still reach it.
        super.onMessageEvent(event)
        if ("time_wake_up" == event?.code && event is DeviceManagerCommonEvent) {
            // A missing bundle or a value of another type gives null here, and the return leaves
            // the rows unchanged.
            val wakeup = event.bundle?.getSerializable("timedWakeUp") as? SolarWorkMode.TimedWakeup ?: return
            // Storing it in the device means the next row tap passes the updated intervals; if the
            // work mode is null, this write is skipped but the rows still show the new values.
            device.cloudDevice?.workMode?.timedWakeup = wakeup
            showIntervals(wakeup)
        }
    }
}
