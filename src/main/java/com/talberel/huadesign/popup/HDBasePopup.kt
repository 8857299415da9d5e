/*
 * Base for popups built on a PopupWindow that is focusable, touchable and has a transparent
 * background. Every dismissal goes through dismiss() into the window's dismiss listener, whether
 * it comes from a touch outside or from the anchor view detaching. That listener removes the
 * attach listener, clears the anchor, runs the onDismissed hook and then calls the external
 * dismissListener, if one is set.
 */
package com.talberel.huadesign.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import popupcore.HDPopup
import java.lang.ref.WeakReference

internal abstract class HDBasePopup(private val context: Context) : HDPopup {

    private val popupWindow = PopupWindow(context)
    /**
     * Held weakly, so the popup does not keep the anchor view from being collected.
     */
    private var anchorView: WeakReference<View>? = null
    private var dismissListener: PopupWindow.OnDismissListener? = null
    /**
     * Dismisses and consumes the event only for ACTION_OUTSIDE. Every other event returns false
     * and is handled normally.
     */
    private val touchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            return if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else {
                false
            }
        }
    }
    /**
     * Dismisses the popup when the anchor view leaves its window.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            dismiss()
        }
    }

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        // removeAttachListener reads anchorView, so it must run before anchorView is cleared. The
        // subclass hook then runs before the external listener.
        popupWindow.setOnDismissListener {
            removeAttachListener()
            anchorView = null
            onDismissed()
            dismissListener?.onDismiss()
        }
    }

    override fun dismiss() {
        popupWindow.dismiss()
    }

    private fun removeAttachListener() {
        anchorView?.get()?.removeOnAttachStateChangeListener(attachStateListener)
    }

    /**
     * Subclass hook that runs before dismissListener on every dismissal.
     */
    protected open fun onDismissed() = Unit
}
