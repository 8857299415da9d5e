/*
 * Lets the user view and change a device's alarm and talk volume levels through a
 * DeviceVolumeViewModel. onCreate gets the view model, subscribes to its LiveData, wires the title
 * bar and both item rows, then reads the Device from the intent and starts both loads. Each row
 * shows loading until its LiveData delivers a level, or -1, which switches the row to an error
 * view whose error click retries. Tapping a row opens a bottom-sheet picker preselected at the
 * cached level, and a confirmed pick goes back through that row's view-model setter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.volume

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.talberel.huadesign.picker.internal.CancelListener
import com.talberel.huadesign.picker.internal.WheelSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.CommonItemView
import picker.PickerFactory
import wheel.WheelAdapter

class DeviceVolumeSettingActivity : BaseActivity(),View.OnClickListener {

    private lateinit var viewModel: DeviceVolumeViewModel
    /**
     * Cached 1-based levels, used only to preselect the picker row; each keeps the default 2 until
     * a load delivers a value other than -1.
     */
    private var alarmVolume = 2
    private var talkVolume = 2
    /**
     * Assigned in initData; the error-retry and picker callbacks read it, so they depend on
     * initData having run first.
     */
    private lateinit var device: Device

    private fun initData(){
        // The intent must carry a Device under "device"; if the extra is missing, this non-null
        // cast throws.
        device = intent.getSerializableExtra("device") as Device
        // Each row enters its loading state before its request, and stays busy until the matching
        // observer shows a value or the error view.
        findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).showLoading(true)
        viewModel.loadSpeakerAlarm(device)
        findViewById<CommonItemView>(IdRes2.device_function_talk_volume).showLoading(true)
        viewModel.loadSpeakerTalk(device)
    }

    private fun initView(){
        findViewById<ImageView>(IdRes2.title_left_image).setBackgroundResource(DrawableRes2.title_manage_back_btn)
        findViewById<ImageView>(IdRes2.title_left_image).setOnClickListener(this)
        findViewById<ImageView>(IdRes2.title_right_image).setVisibility(View.INVISIBLE)
        findViewById<TextView>(IdRes2.title_center).setText(resources.getString(StringRes.device_function_volume))

        findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).setOnClickListener(this)
        findViewById<CommonItemView>(IdRes2.device_function_talk_volume).setOnClickListener(this)

        // An error click re-enters loading and repeats the same request, so a failed row can be
        // retried any number of times.
        findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).setOnCommonItemClickListener(object :CommonItemView.OnCommonItemClickListener{
            override fun onErrorClick() {
                findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).showLoading(true)
                viewModel.loadSpeakerAlarm(device)
            }
        })
        findViewById<CommonItemView>(IdRes2.device_function_talk_volume).setOnCommonItemClickListener(object :CommonItemView.OnCommonItemClickListener{
            override fun onErrorClick() {
                findViewById<CommonItemView>(IdRes2.device_function_talk_volume).showLoading(true)
                viewModel.loadSpeakerTalk(device)
            }
        })
    }

    // Shows a bottom sheet wheel picker for volume levels 1..5, preselecting the given row
    private fun showVolumePicker(type:String,row:Int){
        // Position i holds level i+1, so wheel rows 0..4 line up with volume levels 1..5.
        val list = arrayListOf("1","2","3","4","5")
        val dialog = BottomSheetDialog(this)
        dialog.dismissWithAnimation = true
        val pickerView = PickerFactory
            .createWheelBuilder(this)
            .setAdapters(
                listOf(
                    Pair(
                        WheelAdapter(list),
                        row
                    )
                )
            )
            .setListener(object : WheelSelectListener {
                override fun onWheelSelected(selectItems: List<Int>) {
                    dialog.dismiss()
                    // The sheet is already dismissed, so an empty selection just closes it without
                    // sending anything.
                    if (selectItems.isEmpty()) return
                    // Turns the zero-based wheel index back into a level, e.g. index 3 gives
                    // volume 4.
                    val value = selectItems[0] + 1
                    // The two keys pick the setter; a type that matches neither key sends nothing.
                    if(type == viewModel.alarmKey){
                        viewModel.setSpeakerAlarm(device,value)
                    }else if(type == viewModel.talkKey){
                        viewModel.setSpeakerTalk(device,value)
                    }
                }
            })
            .setCancelListener(object : CancelListener {
                override fun onCancel() {
                    dialog.dismiss()
                }
            })
            .setShowTitle(true)
            .setTitle(if (type == viewModel.alarmKey) {
                getString(StringRes.device_function_alarm_volume)
            } else if (type == viewModel.talkKey) {
                getString(StringRes.device_function_intercom_volume)
            } else {
                ""
            })
            .setConfirmText(getString(StringRes.common_confirm))
            .setCancelText(getString(StringRes.common_cancel))
            .createView()
        dialog.setContentView(pickerView)
        dialog.show()
    }

    private fun observeViewModel(){
        viewModel.showLoading.observe(
            this,
            {
                if (it) {
                    showProgressDialog(StringRes.common_msg_wait, false)
                } else {
                    hideProgressDialogFragment()
                }
            }
        )
        viewModel.alarmError.observe(
            this,
            {
                showToast(it)
            }
        )
        viewModel.alarmVolume.observe(
            this,
            {
                // -1 marks a failed load; only a real level replaces the cache, so after a failure
                // the picker still opens at the last good level.
                if (it != -1){
                    alarmVolume = it
                    findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).showRightContent(it.toString())
                }else{
                    findViewById<CommonItemView>(IdRes2.device_function_alarm_volume).showErrorView(true)
                }
            }
        )
        viewModel.talkVolume.observe(
            this,
            Observer {
                if (it != -1){
                    talkVolume = it
                    findViewById<CommonItemView>(IdRes2.device_function_talk_volume).showRightContent(it.toString())
                }else{
                    findViewById<CommonItemView>(IdRes2.device_function_talk_volume).showErrorView(true)
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which falls into the empty else branch.
        when(v?.getId() ?: -1){
            IdRes2.title_left_image -> {finish()}
            // The cached level minus one is the wheel row, e.g. alarmVolume 2 preselects row 1,
            // which shows "2".
            IdRes2.device_function_alarm_volume -> {showVolumePicker(viewModel.alarmKey,alarmVolume - 1)}
            IdRes2.device_function_talk_volume -> {showVolumePicker(viewModel.talkKey,talkVolume - 1)}
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_device_volume_setting)
        viewModel = ViewModelProvider(this).get(DeviceVolumeViewModel::class.java)
        // The view model must be assigned first, because observeViewModel and initView both read
        // it, and observers are registered before initData starts the loads so every result
        // reaches a row.
        observeViewModel()
        initView()
        initData()
    }
}
