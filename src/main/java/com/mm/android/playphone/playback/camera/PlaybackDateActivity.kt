/*
 * Hosts a playback date fragment inside a window whose size and position depend on a window type
 * passed in the intent and on whether the device is a pad. onCreate sets the container layout and
 * then calls initData. initData reads "integer_param" to pick the window layout and passes the
 * "seria_param" bundle to the fragment's factory. On pads the activity also closes on an outside
 * touch, and finish uses fade animations there instead of sliding to the bottom.
 */
package com.mm.android.playphone.playback.camera

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper
import com.mm.android.mobilecommon.utils.UIUtils
import playresources.AnimRes
import playresources.DrawableRes2
import playresources.IdRes2
import playresources.LayoutRes
import sdk.AppContext

class PlaybackDateActivity: BaseFragmentActivity() {

    /**
     * Holds the fragment most recently put into the content container; each showDateFragment call
     * overwrites it.
     */
    private var dateFragment: Fragment? = null

    fun showDateFragment( extra: Bundle?) {
        dateFragment = PlaybackDateFragment.newInstance(extra)
        // commitAllowingStateLoss lets the replace go through even after state was saved; the back
        // stack entry is added, but onBackPressed finishes the activity instead of popping it.
        supportFragmentManager.beginTransaction().replace(IdRes2.content, dateFragment!!).addToBackStack(null).commitAllowingStateLoss()
    }

    override fun finish() {
        // The transition is overridden right after super.finish so that it applies to this close.
        super.finish();
        if (AppContext.getAppProvider().isPad()) {
            overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
        } else {
            overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom);
        }
    }

    fun applyWindowLayout(windowType: Int) {
        if (windowType == ConstantHelper.DeviceListWindowType.playdialog.ordinal) {
            window.setBackgroundDrawable(getDrawable(DrawableRes2.shape_corner_up_white_15dp));
            window.setGravity(Gravity.BOTTOM);
            val wlp = window.attributes;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Example: a window 2000 px tall gives a 1400 px dialog anchored to the bottom.
            wlp.height = (UIUtils.getWindowHeight(this) * 0.7).toInt();
            window.attributes = wlp;
        } else {
            val wlp = window.attributes;
            if (AppContext.getAppProvider().isPad()) {
                wlp.width = UIUtils.dp2px(this, 400f);
                val height = UIUtils.dp2px(this, 600f);
                // The 600 dp height is used only when the window is taller than that in px;
                // otherwise the height wraps the content.
                if (UIUtils.getWindowHeight(this) > height) {
                    wlp.height = height;
                } else {
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                window.setBackgroundDrawable(getDrawable(DrawableRes2.shape_corner_white_15dp));
                window.setGravity(Gravity.CENTER);
            } else {
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            window.attributes = wlp;
        }
    }

    fun initData() {
        val intent = intent ?: return
        // A missing extra defaults to the fullscreen ordinal, which takes the else branch: full
        // size on phones, a centered card on pads.
        applyWindowLayout(intent.getIntExtra("integer_param", ConstantHelper.DeviceListWindowType.fullscreen.ordinal));
        showDateFragment(intent.getBundleExtra("seria_param"));

    }

    override fun onBackPressed() {
        finish();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.common_fragment_layout);
        initData();
        if (AppContext.getAppProvider().isPad()) {
            setFinishOnTouchOutside(true);
        }
    }

}
