/*
 * Shows a cellular settings screen whose title back item closes it and whose switch only flips its
 * own selected state on screen. onCreate sets the layout before binding views, because every later
 * step looks them up by id.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.os.Bundle
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import res.StringRes2

class ArcCellularActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes2.activity_arc_cellular)
        initView()
        bindEvent()
        initData()
    }

    private fun initView() {
        initTitle()
    }

    private fun initTitle() {
        findViewById<CommonTitle>(IdRes2.arc_wired_network_setting_cellular_title).run {
            initView(DrawableRes2.mobile_common_title_back, 0, StringRes2.text_wired_network_setting_cellular)
            setOnTitleClickListener {
                when (it) {
                    // Only index 0, the back item, is handled, so other title clicks do nothing.
                    0 -> finish()
                }
            }
        }
    }

    private fun bindEvent() {
        findViewById<DHBasicTextView>(IdRes2.dbtv_cellular_switch).run {
            setRightIconClickListener {
                // The toggle changes only the clicked view's selected flag, and no request or
                // storage follows from it here.
                it.isSelected = !it.isSelected
            }
        }
    }

    private fun initData() {
    }
}
