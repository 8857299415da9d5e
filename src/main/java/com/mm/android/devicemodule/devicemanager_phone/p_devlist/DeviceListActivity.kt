/*
 * Shows a device list as a bottom-sheet window: the launching intent's extras become fragment
 * arguments and a window layout, then DeviceShowListFragment is put in the content container.
 * onCreate picks a theme by orientation, sets the layout and calls initData, which maps the string
 * extras to enum ordinals, sizes the window through applyWindowType and then calls showFragment.
 * Back presses and taps outside the window close the whole activity, with a bottom slide
 * animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.res2.AnimRes
import app.res2.DrawableRes2
import app.res2.IdRes2
import app.res2.LayoutRes
import app.res2.StyleRes
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper.DeviceListChooseMode
import com.mm.android.mobilecommon.utils.ConstantHelper.DeviceListDataType
import com.mm.android.mobilecommon.utils.ConstantHelper.DeviceListWindowType
import com.mm.android.mobilecommon.utils.UIUtils

class DeviceListActivity  : BaseFragmentActivity() {

    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is picked from the orientation at creation time only.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(StyleRes.BottomDialogTheme)
        } else {
            setTheme(StyleRes.DeviceListBottomDialogTheme)
        }
        setContentView(LayoutRes.common_fragment_layout)
        setFinishOnTouchOutside(true)
        initData()
    }

    /**
     * Finishes directly instead of popping the back stack, so one press closes the list even
     * though showFragment added a back stack entry.
     */
    override fun onBackPressed() {
        finish()
    }

    fun initData() {
        if (intent == null) return
        // Missing extras fall back to the play dialog window, preview data and multiple choice;
        // deviceId defaults to -1 and openChannels may be null.
        val windowType = intent.getIntExtra("integer_param", DeviceListWindowType.playdialog.ordinal)
        val openChannels = intent.getIntegerArrayListExtra("openChannels")
        val args = Bundle()
        val source = intent.getStringExtra("source")
        val type =intent.getStringExtra("type")
        val deviceId = intent.getIntExtra("deviceId", -1)
        var dataType = DeviceListDataType.preview.ordinal
        var mode = DeviceListChooseMode.multiple.ordinal
        // An unknown or missing source keeps the preview data type, so source null and source
        // "live" give the same ordinal.
        if ("live" == source) {
            dataType = DeviceListDataType.preview.ordinal
        } else if ("door" == source) {
            dataType = DeviceListDataType.door.ordinal
        } else if ("access" == source) {
            dataType = DeviceListDataType.access.ordinal
        } else if ("alarm" == source) {
            dataType = DeviceListDataType.alarm.ordinal
        } else if ("playback" == source) {
            dataType = DeviceListDataType.playback.ordinal
        } else if ("playback_only_camera" == source) {
            dataType = DeviceListDataType.playback_only_camera.ordinal
        } else if ("arc" == source) {
            dataType = DeviceListDataType.arc.ordinal
        }
        // Only "singleopen" switches to single choice; any other type keeps multiple.
        if ("singleopen" == type) {
            mode = DeviceListChooseMode.single.ordinal
        } else if ("multiopen" == type) {
            mode = DeviceListChooseMode.multiple.ordinal
        }
        // The fragment receives enum ordinals, not names, so it must decode them against the same
        // enum order.
        args.putIntegerArrayList("openChannels", openChannels)
        args.putInt("data_type", dataType)
        args.putInt("chooseMode", mode)
        args.putInt("deviceId", deviceId)
        applyWindowType(windowType)
        showFragment(args)
    }

    fun applyWindowType(type: Int) {
        // Any other window type keeps the theme's size and only clears the background.
        if (type == DeviceListWindowType.playdialog.ordinal) {
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait takes 70% of the window height, e.g. 2000 px gives 1400 px, with a
                // rounded top background.
                attributes.height = (UIUtils.getWindowHeight(this) * 0.7).toInt()
                window.setBackgroundDrawable(getDrawable(DrawableRes2.shape_corner_up_white_15dp))
            } else {
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            window.attributes = attributes
        } else {
            window.setBackgroundDrawable(null)
        }
    }

    fun showFragment(args: Bundle) {
		fragment = DeviceShowListFragment.newInstance(args)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(IdRes2.content, fragment!!)
        transaction.addToBackStack(null)
        // The commit still runs if the activity state has already been saved.
        transaction.commitAllowingStateLoss()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit uses the bottom slide animations.
        overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom)
    }

}
