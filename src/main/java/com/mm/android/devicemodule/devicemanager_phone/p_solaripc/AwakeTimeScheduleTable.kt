/*
 * Draws a weekly wake-up schedule grid: hour labels across the top, day names down the left, a
 * track per day and a coloured bar for each time section. onMeasure splits the padded size into
 * seven columns and eight rows and derives pixels per minute. onDraw reads those values, so they
 * stay zero until the view is measured. setScheduleData swaps in the day-indexed sections and
 * requests a redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import app.res2.ColorRes
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.UIUtils

class AwakeTimeScheduleTable @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var startX = 0  //原点横坐标
    var startY = 0  //原点纵坐标
    var splitWidth = 0  //横坐标间隔
    var splitHeight = 0  //纵坐标间隔

    //横向、纵向的格数
    var widthCount = 7
    /**
     * Seven columns are one label column plus six four-hour columns spanning 0 to 24. Eight rows
     * are a header row plus one row per day.
     */
    var heightCount = 8

    //时间刻度值
    var timeArray = arrayOf("0", "4", "8", "12", "16", "20", "24")
    //星期刻度值
    var dayArray = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    /**
     * Keys 0 to 6 pick the row in dayArray order, so key 0 is drawn on the "Sun" row. Other keys
     * are never drawn.
     */
    var mScheduleMap: Map<Int, List<WakeupTimeSection>> = HashMap()

    //每分钟对应的宽度（每格240分钟）
    var minWidth = 0f

    /**
     * Turns "H:M" text into minutes since midnight, e.g. "08:30" gives 8*60+30 = 510. Text without
     * a colon or with non-numeric fields throws.
     */
    private fun parseTime(time:String):Int {
        var list = time.split(":")
        return list.get(0).toInt() * 60 + list.get(1).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        paint.textSize = UIUtils.dip2px(context, 12f).toFloat()
        paint.color = resources.getColor(ColorRes.HDUIColorN6)
        var rect = Rect()
        for (x in 1..widthCount) {
            paint.getTextBounds(timeArray[x - 1], 0, timeArray[x - 1].length, rect)
            //这里需要将文字排列位置向左偏移文字长度的一半，这样才会看起来居中
            canvas.drawText(timeArray[x - 1], (startX + splitWidth * x - rect.width() / 2).toFloat(), startY.toFloat(), paint)
        }
        //绘制y轴上的刻度值
        for (y in 1..heightCount - 1) {
            canvas.drawText(dayArray[y - 1], startX.toFloat(), (startY + y * splitHeight).toFloat(), paint)
        }
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = resources.getColor(ColorRes.HDUIColorN2Picker)
        for (i in 1..7) {
            // The track runs from the "0" label position to the "24" label position. It fills the
            // half row just above each day label's baseline, since its bottom works out to startY
            // + i*splitHeight.
            canvas.drawRect(
                    (startX + splitWidth).toFloat(),
                (startY + i * splitHeight - splitHeight / 2).toFloat(),
                (startX + splitWidth + splitWidth * 6).toFloat(),
                (startY + i * splitHeight - splitHeight / 2 + splitHeight / 2).toFloat(),
                paint)//background

        }

        paint.color = resources.getColor(ColorRes.color_common_btn_message_text3_n)
        //画系统时间选择条
        for (i in 0..6) {
            var list = mScheduleMap.get(i)
            if (list != null && !list.isEmpty()) {
                var j = 0
                list.size.let {
                    while (j < it) {
                        // A bar starts at the 0-hour line plus start minutes times minWidth and is
                        // as wide as its duration. With minWidth 0.425, "08:30" to "12:00" starts
                        // 510*0.425 = 216.75 px right and is 210*0.425 = 89.25 px wide.
                        canvas.drawRect(
                                (startX + splitWidth).toFloat() + parseTime(list.get(j).startTime) * minWidth,
                            (startY + (i + 1) * splitHeight - splitHeight / 2).toFloat(),
                                ((parseTime(list.get(j).endTime) - parseTime(list.get(j).startTime)) * minWidth).toFloat() + (startX + splitWidth).toFloat() + parseTime(list.get(j).startTime) * minWidth,
                            (startY + (i + 1) * splitHeight - splitHeight / 2 + splitHeight / 2).toFloat(),
                            paint)//background
                        j++
                    }
                }
            }
        }

        super.onDraw(canvas)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        startX = getPaddingLeft()
        startY = getPaddingTop()
        LogUtil.d("V1.99 onFinishInflate", "startX = ${getPaddingLeft()} , startY = ${getPaddingTop()}")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        startX = getPaddingLeft()
        startY = getPaddingTop()
        // Integer division drops the remainder, e.g. a 720 px view without padding gives 102 px
        // columns and 102/240 = 0.425 px per minute. Bottom padding is not subtracted from the
        // height.
        splitWidth = (View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / widthCount
        minWidth = splitWidth/240f
        splitHeight = (View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) / heightCount
        LogUtil.d("V1.99", "startX = $startX , startY = $startY , splitWidth = $splitWidth , splitHeight = $splitHeight")
    }

    fun setScheduleData(scheduleData: Map<Int, List<WakeupTimeSection>>) {
        this.mScheduleMap = scheduleData
        // postInvalidate lets callers off the UI thread trigger the redraw. The map is kept by
        // reference.
        postInvalidate()
    }

}
