/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it is focused and
 * holds text. Releasing a touch over that icon empties the field. It listens to its own focus and
 * text changes to toggle the icon, and reports the content length and each emptying to optional
 * listeners.
 */
package com.talberel.huadesign.edittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import w.StringRes

@Suppress("unused", "KDocUnresolvedReference")
class HDClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcher {

    /**
     * This fires from afterTextChanged whenever the text becomes empty, whether by the icon or any
     * other way.
     */
    private var rightClearListener: OnRightClearListener? = null
    private var clearDrawable: Drawable? = null
    /**
     * onTextChanged toggles the icon only while this is true.
     */
    private var focused = false

    private var contentLengthListener: ContentLengthListener? = null

    init {
        // Index 2 is the right drawable, so an icon given in XML is reused.
        clearDrawable = compoundDrawables[2]
        if (clearDrawable == null) {
            clearDrawable = resources.getDrawable(StringRes.hd_btn_clear)
        }
        // setCompoundDrawables uses the bounds as given, so they are set here to the intrinsic
        // size.
        clearDrawable?.let {
            it.setBounds(
                0, 0, it.intrinsicWidth, it.intrinsicHeight
            )
        }
        onFocusChangeListener = this
        addTextChangedListener(this)
        setDrawableVisible(false)
        filterTouchesWhenObscured = true
    }

    fun setContentLengthCallback(listener: ContentLengthListener?) {
        contentLengthListener = listener
    }

    /**
     * The hit area is checked only while the icon is shown. For example, width 400,
     * totalPaddingRight 60 and paddingRight 12 give clearStart 352, so a release with x between
     * 352 and 400 clears the field.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> if (compoundDrawables[2] != null) {
                val clearStart = width - totalPaddingRight + paddingRight
                val viewWidth = width
                val touchable = event.x > clearStart && event.x < viewWidth
                if (touchable) {
                    setText("")
                }
            }
            else -> {
            }
        }
        // The event still goes to the superclass, so cursor placement and focus work as usual.
        return super.onTouchEvent(event)
    }

    /**
     * Gaining focus shows the icon only if text is present; losing focus always hides it.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus && text!!.isNotEmpty()) {
            setDrawableVisible(true)
        } else {
            setDrawableVisible(false)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (focused) {
            setDrawableVisible(s.isNotEmpty())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * For empty content both listeners are called, with length 0 and onClear; otherwise the length
     * is the string's character count and the icon is shown.
     */
    override fun afterTextChanged(s: Editable) {
        val content = s.toString()
        if (TextUtils.isEmpty(content)) {
            contentLengthListener?.onLengthChanged(0)
            rightClearListener?.onClear()
        } else {
            contentLengthListener?.onLengthChanged(content.length)
            setDrawableVisible(content.isNotEmpty())
        }
    }

    /**
     * Only the right slot changes; the left, top and bottom drawables are passed back as they are.
     */
    fun setDrawableVisible(visible: Boolean) {
        val right = if (visible) clearDrawable else null
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]
        )
    }

    interface OnRightClearListener {
        fun onClear()
    }

    fun setOnRightClearListener(listener: OnRightClearListener?) {
        rightClearListener = listener
    }

    interface ContentLengthListener {
        fun onLengthChanged(length: Int)
    }
}
