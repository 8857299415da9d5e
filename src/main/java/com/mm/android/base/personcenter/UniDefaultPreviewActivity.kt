/*
 * Lets the user choose which of five layouts is stored as the default page in the preference
 * provider, each as an integer page code (-1, 0, 3, 4 or 8). onCreate inflates the screen,
 * initViews wires the click listeners, and showDefaultPage highlights the stored page, then reads
 * the save-mode flag and devModule from the intent. Taps go through onClick to selectLayout, which
 * sets the selected state of the icons and either writes the code at once or, in save mode, stages
 * it in selectedMode until the save button is pressed. In save mode a one-time tip popup can show
 * under the back icon for five seconds. All view lookups go through a per-id cache.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.R as CommonR
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.UIUtils
import sdk.AppContext
import ids.ViewIds

class UniDefaultPreviewActivity : Activity(), View.OnClickListener {

    /**
     * Caches findViewById results by id so the many repeated lookups in selectLayout do not search
     * the view tree again; only non-null views are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var saveMode: Boolean = false //保存模式下，选择的默认页在点击保存后才生效
    /**
     * Save writes this value unless it is still -2. It stays -2 until a layout is selected while
     * saveMode is true, which only the devModule branch or a tap does.
     */
    private var selectedMode: Int = -2
    /**
     * Stays -1 when the intent has no devModule extra, and -1 matches no branch of the devModule
     * switch, so nothing is preselected or staged.
     */
    private var deviceModule: Int = -1
    /**
     * Null until createTipPopup runs, and reset to null in onDestroy, so the delayed show and
     * dismiss callbacks do nothing once the activity is gone.
     */
    private var tipPopup: PopupWindow? = null

    /**
     * Must run after setContentView, because every lookup here goes through findViewById on the
     * inflated layout.
     */
    private fun initViews() {

        (findCachedView(ViewIds.title_left_image) as ImageView).setBackgroundResource(CommonR.drawable.title_btn_back)
        (findCachedView(ViewIds.title_left_image) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.title_center) as TextView).setText(CommonR.string.general_setting_default_preview)
        (findCachedView(ViewIds.title_right_image) as ImageView).setBackgroundResource(CommonR.drawable.title_save_btn)
        (findCachedView(ViewIds.title_right_image) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.default_home_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.default_preview_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.default_door_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.default_alarm_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.default_door_access_layout) as LinearLayout).setOnClickListener(this)
    }

    private fun showDefaultPage() {
        // Runs while saveMode is still false, so the matching selectLayout branch writes the same
        // code straight back to the preferences and leaves selectedMode at -2. A stored code
        // outside -1, 0, 3, 4 and 8 selects no layout.
        when (AppContext.getPreferenceProvider().getDefaultPage()) {
            -1 -> selectLayout(findCachedView(ViewIds.default_home_layout) as LinearLayout)
            0 -> selectLayout(findCachedView(ViewIds.default_preview_layout) as LinearLayout)
            3 -> selectLayout(findCachedView(ViewIds.default_door_layout) as LinearLayout)
            4 -> selectLayout(findCachedView(ViewIds.default_alarm_layout) as LinearLayout)
            8 -> selectLayout(findCachedView(ViewIds.default_door_access_layout) as LinearLayout)
        }

        if (intent != null) {
            saveMode = intent.getBooleanExtra("isSaveMode", false)
        }

        // Save mode swaps the back icon for a close icon and shows the save button; taps then only
        // stage their choice.
        if (intent != null && saveMode) {
            (findCachedView(ViewIds.title_left_image) as ImageView).setBackgroundResource(CommonR.drawable.common_title_close)
            (findCachedView(ViewIds.title_right_image) as ImageView).setVisibility(View.VISIBLE)

            deviceModule = intent.getIntExtra("devModule", -1)
            // Each known module fills the tip text and preselects its layout, which stages that
            // layout's code in selectedMode because saveMode is now true. Example: devModule 1
            // stages 3, the door code, so tapping save right away stores 3.
            when (deviceModule) {
                0 -> {
                    val tipString = String.format(getString(CommonR.string.default_page_tip_str), "Camera", getString(CommonR.string.fun_preview), getString(CommonR.string.fun_preview))
                    (findCachedView(ViewIds.default_page_tips) as TextView).setText(tipString)
                    selectLayout(findCachedView(ViewIds.default_preview_layout) as LinearLayout)
                }
                1 -> {
                    val tipString = String.format(getString(CommonR.string.default_page_tip_str), getString(CommonR.string.default_page_tip_door), getString(CommonR.string.home_menu_door), getString(CommonR.string.home_menu_door))
                    (findCachedView(ViewIds.default_page_tips) as TextView).setText(tipString)
                    selectLayout(findCachedView(ViewIds.default_door_layout) as LinearLayout)
                }
                // Modules 2 and 3 share the alarm layout and stage code 4.
                2, 3 -> {
                    val tipString = String.format(getString(CommonR.string.default_page_tip_str), getString(CommonR.string.default_page_tip_alarm), getString(CommonR.string.home_menu_alarm), getString(CommonR.string.home_menu_alarm))
                    (findCachedView(ViewIds.default_page_tips) as TextView).setText(tipString)
                    selectLayout(findCachedView(ViewIds.default_alarm_layout) as LinearLayout)
                }
                4 -> {
                    val tipString = String.format(getString(CommonR.string.default_page_tip_str), getString(CommonR.string.default_page_tip_access), getString(CommonR.string.device_type_door_access), getString(CommonR.string.device_type_door_access))
                    (findCachedView(ViewIds.default_page_tips) as TextView).setText(tipString)
                    selectLayout(findCachedView(ViewIds.default_door_access_layout) as LinearLayout)
                }
            }

            // The flag is set before the popup is shown, so the tip appears only on the first
            // save-mode visit.
            if (!DssConfigPreferencesUtils.getInstance(this).isShowDefaultPreviewTip()) {
                DssConfigPreferencesUtils.getInstance(this).setDefaultPreviewTipFlag(true)

                createTipPopup()
                // The short delay lets the title bar be laid out before its window position is
                // measured; the dismiss runs about 4.9 seconds after the show.
                Handler().postDelayed({ showTipPopup(this) }, 100)
                Handler().postDelayed({ dismissTipPopup(this) }, 5000)
            }
        }
    }

    /**
     * Builds the tip popup once, wrapping its content size around the inflated tip layout.
     */
    private fun createTipPopup() {
        tipPopup = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tipPopupView = LayoutInflater.from(this).inflate(R.layout.default_tip_pop, null)
        tipPopup?.setContentView(tipPopupView)
        tipPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A non-null background together with outside-touchable lets a touch outside the popup
        // close it early.
        tipPopup?.setOutsideTouchable(true)
    }

    /**
     * Positions the popup below the back icon. The horizontal offset is the icon's window x minus
     * 16 dp: with the icon at x = 24 px on a 3x density screen, 16 dp is 48 px, giving an offset
     * of -24 px.
     */
    private fun showTipPopup(activity: UniDefaultPreviewActivity) {
        val location = activity.getWindowLocation(activity.findCachedView(ViewIds.title_left_image) as ImageView)
        val x = location[0]
        val y = location[1]
        activity.tipPopup?.showAsDropDown(activity.findCachedView(ViewIds.title_left_image) as ImageView, x - UIUtils.dip2px(activity, 16f), 0)
    }

    private fun dismissTipPopup(activity: UniDefaultPreviewActivity) {
        activity.tipPopup?.dismiss()
    }

    /**
     * Fills a two-element array with the view's x and y inside its window, in pixels.
     */
    private fun getWindowLocation(view: View): IntArray {
        val location = intArrayOf(0, 0) // window location
        view.getLocationInWindow(location)
        return location
    }

    /**
     * Order matters: the content view must exist before initViews and showDefaultPage look up
     * views, and listeners are set before any preselection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_default_preview)
        initViews()
        showDefaultPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a still-showing tip so the popup is not left attached to a destroyed window.
        tipPopup?.dismiss()
        tipPopup = null
    }

    /**
     * Each branch marks exactly one label and icon pair as selected and clears the other four
     * pairs. It then either saves the page code at once (normal mode) or stages it in selectedMode
     * (save mode). A null view matches no branch and changes nothing.
     */
    private fun selectLayout(layout: View?) {
        when (layout?.id) {
            R.id.default_home_layout -> {
                (findCachedView(ViewIds.default_home) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_preview) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_home_img) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_preview_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access_img) as ImageView).isSelected = false
                // Codes are the same ones showDefaultPage reads back: home -1, preview 0, door 3,
                // alarm 4, door access 8.
                if (!saveMode) {
                    AppContext.getPreferenceProvider().setDefaultPage(-1)
                } else {
                    selectedMode = -1
                }
            }
            R.id.default_preview_layout -> {
                (findCachedView(ViewIds.default_home) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_door) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_home_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview_img) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_door_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access_img) as ImageView).isSelected = false
                if (!saveMode) {
                    AppContext.getPreferenceProvider().setDefaultPage(0)
                } else {
                    selectedMode = 0
                }
            }
            R.id.default_door_layout -> {
                (findCachedView(ViewIds.default_home) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_alarm) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_home_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_img) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_alarm_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access_img) as ImageView).isSelected = false
                if (!saveMode) {
                    AppContext.getPreferenceProvider().setDefaultPage(3)
                } else {
                    selectedMode = 3
                }
            }
            R.id.default_alarm_layout -> {
                (findCachedView(ViewIds.default_home) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_home_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm_img) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_door_access) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access_img) as ImageView).isSelected = false
                if (!saveMode) {
                    AppContext.getPreferenceProvider().setDefaultPage(4)
                } else {
                    selectedMode = 4
                }
            }
            R.id.default_door_access_layout -> {
                (findCachedView(ViewIds.default_home) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_home_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_preview_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_alarm_img) as ImageView).isSelected = false
                (findCachedView(ViewIds.default_door_access) as ImageView).isSelected = true
                (findCachedView(ViewIds.default_door_access_img) as ImageView).isSelected = true
                if (!saveMode) {
                    AppContext.getPreferenceProvider().setDefaultPage(8)
                } else {
                    selectedMode = 8
                }
            }
        }
    }

    /**
     * Routes the back icon to exit, the save icon to commit then exit, and any of the five layouts
     * to selectLayout with the tapped view.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> {
                exitWithTransition()
            }
            // Commits selectedMode, unless it is still -2 because nothing was chosen in save mode.
            // Back exits without writing anything.
            CommonR.id.title_right_image -> {
                if (selectedMode != -2) {
                    AppContext.getPreferenceProvider().setDefaultPage(selectedMode)
                }
                exitWithTransition()
            }
            R.id.default_home_layout, R.id.default_preview_layout,
            R.id.default_door_layout, R.id.default_alarm_layout, R.id.default_door_access_layout -> {
                // The tapped view's id chooses the selectLayout branch, so a tap in normal mode
                // saves at once.
                selectLayout(v)
            }
        }
    }

    /**
     * Returns null for an id not in the layout. That null is not cached, so the next call searches
     * again. Callers cast with a non-null `as`, so a missing id throws at the cast.
     */
    fun findCachedView(id: Int): View? {
        // The `return null` inside getOrPut leaves findCachedView entirely, skipping the map
        // insert.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    private fun exitWithTransition() {
        this.finish()
        // Called after finish so the given enter and exit animations apply to this activity's
        // closing transition.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }
}
