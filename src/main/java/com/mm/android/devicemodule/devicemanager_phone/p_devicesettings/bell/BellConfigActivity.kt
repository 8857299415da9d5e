/*
 * Hosts one of two bell settings fragments, chosen by the intent's "configMode" extra, in a window
 * that can slide up from the bottom as a rounded sheet. onCreate sets the layout, lets a touch
 * outside the window finish the activity, then calls initData. initData styles the window through
 * applyWindowMode, picks the fragment and hands it to commitFragment, which swaps it into the
 * content container. Leaving by back press or outside touch goes through finish, which adds a
 * bottom slide animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.res2.AnimRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.UIUtils

class BellConfigActivity : BaseFragmentActivity() {

    private val soundMode = 1

    private var aboutMode = 0

    /**
     * Starts at -1 and is overwritten in initData; -1 matches neither soundMode nor aboutMode, so
     * no fragment is chosen for it.
     */
    private var configMode = -1

    private var currentFragment: Fragment? = null

    fun commitFragment() {
        // Any mode other than 0 or 1 leaves currentFragment null, so nothing is committed and the
        // container stays empty.
        val fragment = currentFragment ?: return
        supportFragmentManager.beginTransaction().apply {
            replace(IdRes2.content, fragment)
            addToBackStack(null)
        }.commitAllowingStateLoss()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom)
    }

    /**
     * configMode -1 表示正常展示dialog或activity
     * configMode  0 表示底部弹出窗口，展示关于配置页面
     * configMode  1 表示底部弹出窗口，展示铃声配置页面
     */
    fun applyWindowMode(@androidx.annotation.IntRange(from = -1, to = 1) configMode: Int) {
        if (configMode != -1){
            window.setBackgroundDrawable(getDrawable(DrawableRes2.shape_corner_up_white_15dp))
            window.setGravity(Gravity.BOTTOM)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // The sheet takes 80% of the window height, truncated to an Int; a 2000 px window
            // gives 1600 px.
            layoutParams.height = (UIUtils.getWindowHeight(this) * 0.8).toInt()
            window.attributes = layoutParams
        }else{
            window.setBackgroundDrawable(null)
        }
    }

    fun initData() {
        configMode = intent.getIntExtra("configMode", -1)
        applyWindowMode(configMode)
        val bundle = intent.extras
        // These checks run after applyWindowMode, so the window is already sized when the fragment
        // is committed.
        if (configMode == aboutMode) {
            currentFragment = BellConfigAboutFragment.newInstance(bundle)
        }

        if (configMode == soundMode) {
            currentFragment = BellConfigSoundFragement.newInstance(bundle)
        }
        commitFragment()
    }

    override fun onBackPressed() {
        // Closes the whole activity at once rather than first popping the back stack entry added
        // by commitFragment.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes2.common_fragment_layout)
        setFinishOnTouchOutside(true)
        initData()
    }
}
