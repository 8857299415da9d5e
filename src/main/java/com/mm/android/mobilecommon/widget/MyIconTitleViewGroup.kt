/*
 * Fades a title row in as content scrolls and lets its icon and name take taps only once it is
 * nearly opaque. onFinishInflate binds the three child views and then applies scroll 0. Each
 * setTitleScrollY call turns the offset into the view's alpha and sets clickability from that
 * alpha, so the children must be bound before any call.
 */
package com.mm.android.mobilecommon.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.mobilecommon.R

class MyIconTitleViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var mIconIv: ImageView
    lateinit var mUserNameTv: TextView
    lateinit var mArrowIv: ImageView

    /**
     * Scroll distance over which alpha rises from 0 to 1, taken as half of the dimension resource.
     */
    var maxHeight =
        resources.getDimension(R.dimen.mobile_common_my_part1_height) / 2f
    val mClickAbilityLimit = 0.9f

    /**
     * Linear map clamped to 0..1: with maxHeight 100, y 45 gives 0.45, y 150 gives 1, and y 0 or
     * any negative y gives 0.
     */
    private fun calculate(y: Int): Float {
        if (y > maxHeight) {
            return 1f
        }
        if (y > 0) {
            var ret = y.toFloat() / maxHeight
            return ret
        }
        return 0f
    }


    private fun initData() {
        setTitleScrollY(0)
    }

    fun setTitleScrollY(scrolled: Int) {
        alpha = calculate(scrolled)
        val alpha = alpha
        setClickAbility(alpha)
        invalidate()
    }

    private fun setClickAbility(alpha: Float) {
        // Only an alpha above 0.9 makes the icon and name clickable; the arrow is set
        // non-clickable in both branches.
        if (alpha > mClickAbilityLimit) {
            mIconIv.isClickable = true
            mUserNameTv.isClickable = true
            mArrowIv.isClickable = false
        } else {
            mIconIv.isClickable = false
            mUserNameTv.isClickable = false
            mArrowIv.isClickable = false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIconIv = findViewById(R.id.title_login_icon)
        mUserNameTv = findViewById(R.id.title_login_name)
        mArrowIv = findViewById(R.id.title_arrow_iv)
        initData()
    }

    fun setLoginName(name: String) {
        mUserNameTv.text = name
    }
}
