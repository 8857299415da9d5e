/*
 * Shows and toggles an opt-in user-experience setting. The checked field is loaded from
 * CountryUtil.isUserExperienceEnabled and drives the checkbox's selected state. Turning the
 * setting on requires confirming an alert, while turning it off happens at once.
 * setExperienceEnabled writes the preference, the checkbox and the field together, so the three
 * stay in step.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R.id as EasyViewerProIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import util.CountryUtil
import sdk.AppContext
import w6.ViewIds

class UniUserExperienceActivity : BaseActivity(), View.OnClickListener {
    /**
     * Mirrors the stored setting and decides which onClick branch runs.
     */
    private var checked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.user_experience_layout)
        // initData runs before initCheckbox so the checkbox starts from the stored value.
        initData()
        initTitle()
        initCheckbox()
    }


    private fun initCheckbox() {
        val checkbox = findViewById<View>(ViewIds.user_experience_checkbox) as ImageView?
        if (checkbox != null) {
            checkbox.setOnClickListener(this)
            checkbox.isSelected = checked
        }
    }

    private fun initData() {
        checked = CountryUtil.isUserExperienceEnabled(this)
    }

    private fun initTitle() {
        val left: ImageView? = findViewById(ViewIds.title_left_image)
        if (null != left) {
            left.setBackgroundResource(R.drawable.title_btn_back)
            left.visibility = View.VISIBLE
            left.setOnClickListener(this)
        }
        val center: TextView? = findViewById(ViewIds.title_center)
        if (null != center) {
            center.setText(R.string.user_experience)
        }
    }

    private fun exitActivity() {
        finish()
        overridePendingTransition(
            com.mm.android.direct.EasyViewerPro.R.anim.activity_right_back,
            com.mm.android.direct.EasyViewerPro.R.anim.activity_left_back
        )
    }

    /**
     * Saves the preference first, then updates the checkbox if it exists, then the field that
     * later clicks read.
     */
    private fun setExperienceEnabled(enabled: Boolean) {
        AppContext.getPreferenceProvider()!!.setUserExperienceEnabled(enabled)
        val checkbox = findViewById<View>(ViewIds.user_experience_checkbox) as ImageView?
        if (checkbox != null) {
            checkbox.isSelected = enabled
        }
        checked = enabled
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            (EasyViewerProIds.title_left_image) -> {
                exitActivity()
            }
            (EasyViewerProIds.user_experience_checkbox) -> {
                // When checked is false, the alert opens, and confirming it calls
                // setExperienceEnabled(true), while cancelling changes nothing. When checked is
                // true, the setting turns off with no prompt.
                if (!checked) {
                    CommonAlertDialog.Builder(this).setMessage(R.string.user_experience_alert)
                        .setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel, null)
                        .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm,
                            CommonAlertDialog.OnClickListener { dialog, which ->
                                setExperienceEnabled(!checked)
                            }
                        )
                        .show()
                } else {
                    setExperienceEnabled(!checked)
                }
            }
        }
    }
}
