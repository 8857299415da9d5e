/*
 * Displays a reset code passed in the bundle under "DeviceRelateCode", with a back title and a
 * button that simply closes the screen.
 */
package com.mm.android.phone.me.checkTool

import android.os.Bundle
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import org.jetbrains.anko.onClick

class ResetPwdCodeActivity : BaseActivity() {

    private var titleBar: CommonTitle? = null

    /**
     * Only title id 0 is handled; other ids are ignored.
     */
    private fun onTitleClick(which: Int) {
        when (which) {
            0 -> finish()
        }
    }

    private fun initTitle() {
        titleBar!!.apply {
            setVisibleBottom(0)
            initView(R.drawable.mobile_common_title_back, 0, 0)
            setTitleTextCenter(getString(R.string.text_pwd_reset))
            setOnTitleClickListener { i -> onTitleClick(i) }
        }
    }

    /**
     * Without the key the code text view keeps its layout default.
     */
    private fun initData() {
        if (bundle != null && bundle!!.containsKey("DeviceRelateCode")) {
            findViewById<TextView>(R.id.tv_reset_code).text = bundle!!.getString("DeviceRelateCode")
        }
    }

    private fun bindEvent() {
        findViewById<RoundTextView>(R.id.rtv_know).onClick {
            finish()
        }
    }

    private fun initView() {
        titleBar = findViewById(R.id.title)
    }

    /**
     * Order matters: the layout must be set before any lookup, and initView must assign titleBar
     * before initTitle dereferences it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd_code)
        initView()
        initTitle()
        bindEvent()
        initData()
    }
}
