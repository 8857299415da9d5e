/*
 * Lets the user view and edit up to six wake-up time sections of a device, then send them to the
 * device through the presenter. On start the device's schedule is fetched, and every successful
 * load or local edit goes through showScheduleData, which makes the given list the working list,
 * groups it by weekday for the table view and refreshes the swipe list. Adds and edits use a
 * bottom-sheet time-and-day picker, deletes use a swipe menu, and all three change currentSchedule
 * in place. On a successful save the working list becomes the saved baseline, is expanded into one
 * periodic wake-up per day and is returned to the caller before the screen closes. Error code 3067
 * on load or save makes the presenter call onSetSchedule first, and showWorkModeResult then
 * repeats the load or save.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import picker.PickerFactory
import com.talberel.huadesign.picker.internal.CancelListener
import com.talberel.huadesign.picker.internal.DateSelectListener
import com.talberel.huadesign.picker.internal.TimeSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemClickListener
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import app.res2.ColorRes
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import app.res2.StringRes
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

/**
 * The activity is the SolarScheduleView that the presenter reports back to, so the show* methods
 * below are callbacks that carry the results of earlier presenter calls.
 */
class AwakeTimeQuantumSettingActivity<T : SolarSchedulePresenter> : BaseMvpActivity<T>(), SolarScheduleView {

    /**
     * Set from the intent in initData and passed to every presenter call, so no presenter call may
     * come before initData.
     */
    lateinit var mDevice: Device

    /**
     * Day names indexed by the day numbers in a section's dateArray, Sunday = 0 to Saturday = 6;
     * for example day 1 becomes the period "Monday".
     */
    private val week = arrayOf(
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday"
    )


    /**
     * Stays true until the first successful showScheduleData, so only the first loaded schedule
     * becomes the baseline, and later re-renders after local edits leave savedSchedule alone.
     */
    private var firstTime = true

    /**
     * Working list: it is replaced by the list given to showScheduleData and is otherwise changed
     * in place by add, edit and delete.
     */
    private var currentSchedule = mutableListOf<WakeupTimeSection>()

    /**
     * Baseline from the last load or save; checkSaveOrFinish compares against it and
     * setSuccessResult builds the result from it. It holds the same element objects as the list it
     * was filled from.
     */
    private val savedSchedule = mutableListOf<WakeupTimeSection>()

    /**
     * Day index to the sections that cover that day; a section set for Monday and Wednesday is
     * listed under both keys 1 and 3.
     */
    private val dayMap = HashMap<Int, MutableList<WakeupTimeSection>>()

    private val hmPattern = "HH:mm"

    /**
     * Fixed locale, so the parsed and printed time text does not depend on the device's language
     * settings.
     */
    private val dayFormat = SimpleDateFormat("HH:mm", Locale.US)

    /**
     * Seconds form used only for the periodic wake-ups put in the result.
     */
    private val daySecondFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    lateinit var mTitle: CommonTitle

    /**
     * Stays null until the first successful showScheduleData; showScheduleData uses the null to
     * decide whether to set up the list once.
     */
    private var awakeTimeScheduleRecycleViewAdapter: AwakeTimeScheduleRecycleViewAdapter? = null

    /**
     * Gives every row one right-side delete item, 75dp wide and as tall as the row.
     */
    private val creator = SwipeMenuCreator { _, rightMenu, _ ->
        val size = resources.getDimensionPixelSize(DimenRes.dp_75)
        val deleteItem = SwipeMenuItem(this)
            .setBackground(DrawableRes2.selector_red)
            .setText(getString(StringRes.message_message_deletemsg))
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setWidth(size)
            .setHeight(MATCH_PARENT)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * The menu is closed first, and the entry is removed only after the user confirms; the removal
     * then re-renders both the table and the list.
     */
    private val menuClickListener =
        OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
            menuBridge.closeMenu()
            // swipe direction of the delete menu
            if (menuBridge.direction == -1) {
                CommonAlertDialogWithTitle.Builder(this@AwakeTimeQuantumSettingActivity)
                    .setTile(StringRes.message_message_deletemsg)
                    .setMessage(StringRes.schedule_time_delete_item_tip)
                    .setCancelable(false)
                    .setNegativeButton(StringRes.common_cancel, null)
                    .setPositiveButton(StringRes.common_title_del) { _, _ ->
                        currentSchedule.removeAt(position)
                        showScheduleData(true, null, null, currentSchedule)
                    }
                    .show()
            }
        }

    /**
     * Passes the row index, so the picker opens prefilled and saveSection replaces that entry
     * instead of adding one.
     */
    private val itemClickListener = OnItemClickListener { _, position ->
        showTimeDialog(position)
    }

