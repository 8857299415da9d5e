/*
 * Lets the user pick which of five screens the app opens on, and saves that choice. initData reads
 * the stored key from preferences and highlights it through updateSelection. Each image tap also
 * goes through updateSelection, which records the key and display name and turns on the title's
 * save button. Save wraps the key in an UpdatePhoneConfig and hands it to the presenter. The
 * presenter then calls back onSaveSuccess, which stores the key, returns the name to the caller
 * and finishes, or onSaveFailed, which shows a toast.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import contract.StartDefaultViewPresenter
import contract.StartDefaultViewView
import ids.ViewIds
import app.presenter.UpdatePhonePresenter

/**
 * Holds the current choice in defaultViewKey and defaultViewName, which both the highlighting and
 * the save request read.
 */
class StartDefaultViewSettingActivity<T : StartDefaultViewPresenter> : BaseMvpActivity<T>(), View.OnClickListener, StartDefaultViewView {
    /**
     * This is the fallback when the stored preference is null or empty, so the home view is
     * preselected.
     */
    private var defaultViewKey: String = "default_view_home"
    /**
     * Always set together with defaultViewKey by updateSelection, so it is non-null once initData
     * has run.
     */
    private var defaultViewName: String? = null

    override fun initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_start_defaultview_set)
    }

    override fun initView() {
        initTitle()
    }

    override fun initPresenter() {
        // The cast to T is not checked at runtime. saveDefaultView relies on this presenter also
        // being a StartDefaultViewPresenter.
        mPresenter = UpdatePhonePresenter(this, this) as T
    }

    override fun bindEvent() {
        findViewById<ImageView>(ViewIds.defaultview_set_home_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.defaultview_set_alarm_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.defaultview_set_door_access_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.defaultview_set_door_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.defaultview_set_preview_iv).setOnClickListener(this)
    }

    override fun initData() {
        var key = DssConfigPreferencesUtils.getInstance(this).startDefaultViewSetting
        if (StringUtils.notNullNorEmpty(key)) {
            defaultViewKey = key
        }
        defaultViewName = getDefaultViewTitle(defaultViewKey)
        // Passing false keeps save disabled while only the stored value is shown.
        updateSelection(false, defaultViewKey, defaultViewName!!)
    }

    /**
     * Any null, empty or unrecognised key yields the home title. For example, "default_view_xyz"
     * falls through the when and returns home_bar_home.
     */
    private fun getDefaultViewTitle(mDefaultView: String?): String {
        var defaultViewTitle: String = resources.getString(R.string.home_bar_home)
        if (StringUtils.notNullNorEmpty(mDefaultView) && mDefaultView != null) {
            var cmp = mDefaultView
            when (cmp) {
                "default_view_home" -> defaultViewTitle = resources.getString(R.string.home_bar_home)
                "default_view_door" -> defaultViewTitle = resources.getString(R.string.home_menu_door)
                "default_view_door_access" -> defaultViewTitle = resources.getString(R.string.device_type_door_access)
                "default_view_alarm" -> defaultViewTitle = resources.getString(R.string.home_menu_alarm)
                "default_view_preview" -> defaultViewTitle = resources.getString(R.string.home_menu_preview)
            }
        }
        return defaultViewTitle
    }

    override fun onClick(v: View?) {
        // The !! throws if the framework passes a null view.
        when (v!!.id) {
            com.mm.android.direct.EasyViewerPro.R.id.defaultview_set_home_iv ->
                updateSelection(true, "default_view_home", resources.getString(R.string.home_bar_home))
            com.mm.android.direct.EasyViewerPro.R.id.defaultview_set_door_iv ->
                updateSelection(true, "default_view_door", resources.getString(R.string.home_menu_door))
            com.mm.android.direct.EasyViewerPro.R.id.defaultview_set_door_access_iv ->
                updateSelection(true, "default_view_door_access", resources.getString(R.string.device_type_door_access))
            com.mm.android.direct.EasyViewerPro.R.id.defaultview_set_preview_iv ->
                updateSelection(true, "default_view_preview", resources.getString(R.string.home_menu_preview))
            com.mm.android.direct.EasyViewerPro.R.id.defaultview_set_alarm_iv ->
                updateSelection(true, "default_view_alarm", resources.getString(R.string.home_menu_alarm))
        }
    }

    private fun initTitle() {
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.start_default_view)
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).setVisibleBottom(0)
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Save stays disabled until the user taps one of the five options.
        setTitleSaveEnabled(false)

        // 0 is the back button, 2 the save button
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).setOnTitleClickListener { position ->
            when (position) {
                0 -> finish()
                2 -> saveDefaultView()
            }
        }
    }

    /**
     * The presenter reports the outcome only through onSaveSuccess or onSaveFailed. This method
     * does not wait for a result.
     */
    private fun saveDefaultView() {
        val channelConfigUploadPrepareInfo = UpdatePhoneConfig()
        channelConfigUploadPrepareInfo.setStartDefaultViewSetting(defaultViewKey)
        (mPresenter as StartDefaultViewPresenter).saveStartDefaultView(channelConfigUploadPrepareInfo, defaultViewName)
    }

    private fun setTitleSaveEnabled(enable: Boolean) {
        // Index 2 is the save button, matching the title click positions handled in initTitle.
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).setTitleSelected(enable, 2)
        findViewById<CommonTitle>(ViewIds.ct_default_view_title).setTitleEnabled(enable, 2)
    }

    /**
     * At most one image ends up selected; a key matching none of the five leaves all of them
     * unselected. Tapping the option that is already chosen still enables save.
     */
    private fun updateSelection(isEdited: Boolean, key: String, name: String) {
        this.setTitleSaveEnabled(isEdited)
        defaultViewKey = key
        defaultViewName = name
        findViewById<ImageView>(ViewIds.defaultview_set_home_iv).isSelected = (key == "default_view_home")
        findViewById<ImageView>(ViewIds.defaultview_set_alarm_iv).isSelected = (key == "default_view_alarm")
        findViewById<ImageView>(ViewIds.defaultview_set_door_access_iv).isSelected = (key == "default_view_door_access")
        findViewById<ImageView>(ViewIds.defaultview_set_door_iv).isSelected = (key == "default_view_door")
        findViewById<ImageView>(ViewIds.defaultview_set_preview_iv).isSelected = (key == "default_view_preview")
    }

    /**
     * An empty key from the config leaves the stored preference untouched, but the result is still
     * returned and the screen closes.
     */
    override fun onSaveSuccess(updatePhoneConfig: UpdatePhoneConfig, defaultViewName: String) {
        val startDefaultView = updatePhoneConfig.getStartDefaultViewSetting()
        if (StringUtils.notNullNorEmpty(startDefaultView)) {
            DssConfigPreferencesUtils.getInstance(this).startDefaultViewSetting = startDefaultView
        }
        val intent = Intent()
        intent.putExtra("default_view_activity_result_default_view_name", defaultViewName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onSaveFailed() {
        // The screen stays open with the current selection and save still enabled, so the user can
        // retry.
        showToast(resources.getString(com.mm.android.direct.EasyViewerPro.R.string.emap_save_failed))
    }
}
