/*
 * Lets the user pick a brightness gear on a seek bar and save it to a device through
 * BrightnessViewModel. The device and the starting value arrive as the intent extras "device" and
 * "brightness_value". The save text in the title bar passes the bar's progress to setLightGear.
 * The activity learns the outcome only through the LiveData it observes: a wait dialog while
 * loading, a toast for an error tip, and for a confirmed gear a "brightness_value" result with
 * RESULT_OK before it finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.brightness

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import res.StringRes2
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.BubbleSeekBar

class BrightnessActivity: BaseActivity(), View.OnClickListener {

    private var device: Device? = null

    private var brightnessValue: Int = 0

    private lateinit var viewModel: BrightnessViewModel

    private fun observeViewModel()  {
        viewModel.showLoading.observe(this) { isShow ->
            if (isShow) {
                showProgressDialog(StringRes2.common_msg_wait, false)
            } else {
                hideProgressDialogFragment()
            }
        }

        viewModel.errorTip.observe(this) { tip ->
            showToast(tip)
        }

        // lightGear is posted only when the device accepts the value, so only a successful save
        // returns a result. The back button finishes without calling setResult.
        viewModel.lightGear.observe(this) { gear ->
            brightnessValue = gear
            val intent = Intent()
            intent.putExtra("brightness_value", brightnessValue)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun initView() {
        findViewById<ImageView>(IdRes2.title_left_image).apply {
            setBackgroundResource(DrawableRes2.title_manage_back_btn)
            setOnClickListener(this@BrightnessActivity)
        }

        findViewById<ImageView>(IdRes2.title_right_image).visibility = View.INVISIBLE

        findViewById<TextView>(IdRes2.title_right_text).apply {
            text = resources.getString(StringRes2.common_save)
            visibility = View.VISIBLE
            setOnClickListener(this@BrightnessActivity)
        }

        findViewById<TextView>(IdRes2.title_center).text = resources.getString(StringRes2.device_function_brightness)
    }

    private fun initData() {
        // The "device" extra must be present and must be a Device, or the cast throws. A missing
        // "brightness_value" starts the bar at 0.
        device = intent.getSerializableExtra("device") as Device
        brightnessValue = intent.getIntExtra("brightness_value", 0)
        findViewById<BubbleSeekBar>(IdRes2.seek_bar).apply {
            progress = brightnessValue
            setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Keeps the lowest gear at 1: moving the bar to 0 snaps it back to 1, so 0 is
                    // never sent. This applies only once the listener is set, so a starting value
                    // of 0 stays until the bar moves.
                    if (progress == 0) {
                        findViewById<BubbleSeekBar>(IdRes2.seek_bar).progress = 1
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes2.activity_brightness)
        // The view model has to exist before observeViewModel, because that method reads its
        // LiveData fields.
        viewModel = ViewModelProvider(this).get(BrightnessViewModel::class.java)
        observeViewModel()
        initView()
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id ?: -1) {
            IdRes2.title_left_image -> {
                finish()
            }
            IdRes2.title_right_text -> {
                // If device is null, setLightGear returns at once, with no loading dialog and no
                // result.
                viewModel.setLightGear(device, findViewById<BubbleSeekBar>(IdRes2.seek_bar).progress)
            }
        }
    }


}
