/*
 * Screen for a device channel's fire alarm switch and its alarm sensitivity. The device, channel
 * and initial switch state arrive in the intent. User actions call FireAlarmViewModel, and
 * LiveData observers update the cached item views. Each switch-state emission also broadcasts a
 * DeviceManagerCommonEvent carrying the new state. Sensitivity is picked from a one-wheel
 * bottom-sheet picker over the levels 1–10.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.firealarm

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talberel.huadesign.picker.internal.CancelListener
import com.talberel.huadesign.picker.internal.WheelSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.CommonItemView
import picker.PickerFactory
import wheel.WheelAdapter
import app.util.range.ItemSource
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class FireAlarmActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewModel: FireAlarmViewModel

    private var device: Device? = null

    private var channelNum: Int = -1
    private var alarmEnabled: Boolean = false
    private var sensitivityIndex = 0
    /**
     * sensitivityIndex indexes this list, so index 0 is "1" and index 9 is "10".
     */
    private val sensitivityLevels = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_frie_alarm)
        // Observers are registered before initData posts the intent's switch state, so that
        // initial value reaches the mFireAlarmData observer.
        viewModel = ViewModelProvider(this)[FireAlarmViewModel::class.java]
        observeViewModel()
        initView()
        initData()
    }

    private fun initData() {
        // The device may be null here; it is passed to the view model unchanged.
        device = intent.getSerializableExtra("device") as Device?
        channelNum = intent.getIntExtra("channelNum", -1)
        alarmEnabled = intent.getBooleanExtra("fire_alarm_state", false)
        // Posting the intent value runs the switch observer, which shows the switch, may load
        // sensitivity and broadcasts the state event.
        viewModel.mFireAlarmData.postValue(alarmEnabled)
        getCachedView(IdRes2.fire_alarm_item_view)!!.let {
            (it as CommonItemView).setOnCommonItemClickListener(object : CommonItemView.OnCommonItemClickListener {
                // The retry path shows loading on the row and re-queries the alarm state.
                override fun onErrorClick() {
                    val view = getCachedView(IdRes2.fire_alarm_item_view) as CommonItemView
                    view.showLoading(true)
                    viewModel.getFireAlarm(device, channelNum)
                }

                override fun onSwitchClick(isOpen: Boolean) {
                    // The view model is given the negation of isOpen, the state opposite to the
                    // one the callback reports.
                    viewModel.setFireAlarmState(device, channelNum, !isOpen)
                }

            })
        }
        getCachedView(IdRes2.sensitivity_item_view)!!.let {
            // This row gets two listeners: a plain click opens the sensitivity picker through
            // onClick, and the error click retries loading.
            it.setOnClickListener(this)
            (it as CommonItemView).setOnCommonItemClickListener(object : CommonItemView.OnCommonItemClickListener {
                override fun onErrorClick() {
                    val view = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
                    view.showLoading(true)
                    viewModel.getDeviceSensitivity(device, channelNum)
                }

            })
        }
    }

    private fun initView() {
        getCachedView(IdRes2.title_left_image)!!.let {
            (it as ImageView).setBackgroundResource(DrawableRes2.title_manage_back_btn)
            it.setOnClickListener(this)
        }
        getCachedView(IdRes2.title_right_image)!!.let {
            (it as ImageView).visibility = View.INVISIBLE
        }
        getCachedView(IdRes2.title_right_text)!!.let {
            (it as TextView).text = it.resources.getString(StringRes.common_save)
            it.visibility = View.GONE
        }
        getCachedView(IdRes2.title_center)!!.let {
            (it as TextView).text = resources.getString(StringRes.device_function_fire_alarm)
        }
    }

    private fun showSensitivityDialog(currentIndex: Int) {
        val dialog = BottomSheetDialog(this)
        dialog.setDismissWithAnimation(true)
        // The wheel starts at currentIndex; for example, index 4 preselects "5".
        val wheel1 = Pair(WheelAdapter(sensitivityLevels), currentIndex)
        val list = mutableListOf<Pair<ItemSource<*>, Int>>(wheel1)
        val builder = PickerFactory.createWheelBuilder(this)
            .setAdapters(list)
            .setListener(SensitivitySelectCallback(dialog, this))
            .setCancelListener(DialogCancelCallback(dialog))
            .setShowTitle(true)
            .setTitle(getString(StringRes.device_alarm_sensitivity))
            .setConfirmText(getString(StringRes.common_confirm))
            .setCancelText(getString(StringRes.common_cancel))
        dialog.setContentView(builder.createView())
        dialog.show()
    }

    /**
     * Holds the dialog and the activity so that a confirmed wheel choice can update the activity's
     * index and send it to the view model.
     */
    private class SensitivitySelectCallback(private val dialog: BottomSheetDialog, private val activity: FireAlarmActivity) : WheelSelectListener {
        override fun onWheelSelected(selectItems: List<Int>) {
            // A fast double click returns before dismiss, so the dialog stays open.
            if (UIUtils.isFastDoubleClick()) {
                return
            }
            dialog.dismiss()
            // An empty selection closes the dialog and leaves the sensitivity unchanged.
            if (selectItems.isEmpty()) {
                return
            }
            activity.apply {
                // The first wheel's index is mapped back to its level; for example, index 2 sends
                // "3".
                sensitivityIndex = selectItems[0]
            }
            activity.apply {
                val sensitivity = sensitivityLevels[sensitivityIndex]
                viewModel.setDeviceSensitivity(device, channelNum, sensitivity)
            }
        }

    }

    private class DialogCancelCallback(private val dialog: BottomSheetDialog) : CancelListener {
        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private fun observeViewModel() {
        viewModel.showLoading.observe(this) { isShow: Boolean ->
            if (isShow) {
                showProgressDialog(StringRes.common_msg_wait, false)
            } else {
                hideProgressDialogFragment()
            }
        }
        viewModel.toastTip.observe(this) { res: Int -> showToast(res) }
        viewModel.mFireAlarmErrorData.observe(this) {
            val view = getCachedView(IdRes2.fire_alarm_item_view) as CommonItemView
            // The error view is shown when the emitted value is false.
            view.showErrorView(!it)
        }
        viewModel.mFireAlarmData.observe(this) { isOpen: Boolean ->
            val view = getCachedView(IdRes2.fire_alarm_item_view) as CommonItemView
            view.showSwitch(true, isOpen)
            // The sensitivity row appears only when the alarm is on and the cloud device reports
            // the "FWS" ability. Otherwise the row is hidden and nothing is fetched.
            if (isOpen) {
                val supportFireAlarmSensitivity = device?.cloudDevice?.hasAbility("FWS")
                if (supportFireAlarmSensitivity == true) {
                    val view1 = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
                    view1.visibility = View.VISIBLE
                    view1.showLoading(true)
                    viewModel.getDeviceSensitivity(device, channelNum)
                }else {
                    val view = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
                    view.visibility = View.GONE
                }
            } else {
                val view = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
                view.visibility = View.GONE
            }
            val data = Bundle()
            data.putBoolean("fire_alarm_state", isOpen)
            // The event fires on every emission, including the initial one posted from the intent.
            DeviceManagerCommonEvent("device_fire_alarm_switch_type", data).notifyEvent()
        }
        viewModel.mSensitivityErrorData.observe(this) {
            val view = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
            view.showErrorView(!it)
        }
        viewModel.mSensitivityData.observe(this) { sensitivity: String ->
            val index = sensitivityLevels.indexOf(sensitivity)
            // An unrecognised value leaves the picker index unchanged but is still displayed.
            if (index != -1) {
                sensitivityIndex = index
            }
            val view = getCachedView(IdRes2.sensitivity_item_view) as CommonItemView
            view.showRightContent(getString(StringRes.remote_sensitivity) + ":" + sensitivity)
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which matches no branch.
        when (v?.id ?: -1) {
            IdRes2.title_left_image -> {
                finish()
            }
            IdRes2.sensitivity_item_view -> {
                showSensitivityDialog(sensitivityIndex)
            }
        }
    }

    /**
     * This property initializer runs when the activity is constructed, before onCreate, so the
     * cache exists before the first lookup.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun getCachedView(resId: Int): View? {
        // Only non-null results are cached, so a view that is not found is searched for again on
        // the next call.
        return viewCache[resId] ?: findViewById<View?>(resId)?.also { viewCache[resId] = it }
    }

}
