/*
 * Builds the picker's wheels into one ordered list whose positions give each wheel its meaning.
 * Time type 3 uses year, month, day, hour, minute; time type 2 uses hour, minute; any other type
 * uses start hour, start minute, end hour, end minute. value(i) reads the number under wheel i,
 * and the confirm button in the title turns those numbers into the listener's text. In range mode
 * every wheel change also reports the range at once, and the weekday boxes keep the day order, so
 * box i is day i.
 */
package com.talberel.huadesign.picker.internal

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.range.RangeList
import com.talberel.huadesign.picker.wheelview.view.WheelView
import modeLayout.ColorRes
import util.DpUtil
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Time picker built from a TimeBuilder.
 * Time type 3: year, month, day, hour and minute wheels; confirm gives "yyyy-MM-dd HH:mm:ss" to the time listener.
 * Time type 2: hour and minute wheels set from the start time; confirm gives "HH:mm" to the time listener.
 * Otherwise a time range: start and end hour/minute wheels and the weekdays (0 = Sunday .. 6 = Saturday); confirm
 * gives "HH:mm:ss|HH:mm:ss" and the checked weekdays to the date listener, and each wheel change gives the range to
 * the time listener.
 */
@SuppressLint("ViewConstructor")
class TimePickerView(builder: TimeBuilder) : PickerView<TimeBuilder>(builder) {

    // PickerView's init builds the content before this class's initializers run: the lists are made on first use.
    private var wheelList: MutableList<WheelView>? = null
    /**
     * Backing fields for the getters below, which create each list on first read, even while
     * PickerView's init is still running.
     */
    private var weekBoxList: MutableList<CheckBox>? = null
    private val wheels: MutableList<WheelView>
        get() = wheelList ?: mutableListOf<WheelView>().also { wheelList = it }
    private val weekBoxes: MutableList<CheckBox>
        get() = weekBoxList ?: mutableListOf<CheckBox>().also { weekBoxList = it }

