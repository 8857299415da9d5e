/*
 * Lets the user choose a solar camera's working mode and edit its low-power sleep settings, then
 * saves the choice through DeviceWorkingModeViewModel. The device and its SolarWorkMode come in as
 * intent extras, initData fills the views from them, and picking a radio button rewrites
 * workMode.mode. A save click sends the chosen mode to the view model, and a successful saveResult
 * posts a "work_mode" event that carries workMode before the screen finishes. Tapping either
 * wake-up time item first stores a request code and fetches a fresh work mode, and the matching
 * settings screen opens only once that fetch arrives. Timed wake-up changes made on those screens
 * come back through onActivityResult or an EventBus "time_wake_up" event and are written onto the
 * device's cloud work mode.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProvider

import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.widget.BubbleSeekBar
import com.mm.android.mobilecommon.widget.CommonItemView

import org.greenrobot.eventbus.EventBus

class DeviceWorkingModeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Copy of the mode read from the intent; radio selection and the save click change it in
     * place, and it is the object posted on a successful save.
     */
    private var workMode: SolarWorkMode? = null
    /**
     * Passed to every view model call and to both wake-up screens; its cloudDevice.workMode is
     * replaced whenever a fresh mode is fetched.
     */
    private var device: Device? = null
    private lateinit var viewModel: DeviceWorkingModeViewModel

    companion object {
        /**
         * The first two codes are stored in pendingRequestCode and reused as activity request
         * codes; 101 is the result code the time-quantum screen must return for its data to be
         * read.
         */
        private const val REQUEST_WAKE_UP_TIME_QUANTUM = 1
        private const val REQUEST_WAKE_UP_TIME_INTERVAL = 2
        private const val DEVICE_WAKE_UP_RESULT_CODE = 101
    }

    /**
     * The view model must exist before observeViewModel registers on it, and initView must run
     * before initData so that the radio group listener is in place when initData calls check().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_device_working_mode)
        viewModel = ViewModelProvider(this).get(DeviceWorkingModeViewModel::class.java)
        observeViewModel()
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(IdRes2.title_left_image).setBackgroundResource(DrawableRes2.title_manage_back_btn)
        findViewById<ImageView>(IdRes2.title_left_image).setOnClickListener(this)
        findViewById<TextView>(IdRes2.title_center).text = resources.getString(StringRes.device_setting_working_mode)
        findViewById<ImageView>(IdRes2.title_right_image).visibility = View.INVISIBLE
        findViewById<TextView>(IdRes2.title_right_text).apply {
            visibility = View.VISIBLE
            text = resources.getString(StringRes.common_save)
            setOnClickListener(this@DeviceWorkingModeActivity)
        }
        findViewById<CommonItemView>(IdRes2.device_function_awake_time_quantum_cl).setOnClickListener(this)
        findViewById<CommonItemView>(IdRes2.device_function_awake_time_interval_cl).setOnClickListener(this)
        // The item reports its switch state from before the tap, so the handler flips it:
        // isOpen=false turns the switch on and shows the electricity row, and isOpen=true hides
        // the row.
        findViewById<CommonItemView>(IdRes2.device_awake_item_view).setOnCommonItemClickListener(object : CommonItemView.OnCommonItemClickListener {
            override fun onSwitchClick(isOpen: Boolean) {
                findViewById<CommonItemView>(IdRes2.device_awake_item_view).showSwitch(true, !isOpen)
                findViewById<LinearLayout>(IdRes2.device_awake_ele_ll).visibility = if (!isOpen) View.VISIBLE else View.GONE
            }
        })
        findViewById<RadioGroup>(IdRes2.working_mode_rg).setOnCheckedChangeListener { group, checkedId ->
            onWorkingModeChecked(group, checkedId)
        }

        // Progress 0 is pushed back to 1, so the electricity value read on save is never "0".
        findViewById<BubbleSeekBar>(IdRes2.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                if (i == 0) {
                    // Progress may not drop below 1
                    findViewById<BubbleSeekBar>(IdRes2.seek_bar).setProgress(1)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun onWorkingModeChecked(group: RadioGroup, checkedId: Int) {
        applyWorkMode(checkedId)
    }

    /**
     * Each LiveData feeds one handler: loading drives the progress dialog, errorTip shows a toast,
     * workMode opens a wake-up screen, errorMessage triggers a device wake-up, wakeUpResult shows
     * a tip, and saveResult closes the screen.
     */
    private fun observeViewModel() {
        viewModel.showLoading.observe(this, { updateLoading(it) })
        viewModel.errorTip.observe(this, { showResultToast(it) })
        viewModel.workMode.observe(this, { onWorkModeLoaded(it) })
        viewModel.errorMessage.observe(this, { onDeviceRefreshRequested(it) })
        viewModel.wakeUpResult.observe(this, { showAwakeTip(it) })
        viewModel.saveResult.observe(this, { publishResultAndFinish(it) })
    }

    private fun updateLoading(loading: Boolean) {
        if (loading) {
            showProgressDialog(StringRes.common_msg_wait, false)
        } else {
            hideProgressDialogFragment()
        }
    }

    private fun showResultToast(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * Stores the fetched mode on the device first, so the "device" extra carries fresh data to the
     * next screen. pendingRequestCode picks the target, and when it is -1 no screen is opened.
     */
    private fun onWorkModeLoaded(workMode: SolarWorkMode?) {
        device?.cloudDevice?.workMode = workMode
        if (pendingRequestCode == REQUEST_WAKE_UP_TIME_QUANTUM) {
            val intent = Intent(this@DeviceWorkingModeActivity, AwakeTimeQuantumSettingActivity::class.java)
            intent.putExtra("device", device)
            goToActivityForResult(intent, pendingRequestCode)
        } else if (pendingRequestCode == REQUEST_WAKE_UP_TIME_INTERVAL) {
            val intent = Intent(this@DeviceWorkingModeActivity, AwakeTimeIntervalSettingActivity::class.java)
            intent.putExtra("device", device)
            goToActivityForResult(intent, pendingRequestCode)
        }
    }

    /**
     * The message text is not read here; any errorMessage emission starts a wake-up of the current
     * device.
     */
    private fun onDeviceRefreshRequested(message: String?) {
        viewModel.wakeUpDevice(device)
    }

    private fun showAwakeTip(success: Boolean) {
        if (success) {
            showToast(StringRes.device_function_awake_up_tip)
        }
    }

    /**
     * On failure the screen stays open and no event is posted. On success the event carries
     * workMode with the edits applied in onClick.
     */
    private fun publishResultAndFinish(success: Boolean) {
        if (success) {
            val bundle = Bundle()
            bundle.putSerializable("workMode", workMode)
            EventBus.getDefault().post(DeviceManagerCommonEvent("work_mode", bundle))
            finish()
        }
    }

    /**
     * Maps a radio button to its panels and mode code: normal sets "6" and shows the normal panel,
     * awake sets "7", shows the awake panel and hides Save, and energy saving sets "8" and hides
     * both panels. An unknown id changes nothing.
     */
    private fun applyWorkMode(@IdRes checkedId: Int) {
        if (checkedId == IdRes2.working_mode_normal_rb) {
            findViewById<TextView>(IdRes2.tv_mode_config).visibility = View.VISIBLE
            findViewById<LinearLayout>(IdRes2.working_mode_awake_ll).visibility = View.GONE
            findViewById<LinearLayout>(IdRes2.working_mode_normal_ll).visibility = View.VISIBLE
            workMode?.mode = "6"
            findViewById<TextView>(IdRes2.title_right_text).visibility = View.VISIBLE

        } else if (checkedId == IdRes2.working_mode_awake_rb) {
            findViewById<TextView>(IdRes2.tv_mode_config).visibility = View.VISIBLE
            findViewById<LinearLayout>(IdRes2.working_mode_awake_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(IdRes2.working_mode_normal_ll).visibility = View.GONE
            workMode?.mode = "7"
            findViewById<TextView>(IdRes2.title_right_text).visibility = View.GONE
        } else if (checkedId == IdRes2.working_mode_energy_conservation_rb) {
            findViewById<TextView>(IdRes2.tv_mode_config).visibility = View.GONE
            findViewById<LinearLayout>(IdRes2.working_mode_awake_ll).visibility = View.GONE
            findViewById<LinearLayout>(IdRes2.working_mode_normal_ll).visibility = View.GONE
            workMode?.mode = "8"
            findViewById<TextView>(IdRes2.title_right_text).visibility = View.VISIBLE
        }
    }

    /**
     * Both extras must be present, and lowPowerSleep.electricity must parse as an integer, or this
     * throws.
     */
    private fun initData() {
        device = intent.getSerializableExtra("device") as Device
        workMode = intent.getSerializableExtra("solar_work_mode") as SolarWorkMode
        findViewById<BubbleSeekBar>(IdRes2.seek_bar).setProgress(Integer.parseInt(workMode!!.lowPowerSleep.electricity))
        findViewById<CommonItemView>(IdRes2.device_awake_item_view).showSwitch(true, workMode!!.lowPowerSleep.enable)
        findViewById<LinearLayout>(IdRes2.device_awake_ele_ll).visibility = if (workMode!!.lowPowerSleep.enable) View.VISIBLE else View.GONE
        // Unknown codes fall back to normal; for example, mode "7" checks the awake button.
        val checkedId = when (workMode!!.mode) {
            "6" -> IdRes2.working_mode_normal_rb
            "7" -> IdRes2.working_mode_awake_rb
            "8" -> IdRes2.working_mode_energy_conservation_rb
            else -> IdRes2.working_mode_normal_rb
        }
        findViewById<RadioGroup>(IdRes2.working_mode_rg).check(checkedId)
        // Called directly because RadioGroup.check() does not notify the listener when the id is
        // already checked. Running it twice only repeats the same visibility and mode settings.
        applyWorkMode(checkedId)
        // Only buttons whose codes appear in modes are made visible here; the rest keep the
        // visibility the layout gives them.
        for (modes in workMode!!.modes) {
            when (modes) {
                "6" -> findViewById<RadioButton>(IdRes2.working_mode_normal_rb).visibility = View.VISIBLE
                "7" -> findViewById<RadioButton>(IdRes2.working_mode_awake_rb).visibility = View.VISIBLE
                "8" -> findViewById<RadioButton>(IdRes2.working_mode_energy_conservation_rb).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only a time-quantum result with code 101 is read, and in that case data must be non-null
     * with a "periodicWakeup" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_WAKE_UP_TIME_QUANTUM && resultCode == DEVICE_WAKE_UP_RESULT_CODE) {
            val timedWakeup = data!!.getSerializableExtra("periodicWakeup") as SolarWorkMode.TimedWakeup
            device?.cloudDevice?.workMode?.timedWakeup = timedWakeup
        }
    }

    override fun onClick(view: View?) {
        // A null view maps to -1, which matches no branch.
        val id = view?.id ?: -1
        if (id == IdRes2.title_left_image) {
            finish()
        } else if (id == IdRes2.title_right_text) {
            // Mode "6" sends the switch state and the seek-bar value, then copies both into
            // workMode so the posted event matches what was sent. For example, progress 35 is
            // saved as "35".
            if (workMode?.mode == "6") {
                val electricity = findViewById<BubbleSeekBar>(IdRes2.seek_bar).progress.toString()
                viewModel.setDeviceSleepWorkMode(device, findViewById<CommonItemView>(IdRes2.device_awake_item_view).switchOpen, electricity)
                workMode?.lowPowerSleep?.enable = findViewById<CommonItemView>(IdRes2.device_awake_item_view).switchOpen
                workMode?.lowPowerSleep?.electricity = electricity
            } else if (workMode?.mode == "8") {
                viewModel.setDeviceEnergySaveWorkMode(device, workMode?.mode)
            }
        } else if (id == IdRes2.device_function_awake_time_quantum_cl) {
            // Navigation waits for getSolarIpcWorkMode to emit, and onWorkModeLoaded then reads
            // this code.
            pendingRequestCode = REQUEST_WAKE_UP_TIME_QUANTUM
            viewModel.getSolarIpcWorkMode(device)
        } else if (id == IdRes2.device_function_awake_time_interval_cl) {
            pendingRequestCode = REQUEST_WAKE_UP_TIME_INTERVAL
            viewModel.getSolarIpcWorkMode(device)
        }
    }

    /**
     * Events with this code must be DeviceManagerCommonEvent instances whose bundle holds a
     * TimedWakeup under "timedWakeUp".
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if ("time_wake_up" == event?.code) {
            val timedWakeup = (event as DeviceManagerCommonEvent).bundle.getSerializable("timedWakeUp") as SolarWorkMode.TimedWakeup
            device?.cloudDevice?.workMode?.timedWakeup = timedWakeup
        }
    }

    /**
     * -1 means no wake-up screen has been requested; a tap sets it, and it keeps its value after
     * the screen is launched.
     */
    private var pendingRequestCode = -1
}
