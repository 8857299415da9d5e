/*
 * Shows the start-default-view settings screen, with a back image and a Save text in its title
 * bar. onCreate sets the layout and then wires the title. onClick sends each default-view option
 * id to saveDefaultView, while both the back image and Save end in onBackPressed.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity

class StartDefaultViewSetActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_defaultview_set)
        initView()
        initData()
    }

    private fun initTitle() {

        val leftImage = findViewById<ImageView>(R.id.title_left_image)

        leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)

        // Only the back image and the Save text are registered with this listener here.
        leftImage.setOnClickListener(this)

        findViewById<TextView>(R.id.title_center).setText(com.mm.android.mobilecommon.R.string.start_default_view)

        val rightText = findViewById<View>(com.mm.android.mobilecommon.R.id.title_right_text) as TextView
        rightText.setText(com.mm.android.mobilecommon.R.string.common_save)
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener(this)
    }

    private fun initView() {
        initTitle()
    }

    private fun initData() {
    }

    override fun onClick(view: View?) {
        // view may be null, in which case no branch matches and nothing happens.
        when (view?.id) {
            R.id.title_left_image -> {
                this.onBackPressed()
            }
            R.id.defaultview_set_home_iv -> {
                saveDefaultView()
            }
            R.id.defaultview_set_alarm_iv -> {
                saveDefaultView()
            }
            R.id.defaultview_set_preview_iv -> {
                saveDefaultView()
            }
            R.id.defaultview_set_door_access_iv ->{
                saveDefaultView()
            }
            R.id.defaultview_set_door_iv ->{
                saveDefaultView()
            }
            // Save closes the screen the same way the back image does.
            com.mm.android.mobilecommon.R.id.title_right_text -> {
                this.onBackPressed()
            }
        }
    }

    private fun saveDefaultView() {

    }
}
