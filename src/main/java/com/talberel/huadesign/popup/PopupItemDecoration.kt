/*
 * Puts dividers between popup rows. getItemOffsets opens a gap of dividerHeight above every row
 * except adapter position 0, and onDraw paints a rectangle into each of those gaps.
 */
package com.talberel.huadesign.popup

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PopupItemDecoration : RecyclerView.ItemDecoration() {
    private var dividerHeight: Int = 0
    private var dividerInsetStart: Int = 0
    private var dividerInsetEnd: Int = 0
    private var dividerPaint: Paint = Paint()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only the first row gets no gap, so n rows have n-1 dividers; four rows give three.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = dividerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        // Only the children currently attached are visited, so dividers are drawn for laid-out
        // rows only.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // A view being removed reports NO_POSITION (-1), which is not 0, so it still gets a
            // divider.
            if (parent.getChildAdapterPosition(child) != 0) {
                // Fills that gap from child.top - dividerHeight to child.top, inset by the child's
                // padding plus the divider insets.
                c.drawRect(
                    (child.paddingStart + dividerInsetStart).toFloat(),
                    (child.top - dividerHeight).toFloat(),
                    (child.width - child.paddingEnd - dividerInsetEnd).toFloat(),
                    child.top.toFloat(),
                    dividerPaint
                )
            }
        }
    }
}