    /**
     * Decides whether back can leave without asking: the sizes must match and every saved entry
     * must have an entry in the working list with equal start, end and description. Order is
     * ignored, so saved [A, B] and current [B, A] finish at once.
     */
    private fun checkSaveOrFinish() {
        val allSame = if (savedSchedule.size == currentSchedule.size) {
            savedSchedule.all {
                currentSchedule.any { current ->
                    it.startTime == current.startTime
                            && it.endTime == current.endTime
                            && it.description == current.description
                }
            }
        } else {
            false
        }
        if (allSame) {
            finish()
        } else {
            // With unsaved changes, cancel discards them and finishes; confirm saves, and the
            // screen closes only after showSetScheduleResult reports success.
            CommonAlertDialog.Builder(this)
                .setMessage(StringRes.device_module_awake_time_quantum_save_tip)
                .setNegativeButton(StringRes.common_cancel) { _, _ ->
                    finish()
                }
                .setPositiveButton(StringRes.common_confirm) { _, _ ->
                    mPresenter.onSaveScheduleData(mDevice, currentSchedule)
                }
                .show()
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.device_module_awake_time_quantun_setting)
    }


    override fun initPresenter() {
        // The presenter is built with this activity as its view; the cast to T is unchecked.
        mPresenter = AwakeTimeQuantumPresenter<SolarScheduleView, SolarScheduleModel>(this) as T
    }

    override fun initView() {
        initTitle()
        // At most six sections are allowed; index -1 opens the picker in add mode.
        findViewById<TextView>(IdRes2.add_time_quantum_tv).setOnClickListener { view ->
            if (currentSchedule.size >= 6) {
                showToast(getString(StringRes.device_module_set_awake_time_quantum_tip))
            } else {
                showTimeDialog(-1)
            }
        }
    }

    private fun initTitle() {
        mTitle = findViewById(IdRes2.title)
        mTitle.initView(
            DrawableRes2.mobile_common_title_back,
            StringRes.common_save,
            StringRes.device_function_awake_setting_time_quantum
        )
        mTitle.setVisibleBottom(View.VISIBLE)
        mTitle.setTextColorRight(ColorRes.color_common_btn_message_text3_n)
        mTitle.setOnTitleClickListener { index ->
            // 0: back button, 2: save button
            when (index) {
                // Back goes through the unsaved-changes check, while save below sends
                // currentSchedule without comparing it.
                0 -> checkSaveOrFinish()
                2 -> {
                    mPresenter.onSaveScheduleData(mDevice, currentSchedule)
                }
            }
        }
    }

    /**
     * Called only after savedSchedule has been set to the saved list, and returns result code 101
     * with a TimedWakeup under "periodicWakeup".
     */
    private fun setSuccessResult() {
        val data = Intent()
        val periodicWakeups = buildPeriodicWakeups(savedSchedule)
        val timedWakeup = SolarWorkMode.TimedWakeup()
        timedWakeup.periodicWakeup = periodicWakeups
        data.putExtra("periodicWakeup", timedWakeup)
        setResult(101, data)
        finish()
    }

    /**
     * Makes one element per section and day: 08:00–09:00 on days [1, 3] gives two elements, Monday
     * and Wednesday, each running from "08:00:00" to "09:00:00".
     */
    private fun buildPeriodicWakeups(beans: List<WakeupTimeSection>): List<SolarWorkMode.TimedWakeup.PeriodicWakeupElement> {
        val list = mutableListOf<SolarWorkMode.TimedWakeup.PeriodicWakeupElement>()
        beans.forEach { bean ->
            bean.dateArray.forEach { day ->
                val element = SolarWorkMode.TimedWakeup.PeriodicWakeupElement()
                element.beginTime = toHourMinuteSecond(bean.startTime)
                element.endTime = toHourMinuteSecond(bean.endTime)
                element.period = week[day]
                list.add(element)
            }
        }
        return list
    }

    override fun initData() {
        // The "device" extra must be present; the cast fails if it is missing.
        mDevice = intent.getSerializableExtra("device") as Device
        // 打开后，首先从设备上获取定时唤醒信息
        mPresenter.onGetSchedule(mDevice)
    }

    override fun showSetScheduleResult(success: Boolean, errorCode: Int?, errorMsg: String?) {
        if (success) {
            showToast(getString(StringRes.emap_save_success))
            // The baseline is replaced before the result is built, so the caller gets exactly what
            // was just saved.
            savedSchedule.clear()
            for (i in currentSchedule) savedSchedule.add(i)
            setSuccessResult()
        } else {
            // On 3067 the presenter runs onSetSchedule with operation 2, and its outcome reaches
            // showWorkModeResult, which retries the save.
            if (errorCode != null && errorCode == 3067) {
                mPresenter.onSetSchedule(mDevice, 2)
            } else {
                showToast(getString(StringRes.emap_save_failed))
            }
        }
    }

