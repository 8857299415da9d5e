/*
 * Holds one wake-up period: day indices 0..6 (Sunday first), start and end times as strings, and a
 * display description. applyDates must be called before dateArray is read, because the field is
 * lateinit. It also keeps the description in step with the days. The repository reads dateArray,
 * startTime and endTime to build device wake-up requests.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import res.StringRes

import sdk.AppContext

/**
 * 实体类，时间段
 */
class WakeupTimeSection{

    //周期
    lateinit var dateArray: IntArray

    //周期描述
    var description: String = ""
        /**
         * Only applyDates can set the description, so it always reflects the last array passed
         * there.
         */
        private set

    //开始时间“18:20”
    var startTime: String = ""

    //结束时间“7:30”
    var endTime: String = ""

    /**
     * Any 7-element array counts as every day. The weekend and weekday labels need the exact order
     * [0,6] and [1,2,3,4,5], so [6,0] falls through to the list form. The list form writes short
     * names, each followed by a space: [1,3] gives the Monday and Wednesday names with a trailing
     * space. Values outside 0..6 are skipped, and an empty array gives "".
     */
    fun applyDates(date: IntArray) {
        dateArray = date
        description = if (date.size == 7) {
            AppContext.getAppProvider().appContext.getString(StringRes.device_module_awake_time_everyday)
        } else if (date.size == 2 && date[0] == 0 && date[1] == 6) {
            AppContext.getAppProvider().appContext.getString(StringRes.device_module_awake_time_weekend)
        } else if (date.size == 5 && date[0] == 1 && date[1] == 2 && date[2] == 3 && date[3] == 4 && date[4] == 5) {
            AppContext.getAppProvider().appContext.getString(StringRes.device_module_awake_time_weekday)
        } else {
            val builder = StringBuffer()
            for (day in date) {
                if (day == 0) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.sun)).append(" ")
                } else if (day == 1) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.mon)).append(" ")
                } else if (day == 2) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.tue)).append(" ")
                } else if (day == 3) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.wed)).append(" ")
                } else if (day == 4) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.thu)).append(" ")
                } else if (day == 5) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.fri)).append(" ")
                } else if (day == 6) {
                    builder.append(AppContext.getAppProvider().appContext.getString(StringRes.sat)).append(" ")
                }
            }
            builder.toString()
        }
    }
}
