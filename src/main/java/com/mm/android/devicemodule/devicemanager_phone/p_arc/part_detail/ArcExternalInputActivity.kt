/*
 * Edits the external-input settings of an alarm part: an enable switch, detector type, input type,
 * alarm type, and three pulse parameters (counting period, pulse count, detection sensitivity).
 * initBundle reads the device, part and part info from the launch bundle and picks DoorMagnetism
 * or SingleChannel mode. initView binds the views, and initData turns the part's server codes into
 * localized display text. While the user edits, the three type fields hold localized text, set
 * from list-activity results (request codes 1–3) or wheel pickers. Save converts them to server
 * codes, checks the pulse period and hands the values to the presenter; saveAndFinish then posts
 * the results on EventBus and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.contract.ArcExternalInputView
import app.res2.ArrayRes
import app.res2.DrawableRes2
import app.res2.IdRes2
import app.res2.LayoutRes
import app.res2.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcExternalInputPresenter
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog
import com.mm.android.mobilecommon.dialog.alert.AlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.cloud.SensorCaps
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.UIUtils
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Acts as its own click listener for the title bar, rows and switch, and implements
 * ArcExternalInputView so saveAndFinish can be invoked as a view callback.
 */
class ArcExternalInputActivity : AbstractMultiPresenterActivity(), View.OnClickListener, ArcExternalInputView {
    private var ivExternalEnableSwitch: ImageView? = null
    private var addDetectorTypeLayout: RelativeLayout? = null
    private var externalInputTypeLayout: RelativeLayout? = null
    private var alarmTypeLayout: RelativeLayout? = null
    private var countingPeriodLayout: RelativeLayout? = null
    private var pulsesNumberLayout: RelativeLayout? = null
    private var detectionSensitivityLayout: RelativeLayout? = null
    private var externalEnableLayout: RelativeLayout? = null

    private var addDetectorTypeValue: TextView? = null
    private var externalInputTypeValue: TextView? = null
    private var alarmTypeValue: TextView? = null
    private var countingPeriodValue: TextView? = null
    private var pulsesNumberValue: TextView? = null
    private var detectionSensitivityValue: TextView? = null

    /**
     * Stored with its unit suffix ("5s"); the save paths strip the text from "s" onward before
     * parsing, so any value set here must keep that suffix.
     */
    private var countingPeriod = "5s"
    /**
     * Plain digits with no unit; parsed directly with Integer.parseInt when saving.
     */
    private var pulsesNumber: String? = "5"
    /**
     * Carries the "ms" suffix, which is cut off before parsing, so "100ms" becomes 100.
     */
    private var detectionSensitivity: String? = "100ms"
    /**
     * Set only by initBundle from the launch bundle; at most one of this and isSingleChannel is
     * true, and both stay false for any other input type.
     */
    private var isDoorMagnetism = false
    private var isSingleChannel = false
    /**
     * Cleared by updatePulsesVisibilityFlag and forwarded to the input-type list as "show_pulses";
     * nothing sets it back to true.
     */
    private var showPulses = true
    private var sensorCaps: SensorCaps? = null
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * Server alarm code as loaded; compared with the converted alarmType to detect an alarm-type
     * change on save.
     */
    private var originalAlarmType: String? = null
    /**
     * Hold localized text while editing, but server codes ("Sensor", "NO", "Intrusion") after
     * mapTextToServerValues runs; the visibility logic compares them against localized strings.
     */
    private var detectorType: String? = null
    private var externalInputType: String? = null
    private var alarmType: String? = null

    @InjectPresenter
    private var mPresenter: ArcExternalInputPresenter? = null