    /**
     * Completes the 3067 recovery by resuming the load (1) or the save (2) that the error
     * interrupted.
     */
    override fun showWorkModeResult(success: Boolean, operation: Int) {
        // operation 1: reload the schedule, 2: save the schedule
        if (success) {
            if (1 == operation) {
                mPresenter.onGetSchedule(mDevice)
            }
            if (2 == operation) {
                mPresenter.onSaveScheduleData(mDevice, currentSchedule)
            }
        } else {
            if (1 == operation) {
                showToast(getString(StringRes.solar_getdata_error))
            }
            if (2 == operation) {
                showToast(getString(StringRes.emap_save_failed))
            }
        }
    }

    override fun showScheduleData(
        success: Boolean,
        errorCode: Int?,
        errorMsg: String?,
        schedule: MutableList<WakeupTimeSection>
    ) {
        if (success) {
            if (firstTime) {
                for (i in schedule) savedSchedule.add(i)
                firstTime = false
            }
            // The given list is kept by reference; delete and saveSection pass currentSchedule
            // itself, so it stays the same list.
            currentSchedule = schedule
            updateDayMap(currentSchedule)
            updateScheduleTable(dayMap)
            // Once the adapter exists, a re-render only notifies it; otherwise the swipe list gets
            // its layout, menu, listeners and adapter a single time.
            awakeTimeScheduleRecycleViewAdapter?.notifyDataSetChanged() ?: run {
                findViewById<SwipeRecyclerView>(IdRes2.time_quantum_srv).layoutManager =
                    LinearLayoutManager(this)
                findViewById<SwipeRecyclerView>(IdRes2.time_quantum_srv).setSwipeMenuCreator(creator)
                findViewById<SwipeRecyclerView>(IdRes2.time_quantum_srv).setOnItemMenuClickListener(
                    menuClickListener
                )
                findViewById<SwipeRecyclerView>(IdRes2.time_quantum_srv).setOnItemClickListener(
                    itemClickListener
                )
                // The adapter keeps a reference to the list rather than a copy, so in-place edits
                // show after notifyDataSetChanged.
                awakeTimeScheduleRecycleViewAdapter =
                    AwakeTimeScheduleRecycleViewAdapter(this, currentSchedule)
                findViewById<SwipeRecyclerView>(IdRes2.time_quantum_srv).adapter =
                    awakeTimeScheduleRecycleViewAdapter
            }
        } else {
            // On 3067 the presenter runs onSetSchedule with operation 1, and showWorkModeResult
            // then reloads the schedule.
            if (errorCode != null && errorCode == 3067) {
                mPresenter.onSetSchedule(mDevice, 1)
            } else {
                showToast(getString(StringRes.solar_getdata_error))
            }
        }
    }

    /**
     * Rebuilt from scratch on each render, so removed sections and removed days disappear from the
     * table.
     */
    private fun updateDayMap(scheduleList: List<WakeupTimeSection>) {
        dayMap.clear()
        scheduleList.forEach { bean ->
            bean.dateArray.forEach { day ->
                val list = dayMap.get(day) ?: mutableListOf()
                list.add(bean)
                dayMap.put(day, list)
            }
        }
    }

    private fun updateScheduleTable(dayMap: HashMap<Int, MutableList<WakeupTimeSection>>) {
        findViewById<AwakeTimeScheduleTable>(IdRes2.schedule_table).setScheduleData(dayMap)
    }

