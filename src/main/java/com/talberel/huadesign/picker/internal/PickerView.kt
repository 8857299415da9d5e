/*
 * Base LinearLayout for the picker views, built during its own init. It stacks the subclass's
 * title view, added only when the builder's showTitle is true, above its content view, then
 * applies the builder's background color. Because this runs from the superclass init, subclass
 * overrides run before the subclass's own property initializers. They can rely only on builder and
 * context.
 */
package com.talberel.huadesign.picker.internal

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import util.DpUtil

@SuppressLint("ViewConstructor")
abstract class PickerView<T : Builder> constructor(protected val builder: T) : LinearLayout(builder.context) {

    init {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL
        if (builder.showTitle) {
            addView(createTitleView())
        }
        addView(createContentView())
        setBackgroundColor(builder.backgroundColor)
    }

    abstract fun createTitleView(): View

    /**
     * Creates a full-width FrameLayout with 10 dp padding; children are positioned inside it with
     * createLayoutParams, for example Gravity.END for the close icon.
     */
    open fun createContainer(): ViewGroup = FrameLayout(context).apply {
        val padding = DpUtil.dpToPx(10)
        setPaddingRelative(padding, padding, padding, padding)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 创建内容布局
     */
    abstract fun createContentView(): View

    /**
     * 创建子View布局参数
     */
    open fun createLayoutParams(gravity: Int) = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        this.gravity = gravity
    }
}
