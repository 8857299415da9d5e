/*
 * Vertical LinearLayout whose inflate, layout and measure overrides only call the parent, so it
 * lays out exactly like a plain LinearLayout.
 */
package com.mm.android.mobilecommon.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PullDownSearchViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * No extra work follows inflation; children keep their inflated state.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
