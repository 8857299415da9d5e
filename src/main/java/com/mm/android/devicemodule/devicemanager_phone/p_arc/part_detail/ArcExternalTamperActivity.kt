/*
 * Lets the user edit an alarm part's external sensor switch and tamper type, then saves both
 * through the view model. onCreate reads the device, part and ArcPartInfo from the launching
 * bundle, wires the title and row listeners, subscribes to the view model, and only then fills the
 * rows, because initView needs arcPartInfo. The tamper type is held as display text (the open or
 * close label) and is mapped to "NO" or "NC" on load and again on confirm. A picker screen started
 * with request code 4 returns new text. After a successful save the chosen values are posted on
 * EventBus and the screen closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.res2.StringRes
import com.mm.android.devicemodule.databinding.ActivityExternalTamperBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcExternalTamperViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.AppConstant
import state.UiState
import org.greenrobot.eventbus.EventBus

class ArcExternalTamperActivity : BaseActivity() {

    private lateinit var binding: ActivityExternalTamperBinding

    private lateinit var viewModel: ArcExternalTamperViewModel

    /**
     * Filled by initBundle from serializable bundle entries; the casts throw if an entry is
     * missing or has another type.
     */
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null

    /**
     * Holds "NO" or "NC" and is set only in onConfirmClicked, so it stays null until the user
     * confirms.
     */
    private var externalSensorType: String? = null
    /**
     * Localized open or close label shown in the tamper type row; it stays null when the part's
     * type is neither "NO" nor "NC".
     */
    private var tamperTypeText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalTamperBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        initBundle()
        initTitle()

        bindRightIconListeners()

        initViewModel()

        initView()
    }
    private fun initView() {
        // externalSensorEnable must be non-null or the !! throws; it drives both the switch state
        // and whether the tamper row is shown.
        val enable = arcPartInfo?.externalSensorEnable!!
        binding.externalSensorItem.setRightIvSelect(enable)
        setTamperTypeVisible(enable)
        // "NO" shows the open label and "NC" shows the close label; onConfirmClicked reverses this
        // mapping.
        if(TextUtils.equals(arcPartInfo?.externalSensorType,"NO")) {
            tamperTypeText = resources.getString(StringRes.common_open)
        } else if(TextUtils.equals(arcPartInfo?.externalSensorType,"NC")) {
            tamperTypeText = resources.getString(StringRes.common_close)
        }
        binding.tamperTypeItem.setRightTvViewText(tamperTypeText)
    }

    private fun initBundle() {
        val bundle = bundle
        device = bundle!!.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
    }


    private fun initTitle() {
        val titleBinding = binding.titleBinding
        //title
        titleBinding.titleLeftImage.setImageResource(app.res2.DrawableRes2.title_manage_back_btn)
        titleBinding.titleCenterText.text = resources.getString(app.res2.StringRes.external_tamper)

        titleBinding.titleLeftImage.setOnClickListener { this.onBackClicked(it) }

        titleBinding.titleRightText.text = resources.getString(app.res2.StringRes.common_confirm)
        titleBinding.titleRightText.visibility = View.VISIBLE
        titleBinding.titleRightText.setOnClickListener { this.onConfirmClicked(it) }
    }


    private fun bindRightIconListeners() {
        binding.externalSensorItem.setRightIconClickListener { this.toggleSensorSwitch(it) }
        binding.tamperTypeItem.setRightIconClickListener { this.openTamperTypePicker(it) }
    }

    private fun toggleSensorSwitch(view: View) {
        // The new switch state is read back after flipping it, so turning the sensor off hides the
        // tamper type row.
        binding.externalSensorItem.setRightIvSelect(!binding.externalSensorItem.getRightIvSelect())
        setTamperTypeVisible(binding.externalSensorItem.getRightIvSelect())
    }

    private fun openTamperTypePicker(view: View) {
        val intent = Intent(this, ArcPartCommonListItemActivity::class.java)
        val bundle = Bundle()
        bundle.putString("type", "arc_part_external_tamper")
        // The current label is passed so the picker receives the present choice.
        bundle.putString("external_tamper_type", tamperTypeText)
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
        // Request code 4 must match the check in onActivityResult, or the picked value is ignored.
        goToActivityForResult(intent, 4)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onConfirmClicked(view: View) {
        // If the text matches neither label, externalSensorType keeps its earlier value, and the
        // !! below throws when it is still null.
        if(TextUtils.equals(tamperTypeText,resources.getString(app.res2.StringRes.common_open))) {
            externalSensorType = "NO"
        } else if(TextUtils.equals(tamperTypeText,resources.getString(app.res2.StringRes.common_close))) {
            externalSensorType = "NC"
        }
        // Device serial, user name, password and part serial must all be non-null, or the !!
        // throws before the request is sent.
        val sn=device?.sn!!
        val userName=device?.userName!!
        val realPwd=device?.realPwd!!
        val sigleTonCode=arcPartInfo?.sn!!
        // The switch state is sent even when it is off; a tamper type is still required in that
        // case.
        val enable = binding.externalSensorItem.getRightIvSelect()
        viewModel.updateExternalTamper(sn, userName, realPwd, sigleTonCode,  enable, externalSensorType!!)
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ArcExternalTamperViewModel::class.java)
        // Save success, errors and loading state arrive on three separate LiveData streams
        // observed with this activity's lifecycle.
        viewModel.enableLiveData.observe(this) { onSaveSucceeded(it) }
        viewModel.exceptionLiveData.observe(this) { onSaveFailed(it) }
        viewModel.stateLiveData.observe(this) { onLoadingStateChanged(it) }
    }

    private fun onSaveSucceeded(enable: Boolean) {
        val result = Bundle()
        // The values come from the switch and the confirmed externalSensorType, not from the
        // Boolean the view model emitted.
        result.putSerializable("externalSensorEnable", binding.externalSensorItem.getRightIvSelect())
        result.putSerializable("externalSensorType", externalSensorType)
        EventBus.getDefault()
            .post(DeviceManagerCommonEvent("device_arc_part_external_tamper", result))
        finish()
    }

    private fun onSaveFailed(e: BusinessException) {
        showToast(UniBusinessErrorTip.getErrorTip(e, this))
    }

    private fun onLoadingStateChanged(state: UiState) {
        // Success and Failure both just hide the dialog; the error itself is shown by
        // onSaveFailed.
        if (state is UiState.Loading) {
            showProgressDialog(app.res2.StringRes.common_msg_wait, false)
        } else if (state is UiState.Success) {
            hindProgressDialog()
        } else if (state is UiState.Failure) {
            hindProgressDialog()
        }
    }

    private fun setTamperTypeVisible(visible: Boolean) {
        binding.tamperTypeItem.visibility = if (visible) View.VISIBLE else View.GONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only accepted results for request 4 replace the label; a cancelled pick keeps the
        // previous one, while a missing extra sets it to null.
        if (resultCode == RESULT_OK && requestCode == 4) {
            tamperTypeText = data?.getStringExtra("external_tamper_type")
            binding.tamperTypeItem.setRightTvViewText(tamperTypeText)
        }
    }

    companion object
}
