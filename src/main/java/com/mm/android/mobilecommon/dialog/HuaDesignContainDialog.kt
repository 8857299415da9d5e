/*
 * Wraps a view supplied by the caller in a dialog pinned to the bottom of the screen, at full
 * width on a transparent background. onCreate applies the style and closes the dialog at once when
 * no view was given, onCreateView returns that view as it is, and onViewCreated then sizes and
 * places the window.
 */
package com.mm.android.mobilecommon.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseDialogFragment

class HuaDesignContainDialog() : BaseDialogFragment() {

    /** Not kept across a recreation: a dialog the system recreates has none and closes. */
    var mContentView: View? = null

    constructor(mContentView: View) : this() {
        this.mContentView = mContentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)
        if (mContentView == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike AppEvaluateDialog, a tap outside closes this one.
        dialog!!.setCanceledOnTouchOutside(true)
        val window = dialog!!.window
        if (window != null) {
            // Clearing the decor padding lets content at MATCH_PARENT width reach the screen
            // edges.
            window.decorView.setPadding(0, 0, 0, 0)
            // dialog背景透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            // Writing the attributes back is what applies the width, height and gravity changes.
            dialog!!.window!!.attributes = attributes
        }
    }


}
