/*
 * Collects the settings for a time picker: a time type, callbacks for a chosen time or date,
 * optional start and end bounds, weekday flags, the number of visible wheel rows and a fixed year
 * range. Each setter stores its value unchecked and returns the builder for chaining. createView
 * passes the builder to TimePickerView.
 */
package com.talberel.huadesign.picker.internal

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeBuilder(context: Context) : Builder(context) {

    companion object {

    }

    /**
     * Stays -1 unless setTimeType is called; nothing here validates the value.
     */
    var timeType = -1
        private set

    var timeListener: TimeSelectListener? = null
        private set

    var dateListener: DateSelectListener? = null
        private set

    /**
     * Computed once per builder from the device clock and the year format; a current year of N
     * gives the pair (1970, N + 1).
     */
    val yearRange = let {
        val formatYear = SimpleDateFormat("yyyy")
        val curYear = formatYear.format(Date(System.currentTimeMillis())).toInt()
        Pair(1970, curYear + 1)
    }

    var startDate: Calendar? = null
        private set

    var endDate: Calendar? = null
        private set

    var selectedWeeks: BooleanArray? = null
        private set

    /**
     * Rows each wheel shows at once.
     */
    var visibleCount = 5
        private set

    /**
     * The count is not range-checked here.
     */
    fun setVisibleCount(count: Int): TimeBuilder {
        this.visibleCount = count
        return this
    }

    fun setTimeType(type: Int): TimeBuilder {
        this.timeType = type
        return this
    }

    fun setTimeSelectListener(listener: TimeSelectListener): TimeBuilder {
        this.timeListener = listener
        return this
    }

    fun setDateSelectListener(listener: DateSelectListener): TimeBuilder {
        this.dateListener = listener
        return this
    }

    fun setStartTime(timeStamp: Long): TimeBuilder {
        // Each bound becomes a Calendar in the default time zone and locale; null means that bound
        // was never set.
        this.startDate = Calendar.getInstance().apply {
            timeInMillis = timeStamp
        }
        return this
    }


    fun setEndTime(timeStamp: Long): TimeBuilder {
        this.endDate = Calendar.getInstance().apply {
            timeInMillis = timeStamp
        }
        return this
    }


    /**
     * The array is stored by reference, so later changes the caller makes to it are seen through
     * selectedWeeks; passing null clears it.
     */
    fun setWeekDays(selectWeek: BooleanArray?): TimeBuilder {
        this.selectedWeeks = selectWeek
        return this
    }

    override fun createView(): TimePickerView {
        return TimePickerView(this)
    }
}
