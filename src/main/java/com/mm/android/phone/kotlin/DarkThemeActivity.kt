/*
 * Lets the user choose the appearance mode, either following the system or picking dark or light
 * by hand, and saves it on confirm. The stored follow setting and local mode are read at start
 * into followSystem and rawNightMode. The switch's selected state and currentNightMode then hold
 * the pending choice. saveDarkMode compares pending with stored: a change that needs it is
 * confirmed in a dialog and followed by an app restart; otherwise the settings are written
 * directly and the screen closes.
 */
package com.mm.android.phone.kotlin

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.AppManager
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.utils.DrakThemeUtils
import com.mm.android.mobilecommon.utils.LogUtil
import talkBtn.ViewIds

class DarkThemeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Views found through findCachedView, keyed by id and filled lazily after setContentView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Follow-system value as stored when the screen opened; isSystemModeChanged compares it with
     * the switch's pending state.
     */
    private var followSystem: Boolean = false
    /**
     * rawNightMode is the baseline mode; currentNightMode is the ticked one. A difference between
     * them counts as a manual change.
     */
    private var rawNightMode = Configuration.UI_MODE_NIGHT_NO
    private var currentNightMode = rawNightMode
    private var logTag = "DarkThemeActivity"

    private fun isManualModeChanged(): Boolean {
        return rawNightMode != currentNightMode
    }

    private fun initData() {
        followSystem = DrakThemeUtils.isNightModeFollowingSystem(this)
        findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected = followSystem
        rawNightMode = DrakThemeUtils.getLocalNightMode(this)
        currentNightMode = rawNightMode
        if (followSystem) {
            findCachedView<LinearLayout>(ViewIds.dark_theme_ll_container).visibility = View.INVISIBLE
        } else {
            findCachedView<LinearLayout>(ViewIds.dark_theme_ll_container).visibility = View.VISIBLE
            // The ticked mode becomes the current one, so confirming unchanged changes nothing.
            if (rawNightMode == Configuration.UI_MODE_NIGHT_YES) {
                selectDarkTheme()
            } else {
                selectLightTheme()
            }
        }
        LogUtil.d(
            logTag,
            "isLocalDarkMode:${DrakThemeUtils.isLocalDarkMode(this)}--modeFollowingSystem:${followSystem}--rawLocalNightMode:${rawNightMode}"
        )
    }

    private fun initTitle() {
        val leftTitle = findViewById<ImageView>(R.id.title_left_image)
        leftTitle.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
        leftTitle.setOnClickListener(this)
        val titleTV = findViewById<TextView>(R.id.title_center)
        titleTV.setText(com.mm.android.mobilecommon.R.string.appearance_mode)
        val tvAdd = findViewById<TextView>(com.mm.android.mobilecommon.R.id.title_right_text)
        tvAdd.setText(R.string.common_confirm)
        tvAdd.visibility = View.VISIBLE
        tvAdd.setOnClickListener(this)
    }

    private fun initView() {
        initTitle()

        findCachedView<ImageView>(ViewIds.follow_system_switch).setOnClickListener(this)
        findCachedView<ImageView>(ViewIds.dark_theme_dark_iv).setOnClickListener(this)
        findCachedView<ImageView>(ViewIds.dark_theme_light_iv).setOnClickListener(this)

    }

    private fun isSystemModeChanged(): Boolean {
        return followSystem != findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected
    }

    private fun saveDarkMode() {
        val modeChanged = isSystemModeChanged()
        val activity = this
        val manualModeChanged = isManualModeChanged()
        // With the switch ticked, only a change of the follow setting needs a restart; with it
        // off, only a ticked mode that differs from the baseline does.
        val needUpdate = if (findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected) modeChanged else manualModeChanged
        LogUtil.d(
            logTag,
            "saveCurrentDarkMode:--rawLocalNightMode:${rawNightMode}--currentLocalNightMode:${currentNightMode}--manualModeChanged:${manualModeChanged}--modeChanged:${modeChanged}--isSelected:${findCachedView<ImageView>(
                ViewIds.follow_system_switch
            ).isSelected}"
        )

        // On confirm the settings are written and the app restarts so the new mode takes effect;
        // cancel only closes the prompt and leaves the screen and settings unchanged.
        if (needUpdate) {
            val commAlertDlg = CommonAlertDialog.Builder(this)
            commAlertDlg.setMessage(com.mm.android.mobilecommon.R.string.dark_theme_tip)
            commAlertDlg.setPositiveButton(R.string.common_confirm) { _, _ ->
                    if (modeChanged) {
                        DrakThemeUtils.setNightModeFollowingSystem(
                            activity,
                            findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected
                        )
                    }
                    // The local mode is written when the tick differs from the baseline, or when
                    // follow-system has just been turned off, so the now manual setting gets an
                    // explicit mode.
                    if (manualModeChanged || (modeChanged && !findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected)) {
                        DrakThemeUtils.setLocalNightMode(activity, currentNightMode)
                    }
                    AppManager.getAppManager().restartApp(activity)
                }
                .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                    dialog.cancel()
                }.show()
        } else {
            // Example: follow-system was on at open and the user turns it off. toggleFollowSystem
            // set baseline and tick to the system mode, so manualModeChanged and needUpdate are
            // false. This branch stores follow off and the local mode equal to the system's, then
            // closes without restarting.
            if (modeChanged) {
                DrakThemeUtils.setNightModeFollowingSystem(
                    this,
                    findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected
                )
            }
            if (manualModeChanged || (modeChanged && !findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected)) {
                DrakThemeUtils.setLocalNightMode(this, currentNightMode)
            }
            finish()
        }

    }

    /**
     * Each selector ticks one icon, clears the other and keeps currentNightMode in step with the
     * tick.
     */
    private fun selectDarkTheme() {
        findCachedView<ImageView>(ViewIds.dark_theme_dark_iv).isSelected = true
        findCachedView<ImageView>(ViewIds.dark_theme_light_iv).isSelected = false
        currentNightMode = Configuration.UI_MODE_NIGHT_YES
    }

    private fun selectLightTheme() {
        findCachedView<ImageView>(ViewIds.dark_theme_dark_iv).isSelected = false
        findCachedView<ImageView>(ViewIds.dark_theme_light_iv).isSelected = true
        currentNightMode = Configuration.UI_MODE_NIGHT_NO
    }

    private fun selectTheme(dark: Boolean) {
        if (dark) {
            selectDarkTheme()
        } else {
            selectLightTheme()
        }
    }

    private fun toggleFollowSystem() {
        findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected = !findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected
        val follow = findCachedView<ImageView>(ViewIds.follow_system_switch).isSelected
        // Turning follow off resets baseline and tick to the system's current mode, so the mode
        // already in effect is shown and leaving it untouched counts as no manual change. Turning
        // it on hides the choices but keeps currentNightMode.
        if (follow) {
            findCachedView<LinearLayout>(ViewIds.dark_theme_ll_container).visibility = View.INVISIBLE
        } else {
            findCachedView<LinearLayout>(ViewIds.dark_theme_ll_container).visibility = View.VISIBLE
            if (DrakThemeUtils.isSystemDarkMode(this)) {
                selectDarkTheme()
                rawNightMode = Configuration.UI_MODE_NIGHT_YES
            } else {
                selectLightTheme()
                rawNightMode = Configuration.UI_MODE_NIGHT_NO
            }
        }
    }

    override fun onClick(v: View?) {
        // Routes taps by view id: back, follow switch, dark, light, and the title's confirm text,
        // which saves.
        when (v?.id) {
            R.id.title_left_image -> onBackPressed()
            R.id.follow_system_switch -> toggleFollowSystem()
            R.id.dark_theme_dark_iv -> selectTheme(true)
            R.id.dark_theme_light_iv -> selectTheme(false)
            com.mm.android.mobilecommon.R.id.title_right_text -> saveDarkMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_dark_theme)
        // setContentView must come first because both steps look up views; initView attaches
        // listeners before initData sets the initial ticks.
        initView()
        initData()
    }

    // Looks up a view by id once and keeps it for later calls.
    fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

}
