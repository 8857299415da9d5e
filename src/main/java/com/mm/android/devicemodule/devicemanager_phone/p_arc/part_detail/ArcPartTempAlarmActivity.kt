/*
 * An Android screen for editing an alarm part's over-temperature alarm: an enable switch plus a
 * low and high limit. The limits can be set with a two-thumb seek bar or with four one-degree step
 * buttons. initBundle reads the device, part and ArcPartInfo from the launch bundle, initView
 * binds the views and click listeners, and initData seeds the seek bar and limits from partInfo.
 * Each limit change passes through updateTempDisplay, which cuts the limits to whole degrees,
 * writes them back into partInfo and enables or disables the step buttons. Save hands partInfo to
 * the presenter, and onSaveSuccess posts the saved values on EventBus and then closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartTempAlarmPresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter
import com.mm.android.mobilecommon.widget.DoubleSeekBar

import app.contract.TempAlarmView

import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

import org.greenrobot.eventbus.EventBus

/**
 * Over-temperature alarm settings of an alarm part.
 */

class ArcPartTempAlarmActivity : AbstractMultiPresenterActivity(), View.OnClickListener, TempAlarmView {

    private var tempLimitLayout: LinearLayout? = null
    private var highRow: RelativeLayout? = null
    private var lowerRow: RelativeLayout? = null
    private var highValueText: TextView? = null
    private var lowerValueText: TextView? = null

    /**
     * Working limits in degrees, edited by the buttons and the seek bar; they stay null until
     * initData copies them from partInfo.
     */
    private var highTemp: Double? = null
    private var lowTemp: Double? = null

    private var highPlusButton: ImageView? = null
    private var highReduceButton: ImageView? = null
    private var lowerPlusButton: ImageView? = null

    private var lowerReduceButton: ImageView? = null

    /**
     * Filled by initBundle; the save click reads the device's sn, userName and realPwd and the
     * part's sn from these.
     */
    private var device: DeviceEntity? = null
    private var alarmPart: AlarmPartEntity? = null
    @InjectPresenter
    private var mPresenter: ArcPartTempAlarmPresenter? = null

    private var partInfo: ArcPartInfo? = null
    private var switchImage: ImageView? = null
    private var tempSeekBar: DoubleSeekBar? = null
    private var minTempText: TextView? = null
    private var maxTempText: TextView? = null

    private var tempTipText: TextView? = null
    private var enableSwitch: ImageView? = null


