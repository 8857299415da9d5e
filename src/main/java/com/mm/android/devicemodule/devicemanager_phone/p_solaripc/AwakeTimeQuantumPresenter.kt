/*
 * Turns a device's cloud work mode into wakeup time sections for a schedule view, saves edited
 * sections, and checks whether a schedule is valid. onGetSchedule reads the work mode and hands it
 * to parseTimeQuantums. That method groups periodic wakeup elements by their begin and end times,
 * trims each time to HH:mm, and collapses each group's weekday names into sorted, unique indexes.
 * The two write paths launch on a main-thread scope and call the model on the IO dispatcher.
 * uninit cancels that scope.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 唤醒时间排期
 */
class AwakeTimeQuantumPresenter<T: SolarScheduleView, M: SolarScheduleModel>(view: T) : BasePresenter<T>(view), SolarSchedulePresenter {

    /**
     * Always a DeviceWorkingModeRepository instance, whatever M is bound to.
     */
    val model: M = DeviceWorkingModeRepository() as M
    /**
     * Main dispatcher keeps view calls on the main thread. SupervisorJob stops one failed launch
     * from cancelling the others.
     */
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Each parse replaces the sections that an earlier parse left.
     */
    private var timeQuantums: MutableList<WakeupTimeSection> = ArrayList()
    /**
     * Reads the device's HH:mm:ss strings, which hourMinuteFormat then writes back out as HH:mm.
     */
    private var timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    private var hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.US)

    override fun onSetSchedule(device: Device, requestType: Int) {
        scope.launch {
            var errorTip: String? = null
            // Progress is shown on the main thread before the model call moves to IO.
            mView.get()!!.showProgressDialog()
            // Only BusinessException is turned into a false result; any other exception is not
            // caught here.
            val result = withContext(Dispatchers.IO) {
                try {
                    model.isScheduleValid(device)
                } catch (e: BusinessException) {
                    errorTip = e.errorDescription
                    return@withContext false
                }
            }
            // requestType is echoed back so the view can tell which request finished.
            mView.get()!!.showWorkModeResult(result, requestType)
            mView.get()!!.hideProgressDialog()
        }
    }

    override fun onGetSchedule(device: Device) {
        // Without a work mode the view gets no callback at all.
        if (device.cloudDevice.workMode != null) {
            val defaultMode = device.cloudDevice.workMode
            parseTimeQuantums(defaultMode)
            // The view receives the presenter's own list, so a later parse clears and refills the
            // same list.
            mView.get()!!.showScheduleData(true, null, null, timeQuantums)
        }
    }

    override fun onSaveScheduleData(device: Device, data: MutableList<WakeupTimeSection>) {
        scope.launch {
            // Filled inside the IO block and read on the main thread after withContext returns.
            var errorCode: Int? = null
            var errorTip: String? = null
            mView.get()!!.showProgressDialog()
            val result = withContext(Dispatchers.IO) {
                try {
                    // Sections are saved under the "TimeSection" tag.
                    model.saveScheduleData(device, data, "TimeSection")
                } catch (e: BusinessException) {
                    errorCode = e.errorCode
                    errorTip = e.errorDescription
                    return@withContext false
                }
            }
            mView.get()!!.showSetScheduleResult(result, errorCode, errorTip)
            mView.get()!!.hideProgressDialog()
        }
    }

    /**
     * Maps day names case-insensitively to 0 (Sunday) through 6 (Saturday) and drops any other
     * value.
     */
    private fun toWeekdayIndexes(valueList: ArrayList<SolarWorkMode.TimedWakeup.PeriodicWakeupElement>) : IntArray {
        val indexList = arrayListOf<Int>()
        for (value in valueList) {
            when {
                value.period.equals("Sunday", true) -> {
                    indexList.add(0)
                }

                value.period.equals("Monday", true) -> {
                    indexList.add(1)
                }

                value.period.equals("Tuesday", true) -> {
                    indexList.add(2)
                }

                value.period.equals("Wednesday", true) -> {
                    indexList.add(3)
                }

                value.period.equals("Thursday", true) -> {
                    indexList.add(4)
                }

                value.period.equals("Friday", true) -> {
                    indexList.add(5)
                }

                value.period.equals("Saturday", true) -> {
                    indexList.add(6)
                }
            }
        }
        // Sorting puts duplicates next to each other, so the loop below only needs to compare
        // neighbours. For example, Monday, sunday, Monday gives [0,1,1] and then [0,1].
        indexList.sort()
        // drop duplicate weekdays from the sorted list
        val searchedIndexList = arrayListOf<Int>()
        for (i in indexList.indices) {
            if (i + 1 < indexList.size) {
                if (indexList[i] != indexList[i + 1]) {
                    searchedIndexList.add(indexList[i])
                }
            } else {
                searchedIndexList.add(indexList[i])
            }
        }
        return searchedIndexList.toIntArray()
    }

    private fun convertTime(time: String): String {
        // Throws ParseException if the text does not match HH:mm:ss. "07:30:00" becomes "07:30".
        val date = timeFormat.parse(time)
        return hourMinuteFormat.format(date.time)
    }

    private fun parseTimeQuantums(mode: SolarWorkMode) {
        timeQuantums.clear()
        val periodicWakeups = mode.timedWakeup.periodicWakeup
        if (periodicWakeups != null) {
            // group wakeup elements by their "begin,end" time range
            val groupKeyMap = mutableMapOf<String, ArrayList<SolarWorkMode.TimedWakeup.PeriodicWakeupElement>>()
            for (periodicWakeup in periodicWakeups) {
                // Example: Monday and Friday elements, both 08:00:00 to 10:00:00, share one key.
                // They become one 08:00 to 10:00 section with days [1,5].
                val key = "${periodicWakeup.beginTime},${periodicWakeup.endTime}"
                if (groupKeyMap[key] == null) {
                    val value = ArrayList<SolarWorkMode.TimedWakeup.PeriodicWakeupElement>()
                    value.add(periodicWakeup)
                    groupKeyMap[key] = value
                } else {
                    groupKeyMap[key]!!.add(periodicWakeup)
                }
            }
            // mutableMapOf keeps insertion order, so sections follow each time range's first
            // appearance.
            for (entry in groupKeyMap) {
                val key = entry.key
                val value = entry.value
                val timeKey = key.split(",")
                val month = WakeupTimeSection()
                month.startTime = convertTime(timeKey[0])
                month.endTime = convertTime(timeKey[1])
                month.applyDates(toWeekdayIndexes(value))

                timeQuantums.add(month)
            }
        }
    }

    override fun uninit() {
        super.uninit()
        // Cancelling stops pending launches before they can call the view.
        scope.cancel()
    }
}
