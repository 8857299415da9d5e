/*
 * Lets the user pick one of two frame-rate rows for a device, shows a check mark on the chosen
 * row, and on confirm asks the presenter to save the choice. The device and the starting choice
 * come in through the launching intent. Taps on the rows only change selectedType and the marks,
 * while the title's confirm text sends selectedType to the presenter. The presenter answers
 * through onSaveResult: on success it returns the saved value to the caller and closes, and on
 * failure it shows a toast and keeps the screen open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoStandardPresenter
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import contract.IVideoStandardPresenter
import contract.IVideoStandardView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class DeviceVideoFrameRateActivity<T : IVideoStandardPresenter> :
    BaseMvpActivity<T>(), IVideoStandardView,
    View.OnClickListener {
    lateinit var mFrameRate25fpsItemRL: RelativeLayout
    lateinit var mFrameRate30fpsItemRL: RelativeLayout
    lateinit var mFrameRate25fpsSelectIV: ImageView
    lateinit var mFrameRate30fpsSelectIV: ImageView
    /**
     * Choice shown on screen: 1 or 2 after a row tap, otherwise whatever frameRateType arrived
     * with, which defaults to 0 and shows no mark.
     */
    private var selectedType = 0
    private var savedType = 0
    /**
     * Value sent with the last save request. It becomes savedType only once onSaveResult reports
     * success, so a failed save leaves savedType unchanged.
     */
    private var pendingType = 0
    lateinit var mDevice: Device

    /**
     * Touches the select image views, so initView must have bound them before this runs, or the
     * lateinit access throws.
     */
    override fun initData() {
        mDevice = intent.getSerializableExtra("device") as Device
        selectedType = intent.getIntExtra("frameRateType", 0)
        updateFrameRateSelect(selectedType)
    }

    override fun initLayout() {
        setContentView(LayoutRes.device_module_device_function_video_frame_rate)
    }

    override fun initPresenter() {
        // Unchecked cast to T. The presenter is always built as VideoStandardPresenter, with this
        // activity passed for both constructor arguments.
        mPresenter =
            VideoStandardPresenter(
                this,
                this
            ) as T
    }

    fun initTitle() {
        (findViewById<View>(IdRes2.title_center) as TextView).setText(StringRes.device_module_video_frame_rate)
        (findViewById<View>(IdRes2.title_left_image) as ImageView).apply {
            setBackgroundResource(DrawableRes2.title_back_btn_s)
            setOnClickListener(this@DeviceVideoFrameRateActivity)
        }
        findViewById<TextView>(IdRes2.title_right_text).apply {
            setText(StringRes.mobile_common_bec_common_ok)
            visibility = View.VISIBLE
            setOnClickListener(this@DeviceVideoFrameRateActivity)
        }
    }

    override fun initView() {
        initTitle()
        mFrameRate25fpsItemRL = findViewById(IdRes2.frame_rate_25fps_item)
        mFrameRate25fpsItemRL.setOnClickListener(this)
        mFrameRate30fpsItemRL = findViewById(IdRes2.frame_rate_30fps_item)
        mFrameRate30fpsItemRL.setOnClickListener(this)
        mFrameRate25fpsSelectIV = findViewById(IdRes2.frame_rate_25fps_select)
        mFrameRate30fpsSelectIV = findViewById(IdRes2.frame_rate_30fps_select)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Sends the current selection even if no row was tapped, for example 0 from the intent
            // default. It records the value in pendingType first so the result callback knows
            // which value was stored.
            IdRes2.title_right_text -> (mPresenter!! as IVideoStandardPresenter).setVideoStandard(
                mDevice,
                selectedType.also { pendingType = it }
            )
            IdRes2.title_left_image -> finish()
            // Row taps change only local state and the marks. Nothing reaches the device until
            // confirm is tapped.
            IdRes2.frame_rate_25fps_item -> updateFrameRateSelect(
                1.also { selectedType = it }
            )
            IdRes2.frame_rate_30fps_item -> updateFrameRateSelect(
                2.also { selectedType = it }
            )
        }
    }

    override fun onSaveResult(isSuccess: Boolean, message: String?) {
        if (isSuccess) {
            savedType = pendingType
            finishWithResult()
        } else Toast.makeText(
            this,
            resources.getString(StringRes.motion_area_save_failed),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("frameRateTypeSave", savedType)
        // The caller reads the stored choice from the extra frameRateTypeSave, returned with
        // result code 402.
        setResult(402, intent)
        finish()
    }

    // 1 marks 25 fps, 2 marks 30 fps, any other value marks neither
    private fun updateFrameRateSelect(frameRateType: Int) {
        when (frameRateType) {
            1 -> {
                mFrameRate25fpsSelectIV.visibility = View.VISIBLE
                mFrameRate30fpsSelectIV.visibility = View.INVISIBLE
            }
            2 -> {
                mFrameRate25fpsSelectIV.visibility = View.INVISIBLE
                mFrameRate30fpsSelectIV.visibility = View.VISIBLE
            }
            else -> {
                mFrameRate25fpsSelectIV.visibility = View.INVISIBLE
                mFrameRate30fpsSelectIV.visibility = View.INVISIBLE
            }
        }
    }

    companion object
}
