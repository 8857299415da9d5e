/*
 * RecyclerView whose height can be capped by maxHeight.
 */
package com.talberel.huadesign.popup

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ViewConstructor")
internal class MaxHeightRecyclerView(context: Context) : RecyclerView(context) {

    /**
     * Zero or less leaves the parent's height spec as it is. A positive value replaces that spec
     * with AT_MOST, so maxHeight 600 allows up to 600px whatever the parent offered.
     */
    var maxHeight = 0

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val updatedHeightSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, updatedHeightSpec)
    }
}