    /**
     * Dispatches on view id. Each step button moves one limit by one degree, moves the matching
     * seek bar thumb to the value plus 10, then refreshes the display and the button states.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            IdRes2.title_left_image -> {
                finish()
            }

            IdRes2.title_right_text -> {
                // Sends partInfo as updateTempDisplay and the switch last left it, so the saved
                // limits are already whole degrees.
                mPresenter?.saveTempAlarm(device!!.sn, device!!.userName, device!!.realPwd, alarmPart!!.sn, partInfo!!)
            }

            IdRes2.arc_part_iv_temp_alarm_switch -> {
                // Mirrors the new switch state into partInfo so that a later save sends it, then
                // shows or hides the limit rows.
                enableSwitch?.setSelected(!enableSwitch?.isSelected()!!)
                partInfo?.overTemperatureAlarmEnable = enableSwitch?.isSelected()!!
                setTempLimitVisible(enableSwitch?.isSelected()!!)
            }

            IdRes2.iv_temp_high_reduce -> {
                highTemp=highTemp?.minus(1)

                tempSeekBar?.setProgressHigh((highTemp!!+10).toDouble())
                updateTempDisplay(lowTemp, highTemp)
            }

            IdRes2.iv_temp_high_plus -> {
                highTemp = highTemp?.plus(1)

                if(highTemp.toString().endsWith("-0"))highTemp=0.0
                tempSeekBar?.setProgressHigh((highTemp!!+10).toDouble())

                updateTempDisplay(lowTemp, highTemp)
            }

            IdRes2.iv_temp_lower_reduce -> {
                lowTemp=lowTemp?.minus(1)
                if(lowTemp.toString().endsWith("-0"))lowTemp=0.0
                tempSeekBar?.setProgressLow((lowTemp!!+10).toDouble())
                updateTempDisplay(lowTemp, highTemp)
            }

            IdRes2.iv_temp_lower_plus -> {
                lowTemp=lowTemp?.plus(1)

                tempSeekBar?.setProgressLow((lowTemp!!+10).toDouble())
                updateTempDisplay(lowTemp, highTemp)
            }
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_temp_alarm)
    }

    override fun initBundle() {
        val bundle = getBundle()
        // Each of the three values is cast from the launch bundle under its own key: "device",
        // "device_part" and "ArcPartInfo".
        device = bundle?.getSerializable("device") as DeviceEntity
        alarmPart = bundle?.getSerializable("device_part") as AlarmPartEntity
        partInfo = bundle?.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    override fun initView() {
        initTitle()

        tempSeekBar = findViewById(IdRes2.double_seekbar)
        switchImage = findViewById(IdRes2.arc_part_iv_temp_alarm_switch)
        minTempText = findViewById(IdRes2.temp_min_tv)
        maxTempText = findViewById(IdRes2.temp_max_tv)
        tempTipText = findViewById(IdRes2.temp_tip)
        // Points at the same view as switchImage; only this reference gets the click listener.
        enableSwitch=findViewById(IdRes2.arc_part_iv_temp_alarm_switch)
        enableSwitch?.setOnClickListener(this)
        tempLimitLayout = findViewById(IdRes2.ll_temp_limit)
        highValueText = findViewById(IdRes2.temp_high_value)
        lowerValueText = findViewById(IdRes2.temp_lower_value)
        highRow = findViewById(IdRes2.arc_part_rl_high)
        lowerRow = findViewById(IdRes2.arc_part_rl_lower)
        highReduceButton = findViewById(IdRes2.iv_temp_high_reduce)
        highReduceButton?.setOnClickListener(this)
        highPlusButton = findViewById(IdRes2.iv_temp_high_plus)
        highPlusButton?.setOnClickListener(this)
        lowerReduceButton = findViewById(IdRes2.iv_temp_lower_reduce)
        lowerReduceButton?.setOnClickListener(this)
        lowerPlusButton = findViewById(IdRes2.iv_temp_lower_plus)
        lowerPlusButton?.setOnClickListener(this)
    }


    override fun initData() {
        setupSeekBar()
        // Seek bar progress is the temperature shifted by 10
        tempSeekBar?.setProgressLow((partInfo?.overTemperatureAlarmLowerLimit!!+10).toDouble());
        tempSeekBar?.setProgressHigh((partInfo?.overTemperatureAlarmUpperLimit!!+10).toDouble());
        // The working limits are set after the thumbs, and the display is then refreshed directly
        // from them.
        lowTemp = partInfo?.overTemperatureAlarmLowerLimit
        highTemp = partInfo?.overTemperatureAlarmUpperLimit
        updateTempDisplay(lowTemp, highTemp)
        enableSwitch?.setSelected(partInfo?.overTemperatureAlarmEnable!!)
        // The limit rows are visible only while the alarm is enabled.
        setTempLimitVisible(partInfo?.overTemperatureAlarmEnable!!)
    }

    /**
     * Builds the title bar: the left image finishes the activity, and the right text becomes a
     * visible Save action.
     */
    private fun initTitle() {
        (findViewById<View>(IdRes2.title_left_image) as ImageView).let {
            it.setBackgroundResource(DrawableRes2.title_manage_back_btn)
            it.setOnClickListener(this)
        }

        (findViewById<View>(IdRes2.title_center) as TextView).let {
            it.setText(StringRes.temp_alarm)
        }

        (findViewById<View>(IdRes2.title_right_text) as TextView).let {
            it.setText(resources.getString(StringRes.common_save))
            it.visibility = View.VISIBLE
            it.setOnClickListener(this)
        }

    }