    /**
     * The casts and !! here throw if "device", "device_part", "ArcPartInfo" or the part's
     * sensorCaps JSON is missing, so the launching screen must supply all four.
     */
    override fun initBundle() {
        val bundle = bundle
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        originalAlarmType = arcPartInfo!!.alarmType

        // sensorCaps is needed before initView, because updatePulsesVisibilityFlag dereferences it
        // there.
        val capsString: String = arcPartInfo!!.sensorCaps!!
        sensorCaps = Gsoner.getInstance().fromJson(capsString, SensorCaps::class.java)


        // Mode is chosen by exact string match; any other value leaves both mode flags false, so
        // initData skips the per-mode setup and the layout is never adjusted.
        if (TextUtils.equals(bundle.getString("arc_extrenal_input_type"), "DoorMagnetism")) {
            isDoorMagnetism = true
        } else if (TextUtils.equals(bundle.getString("arc_extrenal_input_type"), "SingleChannel")) {
            isSingleChannel = true
        }
    }

    /**
     * Seeds the type fields with localized defaults (detector, open, intrusion), then overwrites
     * them with whatever the part's server codes map to.
     */
    override fun initData() {
        detectorType = resources.getString(StringRes.part_detail_detector)
        externalInputType = resources.getString(StringRes.common_open)
        alarmType = resources.getString(StringRes.alarm_type_intrusion)

        // In door-magnetism mode the enable switch follows the part's stored flag, and the
        // detector type comes from externalSensorType.
        if (isDoorMagnetism) {
            ivExternalEnableSwitch?.isSelected = arcPartInfo?.isExtAlarmEnable ?: true //标记当前开关是否打开
            detectorType = resources.getString(StringRes.part_detail_detector)
            externalEnableLayout?.visibility = View.VISIBLE
            mapServerValuesToText(
                arcPartInfo?.alarmType,
                arcPartInfo?.inputType, arcPartInfo?.externalSensorType
            )
            updateLayoutVisibility(arcPartInfo?.isExtAlarmEnable)
        } else if (isSingleChannel) {
            ivExternalEnableSwitch?.isSelected = true
            mapServerValuesToText(
                arcPartInfo?.alarmType,
                arcPartInfo?.inputType, arcPartInfo?.sensorType
            )
            updateLayoutVisibility(true)
        }

        // A stored value of zero is treated as unset and falls back to the default; for example,
        // externalSensorPeriod 10 shows "10s", while 0 keeps "5s".
        setCountingPeriod(
            if (arcPartInfo == null || arcPartInfo!!.externalSensorPeriod != 0) {
                "${arcPartInfo?.externalSensorPeriod}s"
            } else {
                countingPeriod
            }
        )
        // Same zero-means-default rule: externalSensorTimes 3 shows "3", while 0 keeps "5".
        setPulsesNumber(
            if (arcPartInfo == null || arcPartInfo!!.externalSensorTimes != 0) {
                arcPartInfo?.externalSensorTimes?.toString() ?: "null"
            } else {
                pulsesNumber!!
            }
        )
        // Same rule with the "ms" suffix: externalSensorSensitivity 200 shows "200ms", while 0
        // keeps "100ms".
        setDetectionSensitivity(
            if (arcPartInfo == null || arcPartInfo!!.externalSensorSensitivity != 0) {
                "${arcPartInfo?.externalSensorSensitivity}ms"
            } else {
                detectionSensitivity!!
            }
        )
        // The labels are written only after the mapping above, so they show localized text and not
        // server codes.
        addDetectorTypeValue?.text = detectorType
        externalInputTypeValue?.text = externalInputType
        alarmTypeValue?.text = alarmType
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_external_input)
    }

    /**
     * Runs the title setup first, then binds every row and its click handler to this activity's
     * onClick.
     */
    override fun initView() {
        initTitle()
        ivExternalEnableSwitch = findViewById(IdRes2.arc_part_iv_external_enable_switch)
        ivExternalEnableSwitch?.setOnClickListener(this)
        addDetectorTypeLayout = findViewById(IdRes2.arc_part_ll_add_detector_type)
        addDetectorTypeLayout?.setOnClickListener(this)
        externalInputTypeLayout = findViewById(IdRes2.arc_part_ll_external_input_type)
        externalInputTypeLayout?.setOnClickListener(this)
        addDetectorTypeValue = findViewById(IdRes2.arc_part_tv_add_detector_type_value)
        externalInputTypeValue = findViewById(IdRes2.arc_part_tv_external_input_type_value)
        alarmTypeValue = findViewById(IdRes2.arc_part_tv_alarm_type_value)
        countingPeriodValue = findViewById(IdRes2.arc_part_tv_counting_period_value)
        pulsesNumberValue = findViewById(IdRes2.arc_part_tv_pulses_number_value)
        detectionSensitivityValue = findViewById(IdRes2.arc_part_tv_detection_sensitivity_value)
        alarmTypeLayout = findViewById(IdRes2.arc_part_ll_alarm_type)
        alarmTypeLayout?.setOnClickListener(this)
        countingPeriodLayout = findViewById(IdRes2.arc_part_ll_counting_period)
        countingPeriodLayout?.setOnClickListener(this)
        pulsesNumberLayout = findViewById(IdRes2.arc_part_ll_pulses_number)
        pulsesNumberLayout?.setOnClickListener(this)
        detectionSensitivityLayout = findViewById(IdRes2.arc_part_ll_detection_sensitivity)
        detectionSensitivityLayout?.setOnClickListener(this)
        externalEnableLayout = findViewById(IdRes2.arc_part_rl_external_enable)

        // Depends on sensorCaps from initBundle; if caps lack external-sensor support in either
        // mode, pulses stop being offered.
        updatePulsesVisibilityFlag()
    }

    /**
     * Request codes 1, 2 and 3 match the goToActivityForResult calls for detector type, input type
     * and alarm type; cancelled results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    detectorType = data?.getStringExtra("external_detector_type")
                    addDetectorTypeValue?.text = detectorType
                    // Changing the detector type can hide the alarm row and force the input type
                    // off Pulse, so the layout is recomputed.
                    updateLayoutVisibility(ivExternalEnableSwitch?.isSelected)
                }
                2 -> {
                    externalInputType = data?.getStringExtra("external_input_type")
                    externalInputTypeValue?.text = externalInputType
                    // The pulse rows show only for the Pulse input type, so they are recomputed
                    // after a new input type is chosen.
                    updateLayoutVisibility(ivExternalEnableSwitch?.isSelected)
                }
                3 -> {
                    alarmType = data?.getStringExtra("alarm_type")
                    // Alarm type has no effect on which rows show, so no layout refresh follows.
                    alarmTypeValue?.text = alarmType
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes2.title_right_text -> {
                // From here on the three type fields hold server values, unless the pulse check
                // below returns early. The "Pulse" comparison depends on this conversion.
                mapTextToServerValues(alarmType, detectorType, externalInputType)
                // Strips the "s" suffix: "30s" becomes 30; a value without "s" would make
                // substring fail.
                val period = countingPeriod?.let {
                    Integer.parseInt(it.substring(0, it.indexOf("s")))
                }
                val times = pulsesNumber?.let {
                    Integer.parseInt(it)
                }
                val sensitivity = detectionSensitivity?.let {
                    // Strips "ms": "250ms" becomes 250.
                    Integer.parseInt(it.substring(0, it.indexOf("ms")))
                }!!
                // This compares against the server code, so it only works after the conversion
                // above.
                if (externalInputType == "Pulse") {
                    val periodi = period!!
                    // Counting period must cover the pulses at the chosen sensitivity
                    val pulseTheshold = times?.let { it * sensitivity * 2 / 1000 }!!
                    if (periodi < pulseTheshold) {
                        val checkPeriodDialog = AlertDialog.Builder(this)
                            .setContentView(LayoutRes.dialog_click_tip)
                            .setCancelable(false)
                            .create()
                        (checkPeriodDialog.findViewById(IdRes2.dialog_msg) as TextView).setText(
                            StringRes.input_pulse_param_tip
                        )
                        checkPeriodDialog.setOnClickListener(IdRes2.knowTv) { dismissTipDialog(checkPeriodDialog, it) }
                        checkPeriodDialog.show()
                        // Restores localized text before returning, so later layout checks and
                        // list preselection keep working after the tip is dismissed.
                        mapServerValuesToText(alarmType, detectorType, externalInputType)
                        return
                    }
                }
                // Null only if the switch view was never bound.
                val externalEnabled =
                    ivExternalEnableSwitch?.isSelected

                val params = ArcExternalInputBean(
                    alarmType, externalEnabled, detectorType, externalInputType,
                    period,
                    times, sensitivity
                )
                // Tells the presenter which mode the screen runs in; it is empty when neither mode
                // flag is set.
                val sensorTypeStr = if (isSingleChannel) {
                    "SingleChannel"
                } else if (isDoorMagnetism) {
                    "DoorMagnetism"
                } else {
                    ""
                }

                // Both sides are server codes at this point, so a change of alarm type is detected
                // correctly.
                val alarmTypeChanged = originalAlarmType != alarmType

                // The type fields stay as server codes after this call; saveAndFinish maps them
                // again, which leaves them unchanged because server codes match none of the
                // localized strings.
                mPresenter?.modifyExternalInput(
                    device!!.sn,
                    device!!.userName,
                    device!!.realPwd,
                    devicePart!!.sn,
                    params,
                    sensorTypeStr,
                    alarmTypeChanged
                )
            }
            IdRes2.title_left_image -> finish()
            // Passes the current localized detector type so the list screen gets the current
            // choice; the result returns under request code 1.
            IdRes2.arc_part_ll_add_detector_type -> {
                val intent = Intent(this@ArcExternalInputActivity, ArcPartCommonListItemActivity::class.java)
                val bundle = Bundle()
                bundle.putString("type", "arc_part_external_detector_type")
                bundle.putString("external_detector_type", detectorType)
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
                goToActivityForResult(intent, 1)
            }
            // Toggles the switch, then shows or hides the dependent rows to match the new state.
            IdRes2.arc_part_iv_external_enable_switch -> {
                val isSelected = ivExternalEnableSwitch?.isSelected
                if (isSelected != null) {
                    ivExternalEnableSwitch?.isSelected = !isSelected
                }
                updateLayoutVisibility(ivExternalEnableSwitch?.isSelected)
            }
            // Passes the detector type and showPulses to the list screen along with the current
            // value; the result returns under request code 2.
            IdRes2.arc_part_ll_external_input_type -> {
                val intent = Intent(this@ArcExternalInputActivity, ArcPartCommonListItemActivity::class.java)
                val bundle = Bundle()
                bundle.putString("type", "arc_part_external_input_type")
                bundle.putString("external_input_type", externalInputType)
                bundle.putString("external_detector_type_select", detectorType)
                bundle.putBoolean("show_pulses", showPulses)
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
                goToActivityForResult(intent, 2)
            }
            IdRes2.arc_part_ll_alarm_type -> {
                val intent = Intent(
                    this@ArcExternalInputActivity,
                    ArcPartCommonListItemActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("type", "arc_part_alarm_type")
                bundle.putString("alarm_type", alarmType)
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
                goToActivityForResult(intent, 3)
            }
            IdRes2.arc_part_ll_counting_period -> {
                // Preselects the entry equal to the current value; if none matches, for example a
                // server period missing from the array, index 0 is used.
                val mCountingPeriodArray: Array<out String> = resources.getStringArray(ArrayRes.counting_period)
                val mCountingPeriodList = mCountingPeriodArray.toList()
                val mCountingPeriod = ArrayList(mCountingPeriodList)
                var defaultIndex = 0
                var index = 0
                for (item in mCountingPeriod) {
                    if (countingPeriod == item) {
                        defaultIndex = index
                    }
                    index++
                }
                val dialog = SingleWheelPickerDialog.newInstance(
                    resources.getString(StringRes.counting_period),
                    "",
                    mCountingPeriod, defaultIndex
                )
                // Dismisses first and then ignores rapid repeat taps, so a double tap cannot apply
                // the choice twice.
                dialog.setConfirmButtonClickListener {
                    dialog.dismiss()
                    if (UIUtils.isFastDoubleClick()) {
                        return@setConfirmButtonClickListener
                    }
                    val index = dialog.currentSelectedIndex
                    val countingPeriod = mCountingPeriod[index]
                    setCountingPeriod(countingPeriod)
                }
                dialog.show(supportFragmentManager, "SingleWheelPickerDialog")
            }
            IdRes2.arc_part_ll_pulses_number -> {
                // Choices run from "2" to "10"; the default "5" sits at index 3.
                val mPulsesNumber = ArrayList<String>()
                for (i in 2..10) {
                    mPulsesNumber.add(i.toString())
                }
                var defaultIndex = 0
                var index = 0
                for (item in mPulsesNumber) {
                    if (pulsesNumber == item) {
                        defaultIndex = index
                    }
                    index++
                }
                val dialog = SingleWheelPickerDialog.newInstance(
                    resources.getString(StringRes.pulses_number),
                    "",
                    mPulsesNumber, defaultIndex
                )
                dialog.setConfirmButtonClickListener {
                    dialog.dismiss()
                    if (UIUtils.isFastDoubleClick()) {
                        return@setConfirmButtonClickListener
                    }
                    val index = dialog.currentSelectedIndex
                    // The list already holds strings, so toString only copies the same text.
                    val pulsesNumber = mPulsesNumber[index].toString()
                    setPulsesNumber(pulsesNumber)
                }
                dialog.show(supportFragmentManager, "SingleWheelPickerDialog")
            }
            IdRes2.arc_part_ll_detection_sensitivity -> {
                // Builds 100 choices from "50ms" to "5000ms" in 50 ms steps; "100ms" is index 1,
                // and a stored value such as "120ms" matches nothing and preselects "50ms".
                val mDetectionSensitivity = ArrayList<String>()
                for (i in 1..100) {
                    mDetectionSensitivity.add("${i * 50}ms")
                }
                var defaultIndex = 0
                var index = 0
                for (item in mDetectionSensitivity) {
                    if (detectionSensitivity == item) {
                        defaultIndex = index
                    }
                    index++
                }
                val dialog = SingleWheelPickerDialog.newInstance(
                    resources.getString(StringRes.device_function_stall_value),
                    "",
                    mDetectionSensitivity, defaultIndex
                )
                dialog.setConfirmButtonClickListener {
                    dialog.dismiss()
                    if (UIUtils.isFastDoubleClick()) {
                        return@setConfirmButtonClickListener
                    }
                    val index = dialog.currentSelectedIndex
                    val detectionSensitivity = mDetectionSensitivity[index].toString()
                    setDetectionSensitivity(detectionSensitivity)
                }
                dialog.show(supportFragmentManager, "SingleWheelPickerDialog")
            }
        }
    }

    /**
     * Shows the right-hand title text as the save action; its click reaches onClick through the
     * title_right_text case.
     */
    private fun initTitle() {
        val leftImage: ImageView = findViewById(IdRes2.title_left_image)
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn)
        leftImage.setOnClickListener(this@ArcExternalInputActivity)
        val titleText: TextView = findViewById(IdRes2.title_center)
        titleText.setText(StringRes.text_external_input)
        val title_right_text: TextView = findViewById(IdRes2.title_right_text)
        title_right_text.text = resources.getString(StringRes.device_force_change_pwd_save)
        title_right_text.visibility = View.VISIBLE
        title_right_text.setOnClickListener(this)
    }

    /**
     * Used as the tip dialog's button handler; only closes the dialog and leaves the screen as it
     * was.
     */
    private fun dismissTipDialog(checkPeriodDialog: AlertDialog, view: View) {
        checkPeriodDialog.dismiss()
    }

    /**
     * Writes into the alarmType, detectorType and externalInputType fields whatever the parameters
     * are. Null or unknown codes leave the field unchanged, so initData's defaults survive
     * unrecognized server values.
     */
    private fun mapServerValuesToText(alarmTypeInput: String?, detectorTypeInput: String?, externalTypeInput: String?) {
        alarmTypeInput?.let {
            when (it) {
                "Intrusion" -> alarmType = resources.getString(StringRes.alarm_type_intrusion)
                "Fire" -> alarmType = resources.getString(StringRes.alarm_type_fire)
                "Medical" -> alarmType = resources.getString(StringRes.alarm_type_medical)
                "Panic" -> alarmType = resources.getString(StringRes.alarm_type_panic)
                "Gas" -> alarmType = resources.getString(StringRes.alarm_type_gas)
            }
        }

        detectorTypeInput?.let {
            when (it) {
                "Sensor" -> detectorType = resources.getString(StringRes.part_detail_detector)
                "Tamper" -> detectorType = resources.getString(StringRes.push_type_prevent_remove)
            }
        }

        externalTypeInput?.let {
            when (it) {
                "Pulse" -> externalInputType = resources.getString(StringRes.text_pulses)
                "NO" -> externalInputType = resources.getString(StringRes.common_open)
                "NC" -> externalInputType = resources.getString(StringRes.common_close)
            }
        }
    }

    /**
     * Reverse of mapServerValuesToText: each when compares against localized strings in order, and
     * text that matches none, such as a server code, is left as is.
     */
    private fun mapTextToServerValues(alarmTypeText: String?, detectorTypeText: String?, externalTypeText: String?) {
        alarmTypeText?.let {
            when (it) {
                resources.getString(StringRes.alarm_type_intrusion) -> alarmType = "Intrusion"
                resources.getString(StringRes.alarm_type_fire) -> alarmType = "Fire"
                resources.getString(StringRes.alarm_type_medical) -> alarmType = "Medical"
                resources.getString(StringRes.alarm_type_panic) -> alarmType = "Panic"
                resources.getString(StringRes.alarm_type_gas) -> alarmType = "Gas"
            }
        }

        detectorTypeText?.let {
            when (it) {
                resources.getString(StringRes.part_detail_detector) -> detectorType = "Sensor"
                resources.getString(StringRes.push_type_prevent_remove) -> detectorType = "Tamper"
            }
        }

        externalTypeText?.let {
            when (it) {
                resources.getString(StringRes.text_pulses) -> externalInputType = "Pulse"
                resources.getString(StringRes.common_open) -> externalInputType = "NO"
                resources.getString(StringRes.common_close) -> externalInputType = "NC"
            }
        }
    }

    private fun updatePulsesVisibilityFlag() {
        // Pulses are hidden only when caps lack external-sensor support and the screen is in one
        // of the two modes.
        if (!sensorCaps!!.supportExternalSensor && (isSingleChannel || isDoorMagnetism)) {
            showPulses = false
        }
    }

    /**
     * The three setters keep each field and its label in sync; all value changes should go through
     * them.
     */
    private fun setCountingPeriod(value: String) {
        countingPeriod = value
        countingPeriodValue?.text = countingPeriod
    }

    private fun setPulsesNumber(value: String) {
        pulsesNumber = value
        pulsesNumberValue?.text = pulsesNumber
    }

    private fun setDetectionSensitivity(value: String) {
        detectionSensitivity = value
        detectionSensitivityValue?.text = detectionSensitivity
    }

    private fun setPulsesLayoutVisibility(visibility: Int) {
        countingPeriodLayout?.visibility = visibility
        pulsesNumberLayout?.visibility = visibility
        detectionSensitivityLayout?.visibility = visibility
    }

    /**
     * Throws if given null; every caller passes the switch state or a non-null flag. Comparisons
     * use localized text, so call it only while the type fields hold display values.
     */
    private fun updateLayoutVisibility(isSwitchOn: Boolean?) {
        if (isSwitchOn!!) {
            // Door magnetism shows only the input-type row; detector and alarm type are not
            // editable in this mode.
            if (isDoorMagnetism) {
                addDetectorTypeLayout?.visibility = View.GONE
                alarmTypeLayout?.visibility = View.GONE
                externalInputTypeLayout?.visibility = View.VISIBLE
            } else {
                // A Tamper detector hides the alarm type and cannot use Pulse, so a Pulse input is
                // reset to Open. The pulse check below then hides the pulse rows.
                if (TextUtils.equals(detectorType, resources.getString(StringRes.push_type_prevent_remove))) {
                    addDetectorTypeLayout?.visibility = View.VISIBLE
                    alarmTypeLayout?.visibility = View.GONE
                    externalInputTypeLayout?.visibility = View.VISIBLE
                    if (TextUtils.equals(externalInputType, resources.getString(StringRes.text_pulses))) {
                        externalInputType = resources.getString(StringRes.common_open)
                        externalInputTypeValue?.text = externalInputType
                    }
                } else {
                    addDetectorTypeLayout?.visibility = View.VISIBLE
                    alarmTypeLayout?.visibility = View.VISIBLE
                    externalInputTypeLayout?.visibility = View.VISIBLE
                }
            }
            // The pulse parameter rows follow the input type: visible only for Pulse.
            if (TextUtils.equals(externalInputType, resources.getString(StringRes.text_pulses))) {
                setPulsesLayoutVisibility(View.VISIBLE)
            } else {
                setPulsesLayoutVisibility(View.GONE)
            }
        } else {
            // With the switch off, every dependent row is hidden whatever the types hold.
            addDetectorTypeLayout?.visibility = View.GONE
            alarmTypeLayout?.visibility = View.GONE
            externalInputTypeLayout?.visibility = View.GONE
            setPulsesLayoutVisibility(View.GONE)
        }
    }

    /**
     * Converts the type fields to server codes (idempotent if Save already did), then posts the
     * external-input bundle on EventBus before any mode-specific events.
     */
    override fun saveAndFinish() {
        mapTextToServerValues(alarmType, detectorType, externalInputType)

        val bundle = Bundle()
        bundle.putBoolean(
            "externalSensorEnable",
            ivExternalEnableSwitch!!.isSelected
        )
        bundle.putString("externalSensorInputType", detectorType)
        bundle.putString("externalSensorType", externalInputType)
        // The same suffix stripping as on Save: "5s" becomes 5, "100" stays 100, "100ms" becomes
        // 100.
        bundle.putInt(
            "externalSensorPeriod", countingPeriod?.let {
                Integer.parseInt(it.substring(0, it.indexOf("s")))
            }!!.toInt()
        )
        bundle.putInt(
            "externalSensorTimes", pulsesNumber?.let {
                Integer.parseInt(it)
            }!!.toInt()
        )
        bundle.putInt(
            "externalSensorSensitivity", detectionSensitivity?.let {
                Integer.parseInt(it.substring(0, it.indexOf("ms")))
            }!!.toInt()
        )
        EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_external_input", bundle))
        // Door-magnetism mode also reports the enable switch state on its own event.
        if (isDoorMagnetism) {
            val bool = Bundle()
            bool.putBoolean("bool_param", ivExternalEnableSwitch!!.isSelected)
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_externaldetectoraccess", bool))
        }

        // Single-channel mode reports the input type under "string_param", then the alarm type
        // only if it changed, then the detector type.
        if (isSingleChannel) {
            val bundleStr = Bundle()
            bundleStr.putString("string_param", externalInputType)
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_sensor_type", bundleStr))
            if (originalAlarmType != alarmType) {
                val bundleStr2 = Bundle()
                bundleStr2.putString("string_param", alarmType)
                bundleStr2.putString("alarmPartSN", devicePart!!.sn)
                EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_alarm_type", bundleStr2))
                val bundleStr3 = Bundle()
                // For the 24-hour defence event, Intrusion sends false and every other alarm type
                // sends true, together with the part serial and detector type.
                if ("Intrusion" == alarmType) {
                    bundleStr3.putBoolean("bool_param", false)
                } else {
                    bundleStr3.putBoolean("bool_param", true)
                }
                bundleStr3.putString("string_param", alarmType)
                bundleStr3.putString("alarmPartSN", devicePart!!.sn)
                bundleStr3.putString("external_param_input_type", detectorType)
                EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_defenceswitch24h", bundleStr3))
            }
            val bundleStr2 = Bundle()
            bundleStr2.putString("string_param", detectorType)
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_input_type", bundleStr2))
        }
        // Finishes only after all events are posted, so listeners receive them even though the
        // screen is closing.
        finish()
    }

    companion object
}