    override fun createContentView(): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        content.addView(row)
        if (builder.timeType == 3) {
            val date = builder.startDate ?: Calendar.getInstance()
            val years = builder.yearRange
            // Wheel index is the year minus the first year: with years 2000 to 2030, 2024 gives
            // index 24. WheelView clamps an out-of-range index to the nearest end.
            addWheel(row, RangeList(years.first, years.second), date.get(Calendar.YEAR) - years.first)
            // Calendar.MONTH counts from 0, so it is already the index into 1..12: March gives 2,
            // which shows 3.
            addWheel(row, RangeList(1, 12), date.get(Calendar.MONTH))
            // The day wheel always offers 31 days, and dateText clamps the day to the real month
            // length.
            addWheel(row, RangeList(1, 31), date.get(Calendar.DAY_OF_MONTH) - 1)
            addWheel(row, RangeList(0, 23), date.get(Calendar.HOUR_OF_DAY))
            addWheel(row, RangeList(0, 59), date.get(Calendar.MINUTE))
        } else if (builder.timeType == 2) {
            val time = builder.startDate ?: Calendar.getInstance()
            addWheel(row, RangeList(0, 23), time.get(Calendar.HOUR_OF_DAY))
            addWheel(row, RangeList(0, 59), time.get(Calendar.MINUTE))
        } else {
            val start = builder.startDate ?: Calendar.getInstance()
            val end = builder.endDate ?: Calendar.getInstance()
            addWheel(row, RangeList(0, 23), start.get(Calendar.HOUR_OF_DAY))
            addWheel(row, RangeList(0, 59), start.get(Calendar.MINUTE))
            row.addView(TextView(context).apply { text = "-" })
            addWheel(row, RangeList(0, 23), end.get(Calendar.HOUR_OF_DAY))
            addWheel(row, RangeList(0, 59), end.get(Calendar.MINUTE))
            val weekRow = LinearLayout(context)
            weekRow.orientation = LinearLayout.HORIZONTAL
            // shortWeekdays counts from 1 (Sunday), with slot 0 empty, hence day + 1: box 0 shows
            // Sunday.
            val names = DateFormatSymbols.getInstance().shortWeekdays
            for (day in 0..6) {
                val box = CheckBox(context)
                box.text = names[day + 1]
                // A missing or shorter selectedWeeks list leaves the extra days unchecked.
                box.isChecked = builder.selectedWeeks?.getOrNull(day) ?: false
                weekBoxes.add(box)
                weekRow.addView(box, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            content.addView(weekRow)
        }
        return content
    }

    private fun addWheel(row: LinearLayout, items: RangeList, index: Int) {
        val wheel = WheelView(context)
        wheel.adapter = items
        wheel.currentItem = index
        // This replaces the listener that WheelView sets for itself, so currentItem must be kept
        // up to date here.
        wheel.setOnValueChangedListener { _, _, newVal ->
            wheel.currentItem = newVal
            // Only the range type reports while scrolling; types 2 and 3 report only on confirm.
            if (builder.timeType != 3 && builder.timeType != 2) builder.timeListener?.onTimeSelected(rangeText())
        }
        wheels.add(wheel)
        // Wheel height is visibleCount rows of 36 dp: 5 rows give 180 dp.
        val params = LinearLayout.LayoutParams(0, builder.visibleCount * DpUtil.dpToPx(36))
        params.weight = 1f
        row.addView(wheel, params)
    }

    /**
     * Gives 0 when there is no adapter or the item is not an Int.
     */
    private fun value(index: Int): Int = (wheels[index].adapter?.getItem(wheels[index].currentItem) as? Int) ?: 0

    /**
     * Reads wheels 0 to 3, so it fits only the range layout; seconds are always 00, for example 8,
     * 30, 17, 0 gives "08:30:00|17:00:00".
     */
    private fun rangeText(): String = String.format(
        Locale.US, "%02d:%02d:00|%02d:%02d:00", value(0), value(1), value(2), value(3)
    )

    private fun dateText(): String {
        val calendar = Calendar.getInstance()
        // Clearing first and setting only the year and month makes getActualMaximum give that
        // month's length, so the day is clamped: 2023, Feb, 31 gives 28, and 2024, Feb, 30 gives
        // 29.
        calendar.clear()
        calendar.set(Calendar.YEAR, value(0))
        calendar.set(Calendar.MONTH, value(1) - 1)
        val day = minOf(value(2), calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", value(0), value(1), day, value(3), value(4))
    }

    private fun confirm() {
        if (builder.timeType == 3) {
            builder.timeListener?.onTimeSelected(dateText())
        } else if (builder.timeType == 2) {
            builder.timeListener?.onTimeSelected(String.format(Locale.US, "%02d:%02d", value(0), value(1)))
        } else {
            // Indices of the checked boxes in day order, 0 = Sunday.
            val days = weekBoxes.indices.filter { weekBoxes[it].isChecked }
            builder.dateListener?.onDateSelected(rangeText(), days)
        }
    }

    override fun createTitleView(): View {
        val titleLl = createContainer()

        val cancelTv = TextView(context)
        cancelTv.text = builder.cancelText
        cancelTv.layoutParams = createLayoutParams(Gravity.START)
        cancelTv.setOnClickListener {
            builder.cancelListener?.onCancel()
        }

        val titleTv = TextView(context)
        titleTv.text = builder.title
        titleTv.setTextColor(ContextCompat.getColor(titleTv.context, ColorRes.HDUIColorN8Picker))
        titleTv.textSize = 16f
        titleTv.layoutParams = createLayoutParams(Gravity.CENTER)

        val confirmTv = TextView(context)
        confirmTv.text = builder.confirmText
        confirmTv.setTextColor(ContextCompat.getColor(confirmTv.context, ColorRes.HDUIColorMWPicker))
        confirmTv.layoutParams = createLayoutParams(Gravity.END)
        // The values are read from the wheels at the moment of the tap.
        confirmTv.setOnClickListener { confirm() }

        titleLl.addView(cancelTv)
        titleLl.addView(titleTv)
        titleLl.addView(confirmTv)
        return titleLl
    }
}
