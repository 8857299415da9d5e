/*
 * Lets the user view a device's current temporary password, or create a new six-digit one that is
 * valid between a chosen start and end time. The flow starts in initData, which asks the presenter
 * to fetch the current password. The presenter answers through showTempPassword, which switches
 * the screen between a read-only display mode and an editing mode. In editing mode, the two picker
 * dialogs fill startTimeMillis and endTimeMillis. The title's confirm item then checks the
 * interval, formats the times, generates a password and passes it to the presenter.
 * onSetTempPasswordSuccess fetches again, so the new password appears in display mode.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import contract.TempPasswordPresenter
import contract.TempPasswordView
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes
import res.LayoutRes
import res.StringRes
import picker.PickerFactory
import com.talberel.huadesign.picker.internal.CancelListener
import com.talberel.huadesign.picker.internal.TimeSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceTempPasswordPresenter
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import java.security.SecureRandom
import java.text.SimpleDateFormat

class DeviceTempPasswordActivity<T : TempPasswordPresenter> : BaseMvpFragmentActivity<T>(), TempPasswordView, View.OnClickListener {
    lateinit var tempPasswordEndTimeLl: LinearLayout
    lateinit var tempPasswordStartTimeLl: LinearLayout
    lateinit var endTimeValueView: TextView
    lateinit var startTimeValueView: TextView
    lateinit var titleView: CommonTitle
    lateinit var endTimeValueTv: TextView
    lateinit var endTimeArrowIv: ImageView
    lateinit var startTimeValueTv: TextView
    lateinit var startTimeArrowIv: ImageView
    lateinit var recreateTempPasswordTv: TextView
    lateinit var recreateTempPasswordRl: RelativeLayout
    lateinit var tempPasswordTv: TextView
    lateinit var timeExpiredTv: TextView
    lateinit var tempPasswordRl: RelativeLayout
    /**
     * Both time bounds stay at these defaults until a picker sets them; the create methods read
     * them as they are.
     */
    var startTimeMillis = Long.MIN_VALUE
    var endTimeMillis = Long.MAX_VALUE
    /**
     * 60 * 1000 = 60,000 ms, so the start and end must be at least one minute apart.
     */
    private val minIntervalMillis = 60 * 1000
    /**
     * 24 * 60 * 60 * 1000 * 7 = 604,800,000 ms, or seven days, which still fits in an Int.
     */
    private val maxIntervalMillis = 24 * 60 * 60 * 1000 * 7
    lateinit var tipTv: TextView
    lateinit var device: Device
    private val dateFormatPattern = "yyyy-MM-dd HH:mm:ss"
    /**
     * The same formatter both parses the picker's strings and formats times for display and for
     * the presenter, so the picker must produce text in this pattern. It uses the default locale
     * and time zone.
     */
    val dateFormat = SimpleDateFormat(dateFormatPattern)
    lateinit var startTimeTitleTv: TextView
    lateinit var endTimeTitleTv: TextView
    lateinit var tempPassword: String

    override fun initData() {
        val extras = intent.extras
        // If the extras or the "device" entry is absent, casting null to the non-null Device type
        // throws here.
        device = extras?.getSerializable("device") as Device
        (mPresenter as TempPasswordPresenter).fetchTempPassword(device)
    }

    override fun initLayout() {
        setContentView(LayoutRes.device_module_device_function_temp_password)
    }

    override fun initPresenter() {
        // The cast to T is unchecked; mPresenter always ends up holding a
        // DeviceTempPasswordPresenter.
        mPresenter = DeviceTempPasswordPresenter(this, this) as T
    }

    override fun initView() {
        initTitle()

        tempPasswordStartTimeLl = findViewById(IdRes.device_function_temp_password_start_time)
        tempPasswordStartTimeLl.setOnClickListener(this)
        tempPasswordEndTimeLl = findViewById(IdRes.device_function_temp_password_end_time)
        tempPasswordEndTimeLl.setOnClickListener(this)
        // startTimeValueView and startTimeValueTv point to the same view, and so do the two
        // end-time fields; the other methods use only the Tv fields.
        startTimeValueView = findViewById(IdRes.device_function_temp_password_start_time_value)
        endTimeValueView = findViewById(IdRes.device_function_temp_password_end_time_value)
        tempPasswordRl = findViewById(IdRes.temp_password_rl)
        tempPasswordTv = findViewById(IdRes.temp_password_tv)
        timeExpiredTv = findViewById(IdRes.time_expired_tv)
        startTimeValueTv = findViewById(IdRes.device_function_temp_password_start_time_value)
        startTimeArrowIv = findViewById(IdRes.device_function_temp_password_start_time_arrow)
        endTimeValueTv = findViewById(IdRes.device_function_temp_password_end_time_value)
        endTimeArrowIv = findViewById(IdRes.device_function_temp_password_end_time_arrow)
        recreateTempPasswordRl = findViewById(IdRes.recreate_temp_password_rl)
        recreateTempPasswordTv = findViewById(IdRes.recreate_temp_password)
        recreateTempPasswordTv.setOnClickListener(this)
        tipTv = findViewById(IdRes.tip)
        startTimeTitleTv = findViewById(IdRes.select_start_time_tv)
        endTimeTitleTv = findViewById(IdRes.select_end_time_tv)
    }

    private fun initTitle() {
        titleView = findViewById(IdRes.title)
        titleView.initView(DrawableRes2.mobile_common_title_back, StringRes.common_confirm, StringRes.device_module_door_access_temporary_password)
        // The right-hand confirm item starts hidden and disabled. setSummerTimeMode(false) shows
        // it, and updateConfirmState enables it.
        titleView.setVisibleBottom(0)
        titleView.setTextColorRight(DrawableRes2.selector_mobile_common_title_right)
        titleView.setVisibleRight(View.GONE)
        setConfirmEnabled(false)
        // The callback index tells which title item was tapped: 0 closes the screen and 2 is the
        // confirm item that setConfirmEnabled toggles. Other indices are ignored.
        titleView.setOnTitleClickListener {
            when (it) {
                0 -> {
                    finish()
                }
                2 -> {
                    // Devices whose cloud side supports temporary passwords take the compact time format
                    if (device == null || device.cloudDevice == null || !device.cloudDevice.hasAbility("SupportTemporaryPassword")) {
                        createPasswordLocal()
                    } else {
                        createPasswordCloud()
                    }
                }
            }
        }
    }

    /**
     * Enabled and selected always change together, so the selector colour set in initTitle matches
     * whether the item can be clicked.
     */
    fun setConfirmEnabled(isEnable: Boolean) {
        titleView.setTitleEnabled(isEnable, 2)
        titleView.setTitleSelected(isEnable, 2)
    }

    private fun createPasswordLocal() {
        val endTime: Long
        val startTime: Long
        // Example: a start of 10:00:00 and an end of 10:00:30 differ by 30,000 ms, which is below
        // 60,000, so a toast appears and nothing is sent. An end of 10:01:00 would pass.
        if (endTimeMillis - startTimeMillis < minIntervalMillis) {
            showToast(StringRes.device_module_door_access_temp_password_time_interval_mim_tip)
            return
        } else if (endTimeMillis - startTimeMillis > maxIntervalMillis) {
            showToast(StringRes.device_module_door_access_temp_password_time_interval_max_tip)
            return
        } else {
            startTime = startTimeMillis
            // Times go to the presenter as "yyyy-MM-dd HH:mm:ss" text, not as epoch values.
            val startTimeStr = dateFormat.format(startTime)

            endTime = endTimeMillis
            val endTimeStr = dateFormat.format(endTime)
            tempPassword = generateRandomPassword()
            mPresenter?.setTempPassword(device, tempPassword, startTimeStr, endTimeStr)
        }
    }

    /**
     * Applies the same interval checks as createPasswordLocal; only the string format sent to the
     * presenter differs.
     */
    private fun createPasswordCloud() {
        val endTime: Long
        val startTime: Long
        if (endTimeMillis - startTimeMillis < minIntervalMillis) {
            showToast(StringRes.device_module_door_access_temp_password_time_interval_mim_tip)
            return
        } else if (endTimeMillis - startTimeMillis > maxIntervalMillis) {
            showToast(StringRes.device_module_door_access_temp_password_time_interval_max_tip)
            return
        } else {
            startTime = startTimeMillis
            var startTimeStr = dateFormat.format(startTime)
            // "yyyy-MM-dd HH:mm:ss" -> "yyyyMMddTHHmmss"
            startTimeStr = startTimeStr.replace("-", "").replace(":", "").replace(" ", "T")
            endTime = endTimeMillis
            var endTimeStr = dateFormat.format(endTime)
            // The dashes and colons are removed before the single space becomes "T", so the result
            // has exactly one "T" between the date digits and the time digits.
            endTimeStr = endTimeStr.replace("-", "").replace(":", "").replace(" ", "T")
            // A new password is generated on every confirm, even when the same times are submitted
            // again.
            tempPassword = generateRandomPassword()
            mPresenter?.setTempPassword(device, tempPassword, startTimeStr, endTimeStr)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            IdRes.device_function_temp_password_start_time -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                bottomSheetDialog.dismissWithAnimation = true
                val builder = PickerFactory.createTimeBuilder(this)
                        .setTimeType(3)
                        .setTimeSelectListener(object : TimeSelectListener {
                            override fun onTimeSelected(date: String) {
                                startTimeMillis = dateFormat.parse(date).time
                                // Both values are cut down to whole minutes. A start inside the
                                // current minute is accepted: at 10:05:40, picking 10:05:00 gives
                                // equal minute counts.
                                val startTime = (startTimeMillis / 1000) / 60
                                val nowTime = (System.currentTimeMillis() / 1000) / 60
                                if (startTime < nowTime) {
                                    showToast(StringRes.device_module_time_pick_start_date_tips)
                                    // On rejection the dialog stays open and the label is not
                                    // updated, but startTimeMillis already holds the rejected
                                    // value.
                                    return
                                }
                                startTimeValueTv.text = dateFormat.format(startTimeMillis)
                                updateConfirmState()
                                bottomSheetDialog.dismiss()
                            }

                        }).setCancelListener(object : CancelListener {
                            override fun onCancel() {
                                bottomSheetDialog.dismiss()
                            }
                        }).setTitle(getString(StringRes.device_module_select_date_time)).setConfirmText(getString(StringRes.common_confirm)).setCancelText(getString(StringRes.common_cancel)).createView()
                bottomSheetDialog.setContentView(builder)
                bottomSheetDialog.show()
            }
            IdRes.device_function_temp_password_end_time -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                bottomSheetDialog.dismissWithAnimation = true
                val builder = PickerFactory.createTimeBuilder(this)
                        .setTimeType(3)
                        .setTimeSelectListener(object : TimeSelectListener {
                            override fun onTimeSelected(date: String) {
                                // The end time is not compared with the current time here; only
                                // the interval checks at confirm time limit it.
                                endTimeMillis = dateFormat.parse(date).time
                                endTimeValueTv.text = dateFormat.format(endTimeMillis)
                                updateConfirmState()
                                bottomSheetDialog.dismiss()
                            }

                        }).setCancelListener(object : CancelListener {
                            override fun onCancel() {
                                bottomSheetDialog.dismiss()
                            }
                        }).setTitle(getString(StringRes.device_module_select_date_time)).setConfirmText(getString(StringRes.common_confirm)).setCancelText(getString(StringRes.common_cancel)).createView()
                bottomSheetDialog.setContentView(builder)
                bottomSheetDialog.show()
            }
            IdRes.recreate_temp_password -> {
                // Switching to editing mode clears both time labels, so the following
                // updateConfirmState always disables confirm until both times are picked again.
                setSummerTimeMode(false)
                updateConfirmState()
            }
        }
    }

    private fun updateConfirmState() {
        val endTimeText = endTimeValueTv.text
        val startTimeText = startTimeValueTv.text
        // Confirm is enabled only when both labels have text. The check reads the displayed text,
        // not the millisecond fields.
        setConfirmEnabled(!endTimeText.isNullOrEmpty() && !startTimeText.isNullOrEmpty())
    }

    /**
     * When isSummerTimeMode is false, only setSummerTimeMode runs. The password and time arguments
     * are ignored, and the fields are cleared for editing.
     */
    override fun showTempPassword(isSummerTimeMode: Boolean, isTimeExpired: Boolean, tempPassword: String?, startTime: String?, endTime: String?) {
        setSummerTimeMode(isSummerTimeMode)
        if (isSummerTimeMode) {
            if (isTimeExpired) {
                timeExpiredTv.visibility = View.VISIBLE
                // An expired password is shown in the level-2 text colour together with the
                // expired label; an active one uses the other colour and hides the label.
                tempPasswordTv.setTextColor(resources.getColor(ColorRes.color_common_level2_text))
            } else {
                timeExpiredTv.visibility = View.GONE
                tempPasswordTv.setTextColor(resources.getColor(ColorRes.color_common_btn_message_text3_n))
            }
            tempPasswordTv.text = tempPassword
            startTimeValueTv.text = startTime
            endTimeValueTv.text = endTime
        }
    }

    private fun setSummerTimeMode(isSummerTimeMode: Boolean) {
        tempPasswordStartTimeLl.visibility = View.VISIBLE
        tempPasswordEndTimeLl.visibility = View.VISIBLE
        // The confirm item is hidden while an existing password is displayed and shown while
        // editing.
        titleView.setVisibleRight(if (isSummerTimeMode) View.GONE else View.VISIBLE)
        if (isSummerTimeMode) {
            tipTv.visibility = View.GONE
            startTimeArrowIv.visibility = View.GONE
            endTimeArrowIv.visibility = View.GONE
            recreateTempPasswordRl.visibility = View.VISIBLE
            tempPasswordRl.visibility = View.VISIBLE

            // Making the rows non-clickable stops onClick from opening pickers over the displayed
            // times. "Recreate" is the only way back to editing.
            tempPasswordStartTimeLl.isClickable = false
            tempPasswordEndTimeLl.isClickable = false

            startTimeTitleTv.text = getString(StringRes.cloud_add_device_summer_time_from)
            endTimeTitleTv.text = getString(StringRes.cloud_add_device_summer_time_to)
            // Confirm is disabled here so it cannot be re-enabled through updateConfirmState,
            // because the displayed labels are non-empty.
            setConfirmEnabled(false)
        } else {
            tempPasswordRl.visibility = View.GONE
            tipTv.visibility = View.VISIBLE
            startTimeArrowIv.visibility = View.VISIBLE
            endTimeArrowIv.visibility = View.VISIBLE
            recreateTempPasswordRl.visibility = View.GONE

            tempPasswordStartTimeLl.isClickable = true
            tempPasswordEndTimeLl.isClickable = true

            startTimeValueTv.text = ""
            endTimeValueTv.text = ""

            startTimeTitleTv.text = getString(StringRes.device_module_door_access_select_start_time)
            endTimeTitleTv.text = getString(StringRes.device_module_door_access_select_end_time)
        }
    }

    /**
     * Produces six characters, each a digit from 0 to 9 taken from SecureRandom, which gives
     * 1,000,000 possible values. Leading zeros are kept because each digit is appended as text.
     */
    private fun generateRandomPassword(): String {
        val rand = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until 6) {
            sb.append(rand.nextInt(10))
        }
        return sb.toString()
    }

    /**
     * Fetching again makes the presenter call showTempPassword, which moves the screen into
     * display mode with the new password and times.
     */
    override fun onSetTempPasswordSuccess() {
        (mPresenter as TempPasswordPresenter).fetchTempPassword(device)
    }
}
