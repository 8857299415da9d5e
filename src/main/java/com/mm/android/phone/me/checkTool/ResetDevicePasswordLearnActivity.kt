/*
 * Shows a static help page on resetting a device password with three collapsible sections. Each
 * section's arrow image toggles its detail LinearLayout between GONE and VISIBLE and swaps the
 * arrow drawable to match.
 */
package com.mm.android.phone.me.checkTool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.onClick

class ResetDevicePasswordLearnActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reset_device_password_learn)

        initView()
        initData()
    }

    private fun initView() {
        // The title's left image closes the screen.
        findViewById<TextView>(R.id.title_center).textResource = R.string.my_module_reset_device_password_title
        findViewById<ImageView>(R.id.title_left_image).apply {
            backgroundResource = R.drawable.title_btn_back
            onClick { finish() }
        }

        findViewById<ImageView>(R.id.reset_under_account_arrow_iv).setOnClickListener {
            onUnderAccountArrowClick(it)
        }

        findViewById<ImageView>(R.id.reset_other_device_step1_iv).setOnClickListener {
            onOtherDeviceStep1Click(it)
        }

        findViewById<ImageView>(R.id.reset_other_device_step2_iv).setOnClickListener {
            onOtherDeviceStep2Click(it)
        }
    }

    /**
     * A layout that is INVISIBLE counts as not GONE, so a click hides it. The open arrow is shown
     * while collapsed and the close arrow while expanded. The same rule applies to both step
     * handlers below.
     */
    private fun onUnderAccountArrowClick(this_: View) {
        var ll = findViewById<LinearLayout>(R.id.reset_under_account_learn_detail_ll)
        ll.visibility = if (ll.visibility == View.GONE) View.VISIBLE else View.GONE
        this_.background = getDrawable(if (ll.visibility == View.GONE) R.drawable.common_list_arrow_open else R.drawable.common_list_arrow_close)
    }

    private fun onOtherDeviceStep1Click(this_: View) {
        var ll = findViewById<LinearLayout>(R.id.reset_other_device_step1_ll)
        ll.visibility = if (ll.visibility == View.GONE) View.VISIBLE else View.GONE
        this_.background = getDrawable(if (ll.visibility == View.GONE) R.drawable.common_list_arrow_open else R.drawable.common_list_arrow_close)
    }

    private fun onOtherDeviceStep2Click(this_: View) {
        var ll = findViewById<LinearLayout>(R.id.reset_other_device_step2_ll)
        ll.visibility = if (ll.visibility == View.GONE) View.VISIBLE else View.GONE
        this_.background = getDrawable(if (ll.visibility == View.GONE) R.drawable.common_list_arrow_open else R.drawable.common_list_arrow_close)  
    }

    private fun initData() {
        
    }
}
