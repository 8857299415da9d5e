/*
 * Converts wake-up schedule edits into blocking device-service calls. Time sections become a
 * "TimeSection" wake-up request, and day/night intervals become a "TimeInterval" request.
 * isScheduleValid wakes the device. Every call passes a timeout of 30 * 1000 and may throw
 * BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import com.lechange.opensdk.api.bean.setDeviceWakeupParam
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.exception.BusinessException

import sdk.AppContext

class DeviceWorkingModeRepository : SolarScheduleModel {

    @Throws(BusinessException::class)
    override fun saveScheduleData(
        device: Device,
        data: MutableList<WakeupTimeSection>,
        mode: String
    ): Boolean {
        // Each section becomes one element: its times gain seconds, and its day indices become
        // comma-joined weekday names.
        val scheduleList = ArrayList<setDeviceWakeupParam.RequestData.PeriodicWakeupElement>()
        for (i in data.indices) {
            val wakeupElement = setDeviceWakeupParam.RequestData.PeriodicWakeupElement()
            val section = data[i]
            wakeupElement.beginTime = toFullTime(section.startTime)
            wakeupElement.endTime = toFullTime(section.endTime)
            wakeupElement.period = toWeekdayText(section.dateArray)
            scheduleList.add(wakeupElement)
        }
        // The interval arguments are null in section mode.
        return AppContext.getDeviceService().setDeviceWakeup(device, scheduleList, null, null, "TimeSection", 30 * 1000)
    }

    @Throws(BusinessException::class)
    override fun setSchedule(
        device: Device,
        dayInterval: String?,
        nightInterval: String?,
        mode: String
    ): Boolean {
        // In interval mode the section list is null and only the two interval strings are sent.
        return AppContext.getDeviceService().setDeviceWakeup(
            device,
            null,
            dayInterval,
            nightInterval,
            "TimeInterval",
            30 * 1000
        )
    }

    /**
     * Returns the result of wakeUpDevice; no schedule is read.
     */
    @Throws(BusinessException::class)
    override fun isScheduleValid(device: Device): Boolean {
        return AppContext.getDeviceService().wakeUpDevice(device, 30 * 1000)
    }

    /**
     * Adds seconds, for example "18:20" becomes "18:20:00".
     */
    private fun toFullTime(time: String): String {
        return "$time:00"
    }

    /**
     * Maps 0..6 to Sunday..Saturday, for example [1,3,5] gives "Monday,Wednesday,Friday". A value
     * outside 0..6 adds only a comma. The array must be non-empty, because an empty one gives an
     * end index of -1 and substring throws.
     */
    private fun toWeekdayText(dateArray: IntArray): String {
        val builder = StringBuffer()
        for (index in dateArray.indices) {
            when (dateArray[index]) {
                0 -> {
                    builder.append("Sunday")
                }
                1 -> {
                    builder.append("Monday")
                }
                2 -> {
                    builder.append("Tuesday")
                }
                3 -> {
                    builder.append("Wednesday")
                }
                4 -> {
                    builder.append("Thursday")
                }
                5 -> {
                    builder.append("Friday")
                }
                6 -> {
                    builder.append("Saturday")
                }
            }
            builder.append(",")
        }
        val rs = builder.toString()
        // Drops the comma left after the last day.
        return rs.substring(0, rs.length - 1)
    }
}
