/*
 * Lets the user pick one of two output modes for an ARC part and, for mode 2, a pulse duration of
 * 1 to 600, then sends the choice through ArcPartOutputModeViewModel. onCreate builds the views
 * and reads the device, part and ArcPartInfo from the launching bundle. onResume refills the
 * screen from ArcPartInfo each time it runs. Taps change outputMode and pulseDuration, and Confirm
 * copies them into sentOutputMode and sentPulseDuration, which survive recreation through saved
 * state. When the view model's result emits, the activity posts a "device_arc_part_output_mode"
 * event with those values and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.mm.android.devicemodule.databinding.ActivityOutputModeBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartOutputModeViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.utils.InputFilterMinMax
import com.mm.android.mobilecommon.utils.WordInputFilter
import state.UiState
import app.res2.DrawableRes2
import res.StringRes
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.enabled

class ArcPartOutputModeActivity : BaseActivity() {

    private lateinit var binding: ActivityOutputModeBinding
    private lateinit var viewModel: ArcPartOutputModeViewModel

    private var device: DeviceEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    private var devicePart: AlarmPartEntity? = null

    /**
     * Current on-screen choice. initData overwrites it from arcPartInfo on every resume, so a
     * choice that was not confirmed is reset when the activity comes back to the foreground.
     */
    private var outputMode: Int? = 0
    private var pulseDuration: Int? = 0

    /**
     * Captured when Confirm is tapped and kept across recreation, so the result observer reports
     * what was actually sent even after initData has reloaded outputMode and pulseDuration from
     * arcPartInfo.
     */
    private var sentOutputMode: Int? = null
    private var sentPulseDuration: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the views are built; a missing key or a non-Int value leaves the field
        // null through the safe cast.
        savedInstanceState?.let {
            sentOutputMode = it.getSerializable("sent_output_mode") as? Int
            sentPulseDuration = it.getSerializable("sent_pulse_duration") as? Int
        }
        binding = ActivityOutputModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitle()
        initListeners()
        // Must run before onResume's initData, which reads arcPartInfo. The Confirm handler set up
        // in initTitle also dereferences device and arcPartInfo.
        initBundle()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("sent_output_mode", sentOutputMode)
        outState.putSerializable("sent_pulse_duration", sentPulseDuration)
    }


    private fun initTitle() {
        binding.title.titleLeftImage.setImageResource(DrawableRes2.title_manage_back_btn)
        binding.title.titleCenterText.text = resources.getString(StringRes.text_output_mode)
        binding.title.titleLeftImage.setOnClickListener {
            finish()
        }

        binding.title.titleRightText.text = resources.getString(StringRes.common_confirm)
        binding.title.titleRightText.visibility = View.VISIBLE
        binding.title.titleRightText.setOnClickListener {
            // An empty field keeps the previous pulseDuration, e.g. the value loaded in initData
            // or set by the add and reduce buttons. In mode 1 the field is hidden, but its value
            // is still sent.
            if (!TextUtils.isEmpty(binding.pulseDurationTime.text.toString())) {
                pulseDuration = binding.pulseDurationTime.text.toString().toInt()
            }
            sentOutputMode = outputMode
            sentPulseDuration = pulseDuration
            // Every argument is unwrapped with !!, so the device serial, user name, password, part
            // serial, mode and duration must all be non-null by this point.
            viewModel.updateOutputMode(
                device!!.sn!!,
                device!!.userName!!,
                device!!.realPwd!!,
                arcPartInfo?.sn!!,
                outputMode!!,
                pulseDuration!!
            )
        }
    }

    private fun initListeners() {
        binding.outputModeOneLayout.setOnClickListener {
            binding.outputModeOneSelected.visibility = View.VISIBLE
            binding.outputModeTwoSelected.visibility = View.GONE
            binding.pulseDurationLayout.visibility = View.GONE
            binding.pulseDurationHint.visibility = View.GONE
            outputMode = 1
            updateConfirmButton()
        }
        binding.outputModeTwoLayout.setOnClickListener {
            binding.outputModeOneSelected.visibility = View.GONE
            binding.outputModeTwoSelected.visibility = View.VISIBLE
            binding.pulseDurationLayout.visibility = View.VISIBLE
            binding.pulseDurationHint.visibility = View.VISIBLE
            outputMode = 2
            updateConfirmButton()
        }

        // Steps by one from the typed value, not from the field pulseDuration. onTextChanged
        // disables Add at 600 and Reduce at 1, so 599 can go up once to 600 and then stops.
        binding.pulseDurationAdd.setOnClickListener {
            if (binding.pulseDurationTime.text.isNotEmpty()) {
                pulseDuration = binding.pulseDurationTime.text.toString().toInt()
                pulseDuration = pulseDuration!!.plus(1)
                binding.pulseDurationTime.setText(pulseDuration.toString())
            }
        }
        binding.pulseDurationReduce.setOnClickListener {
            if (binding.pulseDurationTime.text.isNotEmpty()) {
                pulseDuration = binding.pulseDurationTime.text.toString().toInt()
                pulseDuration = pulseDuration!!.minus(1)
                binding.pulseDurationTime.setText(pulseDuration.toString())
            }
        }
        // Digits only, at most three of them, within 1..600
        binding.pulseDurationTime.filters = arrayOf<InputFilter>(
            WordInputFilter("[^0-9]"),
            InputFilter.LengthFilter(3),
            InputFilterMinMax("1", "600")
        )
        binding.pulseDurationTime.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {}

            // Only exactly 1 or 600 disables a button. An empty field leaves both buttons as they
            // were, but Confirm is still re-evaluated, so clearing the field in mode 2 disables
            // Confirm.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    if (it.isNotEmpty()) {
                        val pulseInt = it.toString().toInt()
                        binding.pulseDurationReduce.isEnabled = pulseInt != 1
                        binding.pulseDurationAdd.isEnabled = pulseInt != 600
                    }
                }
                updateConfirmButton()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    // Mode 2 needs a pulse duration before it can be confirmed
    private fun updateConfirmButton() {
        if (outputMode == 2) {
            if (TextUtils.isEmpty(binding.pulseDurationTime.text.toString())) {
                binding.title.titleRightText.enabled = false
                binding.title.titleRightText.alpha = 0.5f
                return
            }
        }
        // Reached for mode 1, for any other mode, or for mode 2 with a non-empty duration; Confirm
        // is then enabled and fully opaque.
        binding.title.titleRightText.enabled = true
        binding.title.titleRightText.alpha = 1.0f
    }

    private fun initData() {
        // Null when arcPartInfo is null. In that case neither branch below matches and both
        // selection marks keep their current visibility.
        outputMode = arcPartInfo?.outputMode
        // An unset output mode is shown as mode 2
        if (outputMode == 0) {
            outputMode = 2
        }
        if (outputMode == 1) {
            binding.outputModeOneSelected.visibility = View.VISIBLE
            binding.outputModeTwoSelected.visibility = View.GONE
            binding.pulseDurationLayout.visibility = View.GONE
            binding.pulseDurationHint.visibility = View.GONE
        } else if (outputMode == 2) {
            binding.outputModeOneSelected.visibility = View.GONE
            binding.outputModeTwoSelected.visibility = View.VISIBLE
            binding.pulseDurationLayout.visibility = View.VISIBLE
            binding.pulseDurationHint.visibility = View.VISIBLE
        }
        // An unset pulse duration defaults to 30
        pulseDuration = if (arcPartInfo != null && arcPartInfo!!.outputPulseDuration == 0) {
            30
        } else {
            arcPartInfo?.outputPulseDuration
        }
        // Setting the text triggers onTextChanged, which updates the add and reduce buttons for
        // the loaded value; for example, the default 30 leaves both enabled.
        binding.pulseDurationTime.setText(pulseDuration.toString())
        updateConfirmButton()
    }

    private fun initBundle() {
        val bundle = bundle
        // Hard casts: the bundle provided by BaseActivity must carry all three extras under these
        // keys, otherwise this throws before any view shows data.
        device = bundle!!.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ArcPartOutputModeViewModel::class.java)
        // The event prefers the values captured at Confirm and falls back to the current selection
        // only when none were recorded.
        viewModel.result.observe(this) {
            val bundle = Bundle()
            bundle.putSerializable("output_mode", sentOutputMode ?: outputMode)
            bundle.putSerializable("output_pulse_duration", sentPulseDuration ?: pulseDuration)
            EventBus.getDefault().post(
                DeviceManagerCommonEvent("device_arc_part_output_mode", bundle)
            )
            finish()
        }
        // An error only shows a toast; the activity stays open, so Confirm can be tapped again.
        viewModel.exceptionLiveData.observe(this) {
            showToast(UniBusinessErrorTip.getErrorTip(it, this))
        }
        // The wait dialog is shown as non-cancelable while loading and is hidden on both success
        // and failure, so result and exceptionLiveData handle the outcome on their own.
        viewModel.stateLiveData.observe(this) {
            when (it) {
                is UiState.Loading -> {
                    showProgressDialog(StringRes.common_msg_wait, false)
                }
                is UiState.Success -> {
                    hindProgressDialog()
                }
                is UiState.Failure -> {
                    hindProgressDialog()
                }
            }
        }
    }
}
