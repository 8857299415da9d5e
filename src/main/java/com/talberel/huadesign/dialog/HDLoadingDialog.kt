/*
 * Declares a loading-dialog Builder holding a mode, a default message and two cancel flags, plus a
 * one-value Mode enum.
 */
package com.talberel.huadesign.dialog

import android.content.Context

class HDLoadingDialog {
    class Builder(private val context: Context) {
        private var mode: Mode = Mode.COMMON_VERTICAL
        private var message: String = "加载中..."
        private var cancelable: Boolean = true
        private var canceledOnTouchOutside: Boolean = true
    }

    enum class Mode {
        COMMON_VERTICAL
    }

}