    private fun setupSeekBar() {
        tempSeekBar?.setOnSeekBarChangeListener(object : DoubleSeekBar.OnSeekBarChangeListener {
            override fun onProgressBefore() {

            }

            override fun onProgressAfter() {

            }

            // min and max arrive as seek bar progress, so progress 25.0 becomes a lowTemp of 15.0.
            override fun onProgressChanged(seekBar: DoubleSeekBar?, min: Double, max: Double) {
                // Convert progress back to temperature
                lowTemp=(min-10)
                highTemp=(max-10)
                if(lowTemp.toString().endsWith("-0"))lowTemp=0.0
                if(highTemp.toString().endsWith("-0"))highTemp=0.0
                updateTempDisplay(lowTemp,highTemp)
            }
        })
    }

    private fun updateTempDisplay(lowTemp: Double?, highTemp: Double?) {
        // Truncates toward zero by cutting the decimal string at the dot: 23.7 gives "23" and -3.6
        // gives "-3".
        var result_low=lowTemp.toString()
        var result_high=highTemp.toString()
        val low_index= result_low.indexOf(".")
        val high_index= result_high.indexOf(".")
        // Keep the integer part only
        result_low=result_low.substring(0,low_index)
        result_high=result_high.substring(0,high_index)
        // A value between -1 and 0 leaves "-0" after the cut (-0.4 gives "-0.4", then "-0"), and
        // it is shown and stored as "0".
        if(result_low.endsWith("-0"))result_low="0"
        if(result_high.endsWith("-0"))result_high="0"
        // partInfo receives the truncated whole-degree values, and these are what the presenter
        // saves and what onSaveSuccess posts.
        partInfo?.overTemperatureAlarmLowerLimit=result_low.toDouble()
        partInfo?.overTemperatureAlarmUpperLimit=result_high.toDouble()

        minTempText?.setText("${result_low}\u2103")
        maxTempText?.setText("${result_high}\u2103")
        lowerValueText?.setText("${result_low}")
        highValueText?.setText("${result_high}")
        // 55 degrees is the top step for the high limit (progress 65); the lower-reduce check
        // below likewise stops the low limit at -10 (progress 0).
        highPlusButton?.setEnabled(!(highTemp != null && highTemp.toInt() == 55))
        // Compares the integer parts of high and low+1. For low 20 and high 21 the result is 0, so
        // high-reduce and low-plus are disabled and the buttons cannot make the limits cross or
        // meet.
        val gapTemp = highTemp?.toInt()?.compareTo(lowTemp?.toInt()?.plus(1)!!)!!
        if (gapTemp <= 0) {
            highReduceButton?.setEnabled(false)
            lowerPlusButton?.setEnabled(false)
        } else {
            highReduceButton?.setEnabled(true)
            lowerPlusButton?.setEnabled(true)
        }
        lowerReduceButton?.setEnabled(!(lowTemp != null && lowTemp.toInt() == -10))

    }

    /**
     * The container and both rows get the same visibility, so the limits disappear together when
     * the alarm is off.
     */
    private fun setTempLimitVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        tempLimitLayout?.visibility = visibility
        lowerRow?.visibility = visibility
        highRow?.visibility = visibility
    }


    /**
     * Presenter callback after a successful save. It posts the event
     * "device_arc_part_pircam_temp_alarm" with the enable flag and both limits taken from
     * partInfo, then closes the screen.
     */
    override fun onSaveSuccess() {
        val bundle = Bundle()
        bundle.putBoolean("temp_alarm_enable", partInfo?.overTemperatureAlarmEnable!!)
        bundle.putDouble("temp_alarm_lower",partInfo?.overTemperatureAlarmLowerLimit!!)
        bundle.putDouble("temp_alarm_upper",  partInfo?.overTemperatureAlarmUpperLimit!!)
        EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_pircam_temp_alarm", bundle))
        finish()
    }


}
