/*
 * Lets the user edit a scene name and returns it to the caller as an activity result. onCreate
 * inflates the binding first, then sets up the title bar and the text field, and the name arrives
 * and leaves in the "scene_name" extra. Save trims the text, rejects an empty result with a toast,
 * and otherwise returns RESULT_OK, while the back image finishes without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import res.DrawableRes
import res.StringRes
import com.mm.android.devicemodule.databinding.ActivitySceneNameEditBinding
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter
import com.mm.android.mobilecommon.utils.NameLengthFilter

class SceneNameEditActivity : BaseActivity() {

    private lateinit var binding: ActivitySceneNameEditBinding

    private fun initData() {
        // Filters are set before setText, so the prefilled name also passes through them and is
        // capped at 63.
        binding.sceneNameEdit.filters = arrayOf(GateWayNameInputFilter()
                , NameLengthFilter(63))
        binding.sceneNameEdit.setText(intent.getStringExtra("scene_name"))
    }

    private fun initTitle() {
        binding.titleBar.apply {
            titleLeftImage.setImageResource(DrawableRes.title_manage_back_btn)
            titleCenterText.text = resources.getString(StringRes.text_scene_name)
            titleLeftImage.setOnClickListener {
                finish()
            }
            titleRightText.text = resources.getString(StringRes.common_save)
            titleRightText.visibility = View.VISIBLE
            titleRightText.setOnClickListener {
                // A whitespace-only name such as "  " trims to "" and is rejected.
                if (TextUtils.isEmpty( binding.sceneNameEdit.text.toString().trim())) {
                    showToast(StringRes.device_soft_ap_step8_device_name_null, 0)
                    return@setOnClickListener
                }
                val data = Intent()
                data.putExtra("scene_name",  binding.sceneNameEdit.text.toString().trim())
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySceneNameEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitle()
        initData()
    }

}
