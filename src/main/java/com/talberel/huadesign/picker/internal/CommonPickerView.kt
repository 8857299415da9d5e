/*
 * Builds the list picker from a CommonBuilder. An optional title row holds a centered title and an
 * end-aligned close icon. Below it, a vertical column holds an HDSelectLayout and, when enabled, a
 * full-width confirm button. Both parts are created during PickerView's init, so builder values
 * are read when the view is constructed. Tapping the button passes the select layout's enabled,
 * disabled and full selection lists to the confirm listener.
 */
package com.talberel.huadesign.picker.internal

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talberel.huadesign.button.HDButton
import com.talberel.huadesign.picker.HDSelectLayout
import res.ColorRes
import res.DrawableRes
import res.SizeRes
import util.DpUtil

@SuppressLint("ViewConstructor")
class CommonPickerView(builder: CommonBuilder) :
    PickerView<CommonBuilder>(builder) {

    override fun createContentView(): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
           // Kept in a local so the button's click handler can read the selection when the button
           // is tapped, not when it is built.
           val selectLayout = HDSelectLayout(context).apply {
               // 1: single select, 3: multi select
               setItemType(if (builder.mode == CommonBuilder.Mode.SINGLE) {
                    1
                } else {
                    3
                })
               setItems(builder.items)
            }
            addView(selectLayout)
            if (builder.showConfirmButton) {
                val button = HDButton(context).apply {
                    // The height comes from the shared button size resource, and the 10 dp margins
                    // inset the button from the column edges.
                    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,resources.getDimension(SizeRes.HDUISize_Button).toInt()).apply {
                        setMargins(DpUtil.dpToPx(10), DpUtil.dpToPx(10), DpUtil.dpToPx(10), DpUtil.dpToPx(10))
                    }
                    setTextStr(builder.confirmText)
                    // With no confirm listener, no click handler is attached, so tapping the
                    // button does nothing.
                    builder.confirmListener?.let {
                        setOnClickListener { _ ->
                            it.onConfirm(selectLayout.getEnabledSelectList(),selectLayout.getDisabledSelectList(),selectLayout.getSelectList())
                        }
                    }
                }
                addView(button)
            }
        }

    override fun createTitleView(): View {
        return createContainer().apply {
            addView(TextView(context)
                .apply {
                    this.layoutParams = createLayoutParams(Gravity.CENTER)
                    setTextColor(ContextCompat.getColor(context, ColorRes.HDUIColorN8Picker))
                    textSize = 16f
                    text = builder.title
                })
            addView(ImageView(context).apply {
                this.layoutParams = createLayoutParams(Gravity.END)
                setImageResource(DrawableRes.hd_icon_common_btn_close)
                // Likewise, without a cancel listener the icon has no click handler, and this view
                // closes nothing by itself.
                builder.cancelListener?.let {
                    setOnClickListener { _ ->
                        it.onCancel()
                    }
                }
            })
        }
    }
}
