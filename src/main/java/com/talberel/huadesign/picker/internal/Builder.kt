/*
 * Holds the settings shared by the picker builders: cancel and confirm texts, the title and
 * whether it is shown, an optional cancel callback, and a background color read from resources.
 * Each setter changes one field and returns the builder so calls can be chained. Subclasses
 * implement createView, and the PickerView it returns reads these fields.
 */
package com.talberel.huadesign.picker.internal

import android.content.Context
import androidx.core.content.ContextCompat
import res.ColorRes

abstract class Builder(val context: Context) {
    var cancelText: String = "取消"
        private set
    var confirmText: String = "确定"
        private set
    var cancelListener: CancelListener? = null
        private set
    var title: String = "选择时间"
        private set
    var showTitle = true
        private set
    /**
     * Resolved once, when the builder is constructed, so the context must already be able to read
     * resources; PickerView applies it while it initialises.
     */
    val backgroundColor = ContextCompat.getColor(context, ColorRes.HDUIColorN1Picker)

    /**
     * These setters return the base type Builder, so chaining into a subclass-only setter
     * afterwards needs a cast.
     */
    fun setCancelText(text: String): Builder {
        this.cancelText = text
        return this
    }

    fun setConfirmText(text: String): Builder {
        this.confirmText = text
        return this
    }

    fun setCancelListener(listener: CancelListener): Builder {
        this.cancelListener = listener
        return this
    }

    fun setShowTitle(show: Boolean): Builder {
        this.showTitle = show
        return this
    }

    fun setTitle(text: String): Builder {
        this.title = text
        return this
    }

    abstract fun createView(): PickerView<*>
}
