/*
 * Builds a picker with a horizontal row of wheels and a title bar holding cancel text, title and
 * confirm text. createContentView makes one wheel per builder adapter pair and records each in
 * wheelViews. A confirm click reads the current item of every recorded wheel, in adapter order,
 * and hands that list to the builder's listener. If createContentView has not run, or there were
 * no adapters, wheelViews is null and a confirm click reports nothing.
 */
package com.talberel.huadesign.picker.internal

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talberel.huadesign.picker.wheelview.view.WheelView
import modeLayout.ColorRes

@SuppressLint("ViewConstructor")
class WheelPickerView(builder: WheelBuilder) : PickerView<WheelBuilder>(builder) {

    /**
     * Stays null until the loop below adds the first wheel, so it stays null when builder.adapters
     * is empty.
     */
    private var wheelViews: MutableList<WheelView>? = null

    override fun createContentView(): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Each pair gives the wheel's adapter (first) and its starting index (second). Width 0
        // with weight 1 splits the row evenly; three wheels each get a third.
        for (adapter in builder.adapters) {
            val wheelView = WheelView(context)
            val layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.weight = 1f
            wheelView.currentItem = adapter.second
            wheelView.adapter = adapter.first
            if (wheelViews == null) {
                wheelViews = ArrayList()
            }
            wheelViews!!.add(wheelView)
            linearLayout.addView(wheelView, layoutParams)
        }
        return linearLayout
    }

    override fun createTitleView(): View {
        val titleLl = createContainer()

        val cancelTv = TextView(context)
        cancelTv.text = builder.cancelText
        cancelTv.layoutParams = createLayoutParams(Gravity.START)
        cancelTv.setOnClickListener {
            builder.cancelListener?.onCancel()
        }
        // With a cancelListener present, this replaces the click listener set above with one bound
        // to that listener now. Without one, the earlier listener's ?. call makes clicks do
        // nothing.
        builder.cancelListener?.let { listener ->
            cancelTv.setOnClickListener {
                listener.onCancel()
            }
        }

        val titleTv = TextView(context)
        titleTv.text = builder.title
        titleTv.setTextColor(ContextCompat.getColor(titleTv.context, ColorRes.HDUIColorN8Picker))
        titleTv.textSize = 16f
        titleTv.layoutParams = createLayoutParams(Gravity.CENTER)

        val bottomTv = TextView(context)
        bottomTv.text = builder.confirmText
        bottomTv.setTextColor(ContextCompat.getColor(bottomTv.context, ColorRes.HDUIColorMWPicker))
        bottomTv.layoutParams = createLayoutParams(Gravity.END)

        // The confirm text gets a click listener only if builder.listener is non-null when the
        // title is built. The list follows adapter order; wheels on indices 2, 0 and 5 report [2,
        // 0, 5].
        builder.listener?.let { listener ->
            bottomTv.setOnClickListener {
                wheelViews?.map {
                    it.currentItem
                }?.let { listener.onWheelSelected(it) }
            }
        }

        titleLl.addView(cancelTv)
        titleLl.addView(titleTv)
        titleLl.addView(bottomTv)

        return titleLl
    }
}