    /**
     * Index -1 adds a new section: the picker starts at the current time with no days chosen. Any
     * other index opens the picker prefilled from that entry.
     */
    private fun showTimeDialog(index: Int) {
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setDismissWithAnimation(true)
        val startTime = startOrEndTime(if (index == -1) null else currentSchedule[index], true)
        val endTime = startOrEndTime(if (index == -1) null else currentSchedule[index], false)
        var weekday =
            if (index == -1) null else weekday(currentSchedule[index])
        val timePickView = PickerFactory.createTimeBuilder(this)
            .setVisibleCount(6)
            .setStartTime(startTime)
            .setWeekDays(weekday)
            .setEndTime(endTime)
            .setTimeSelectListener(object : TimeSelectListener {
                override fun onTimeSelected(time: String) {
                    // nothing to do while the time is being changed
                }
            })
            .setDateSelectListener(object : DateSelectListener {
                // Checks run in order, range first and then days; on either failure only a toast
                // is shown and the sheet stays open for correction.
                override fun onDateSelected(time: String, selectDay: List<Int>) {
                    if (!isTimeRangeValid(time)) {
                        Toast.makeText(
                            this@AwakeTimeQuantumSettingActivity,
                            getString(StringRes.pb_time_restrict),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (selectDay.size == 0) {
                        Toast.makeText(
                            this@AwakeTimeQuantumSettingActivity,
                            getString(StringRes.time_defence_no_select_repeat),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        saveSection(time, selectDay, index)
                        bottomSheetDialog.dismiss()
                    }
                }
            })
            .setCancelListener(object : CancelListener {
                override fun onCancel() {
                    bottomSheetDialog.dismiss()
                }
            })
            .setTitle(getString(StringRes.device_module_awake_time_quantum_set))
            .setConfirmText(getString(StringRes.common_confirm))
            .setCancelText(getString(StringRes.common_cancel))
            .createView()
        bottomSheetDialog.setContentView(timePickView)
        bottomSheetDialog.show()
    }

    /**
     * Parsing "HH:mm" alone gives milliseconds on 1 January 1970 in the default time zone, so only
     * the hour and minute mean anything to the picker.
     */
    private fun startOrEndTime(startEndTime: WakeupTimeSection?, isStart: Boolean): Long =
        startEndTime?.let {
            val startMinute =
                (if (isStart) it.startTime else it.endTime)
            dayFormat.parse(startMinute).time
        } ?: System.currentTimeMillis()

    /**
     * Seven flags indexed like week; dateArray values must lie in 0..6.
     */
    private fun weekday(startEndTime: WakeupTimeSection): BooleanArray {
        val weekday = booleanArrayOf(
            false, false, false, false, false, false, false
        )
        startEndTime.dateArray.forEach { day ->
            weekday[day] = true
        }

        return weekday
    }

    /**
     * Expects "start|end"; any other shape changes nothing. The last two characters of each half
     * are dropped before the time is normalized to HH:mm.
     */
    private fun saveSection(startEndTime: String, selectDay: List<Int>, index: Int) {
        val section = WakeupTimeSection()
        val pair = startEndTime.split("|")

        if (pair.isNotEmpty() && pair.size == 2) {

            section.startTime = formatHourMinute(pair[0].subSequence(0, pair[0].length - 2).toString())
            section.endTime = formatHourMinute(pair[1].subSequence(0, pair[1].length - 2).toString())

            section.applyDates(selectDay.toIntArray())

            // An index of -1 appends the section, and any other index replaces that entry.
            if (index == -1) currentSchedule.add(section) else {
                currentSchedule[index] = section
            }
            // Re-renders through the load path; firstTime is already false after a successful
            // load, so the baseline stays untouched.
            showScheduleData(true, null, null, currentSchedule)
        }
    }

    /**
     * 规范为时分格式
     */
    private fun formatHourMinute(time: String): String =
        dayFormat.format(
            dayFormat.parse(
                time
            ).time
        )

    /**
     * 将时分转换为时分秒
     */
    private fun toHourMinuteSecond(hmTime: String): String =
        daySecondFormat.format(
            dayFormat.parse(
                hmTime
            ).time
        )

    /**
     * Strings are compared after zero-padding, so text order matches time order: "09:30" < "10:00"
     * is true. Equal times are rejected, and so are ranges past midnight such as 23:00|01:00. Null
     * or empty input returns false.
     */
    private fun isTimeRangeValid(startEndTime: String?): Boolean {
        if (startEndTime.isNullOrEmpty()) return false
        val pair = startEndTime.split("|")
        val start = formatHourMinute(pair[0])
        val end = formatHourMinute(pair[1])
        return start < end
    }

    /**
     * Shows one row per entry of the list it was given, not of a copy.
     */
    class AwakeTimeScheduleRecycleViewAdapter(
        private val context: Context,
        private val timeList: List<WakeupTimeSection>
    ) :
        RecyclerView.Adapter<AwakeTimeScheduleRecycleViewAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view =
                LayoutInflater.from(context)
                    .inflate(LayoutRes.device_module_awake_time_schedule_item, null)
            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return timeList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.dayView.text = timeList[position].description
            // The row shows the section's description and its range, for example "08:00 ~ 09:00".
            holder.timeView.text = timeList[position].startTime + " ~ " + timeList[position].endTime
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val timeView: TextView = itemView.findViewById(IdRes2.time_quantum_tv)
            val dayView: TextView = itemView.findViewById(IdRes2.day_tv)
        }
    }

    companion object

}
