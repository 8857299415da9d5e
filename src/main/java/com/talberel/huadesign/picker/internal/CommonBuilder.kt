/*
 * Configures a list picker with single or multiple selection, an optional confirm callback and an
 * always-shown confirm button; createView builds a CommonPickerView from it.
 */
package com.talberel.huadesign.picker.internal

import android.content.Context
import picker.PickerOptions

/**
 * 普通数据选择弹窗
 */
class CommonBuilder(context: Context) :
    Builder(context) {

    enum class Mode {
        SINGLE,// 单选
        MULTI// 多选
    }

    var mode: Mode = Mode.SINGLE

    val showConfirmButton = true

    var confirmListener: ConfirmListener? = null
        private set

    fun setOnConfirmListener(listener: ConfirmListener?): CommonBuilder {
        confirmListener = listener
        return this
    }

    /**
     * Callers fill this list before calling createView, because the view reads it only while it is
     * being constructed.
     */
    val items = mutableListOf<PickerOptions>()

    override fun createView(): CommonPickerView {
        return CommonPickerView(this)
    }
}
