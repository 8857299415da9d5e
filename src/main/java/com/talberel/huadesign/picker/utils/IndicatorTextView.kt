/*
 * Text view that marks selection two ways: it switches its text color and paints a rounded bar
 * along its bottom edge. onLayout fits the bar rectangle to the view's current size, and onDraw
 * paints it only while the view is selected.
 */
package com.talberel.huadesign.picker.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import modeLayout.ColorRes
import uiutil.dp

/**
 * 具有下标的文字
 */
internal class IndicatorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val indicatorPaint = Paint()
    private val indicatorRect = RectF()

    init {
        indicatorPaint.color = ContextCompat.getColor(context, ColorRes.HDUIColorMWPicker)
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.isAntiAlias = true
        // The 10dp bottom padding keeps the text clear of the 3dp bar drawn in that area.
        setPadding(0, 0, 0.dp, 10.dp)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isSelected) {
            canvas.drawRoundRect(indicatorRect, 2f.dp, 2f.dp, indicatorPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        indicatorRect.left = 5f.dp
        // The bar fills the bottom 3dp of the view, inset 5dp from each side. At density 1 with a
        // height of 40px, it runs from 37 to 40.
        indicatorRect.top = (bottom - top).toFloat() - 3f.dp
        indicatorRect.right = measuredWidth - 5f.dp
        indicatorRect.bottom = (bottom - top).toFloat()
    }

    /**
     * Only the text color changes here. The bar follows from the isSelected check in onDraw.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) ColorRes.HDUIColorN8Picker else ColorRes.HDUIColorN5
            )
        )
    }
}
