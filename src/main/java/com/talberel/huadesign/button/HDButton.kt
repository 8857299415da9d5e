/*
 * A button built on RelativeLayout that reads its style, text, icon, enabled flag and background
 * from XML attributes, then creates its child views to match the style. rebuildLayout drops all
 * children and makes a new text view, icon view and loading view. It adds only the ones the style
 * uses, placing the icon or loading view left of the text through the text view's generated id.
 * Background and text color are picked from the style once, in init. Later calls to setButtonIcon
 * and setLoadingVisibility take effect only for styles that show those views.
 */
package com.talberel.huadesign.button

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talberel.huadesign.widgets.DefaultButtonLoading
import w.ArcPartController
import w.BindStep2PresenterContract
import w.ColorRes
import w.StringRes

/**
 * Button styles (button_style attribute):
 * 0 text, 1 icon + text, 2 text + loading (main background),
 * 3 text, 4 icon + text, 5 text + loading (sub background),
 * 6 text on the sub2 background, dimmed when disabled.
 */
class HDButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned only in rebuildLayout, which init calls last, so members that touch them
     * must not run earlier in init.
     */
    private lateinit var iconView: ImageView
    private lateinit var textView: TextView
    private lateinit var loadingView: DefaultButtonLoading

    /**
     * Style codes are 0 to 6; a larger value falls into the else branches for background and
     * color, but rebuildLayout adds no child for it.
     */
    private var style = 0
    var text = ""
        private set
    private var txColorRes = ColorRes.HDUIColorW
    /**
     * init overwrites this with 0 when button_img is absent, because getResourceId returns its
     * default then.
     */
    private var iconRes = StringRes.hd_icon_search

    init {
        // The TypedArray is recycled at the end of init, once every attribute has been read.
        val array = context.obtainStyledAttributes(attrs, BindStep2PresenterContract.HDButton)
        style = array.getInt(BindStep2PresenterContract.HDButton_button_style, 0)
        // The text stays empty unless button_text is set.
        array.getString(BindStep2PresenterContract.HDButton_button_text)?.let {
            text = it
        }
        iconRes = array.getResourceId(BindStep2PresenterContract.HDButton_button_img, 0)
        val enabled = array.getBoolean(BindStep2PresenterContract.HDButton_button_enable, true)
        // This calls the overridden setEnabled, which reads style; style was read just above, so a
        // disabled style 6 button gets its alpha here.
        isEnabled = enabled
        val bgResTemp = array.getResourceId(BindStep2PresenterContract.HDButton_button_bg, 0)
        // A resource id of 0 means button_bg was not given, so the background comes from the style
        // instead.
        val bgRes = if (bgResTemp == 0) {
            getBgResByStyle()
        } else {
            bgResTemp
        }
        setBackgroundResource(bgRes)
        array.recycle()
        // This must come before rebuildLayout, because createTextView reads txColorRes.
        txColorRes = getTxColorByStyle()
        rebuildLayout()
    }

    companion object

    /**
     * Styles are grouped in threes: for example style 4 maps to the sub selector, and 6 or
     * anything higher maps to sub2.
     */
    private fun getBgResByStyle(): Int {
        return when (style) {
            0, 1, 2 -> {
                ArcPartController.hd_button_bg_selector
            }
            3, 4, 5 -> {
                ArcPartController.hd_button_sub_bg_selector
            }
            else -> {
                ArcPartController.hd_button_sub2_bg_selector
            }
        }
    }

    /**
     * With both CENTER_IN_PARENT and LEFT_OF, the icon sits vertically centred just left of the
     * centred text.
     */
    fun createIconView(txId: Int): ImageView {
        val view = ImageView(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        params.addRule(LEFT_OF, txId)
        view.layoutParams = params
        view.setImageResource(iconRes)
        return view
    }

    fun createLoadingView(txId: Int): DefaultButtonLoading {
        val view = DefaultButtonLoading(context)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        params.addRule(LEFT_OF, txId)
        view.layoutParams = params
        return view
    }

    /**
     * The generated id lets the icon and loading views anchor to the text with LEFT_OF.
     */
    fun createTextView(): TextView {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(CENTER_IN_PARENT)
        val view = TextView(context)
        view.layoutParams = params
        view.setTextColor(ContextCompat.getColor(context, txColorRes))
        view.text = text
        view.id = View.generateViewId()
        return view
    }

    /**
     * Each call recreates all three views from the current text, color and icon, even those the
     * style won't add. For style 5, text and loading are added, and loading starts INVISIBLE: it
     * keeps its space but is not drawn until setLoadingVisibility shows it.
     */
    fun rebuildLayout() {
        removeAllViews()
        textView = createTextView()
        iconView = createIconView(textView.id)
        loadingView = createLoadingView(textView.id)
        when (style) {
            0, 3, 6 -> {
                addView(textView)
            }
            1, 4 -> {
                addView(iconView)
                addView(textView)
            }
            2, 5 -> {
                addView(textView)
                addView(loadingView)
                loadingView.visibility = View.INVISIBLE
            }
        }
    }

    fun getTxColorByStyle(): Int {
        return when (style) {
            0, 1, 2 -> {
                ColorRes.HDUIColorW
            }
            3, 4, 5 -> {
                ColorRes.HDUIColorN8Picker
            }
            else -> {
                ColorRes.HDUIColorMWPicker
            }
        }
    }

    /**
     * For styles other than 1 and 4 the call changes nothing, not even iconRes.
     */
    fun setButtonIcon(iconResId: Int) {
        if (style == 1 || style == 4) {
            if (iconRes != iconResId) {
                iconRes = iconResId
                iconView.setImageResource(iconRes)
            }
        }
    }

    /**
     * Setting the same style again skips the rebuild.
     */
    fun setButtonStyle(style: Int) {
        if (this.style != style) {
            this.style = style
            rebuildLayout()
        }
    }

    /**
     * Only style 6 dims, to alpha 0.3; other styles rely on the background selector's disabled
     * state.
     */
    override fun setEnabled(enabled: Boolean) {
        if (style == 6) {
            alpha = if (enabled) 1.0F else 0.3F
        }
        super.setEnabled(enabled)
    }

    /**
     * The value is passed straight to the view, as View.VISIBLE, INVISIBLE or GONE.
     */
    fun setLoadingVisibility(visibility: Int) {
        if (style == 2 || style == 5) {
            loadingView.visibility = visibility
        }
    }

    /**
     * Both the stored text and the current text view are updated, so a later rebuildLayout keeps
     * the new string.
     */
    fun setTextStr(str: String) {
        text = str
        textView.text = text
    }
}
