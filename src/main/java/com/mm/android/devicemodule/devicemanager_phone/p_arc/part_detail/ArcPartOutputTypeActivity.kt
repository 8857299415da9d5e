/*
 * Lets the user pick whether an alarm-part output is normally open ("NO") or normally closed
 * ("NC") and saves the choice. The device, part and part info arrive as Serializable extras, and
 * the part's current sensorType preselects a checkmark. Row taps update only the outputType field
 * and the checkmarks. Confirm sends that value with the device credentials to the view model. Once
 * a result is observed, the new type is broadcast over EventBus and the screen closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.os.Bundle
import android.view.View

import com.mm.android.devicemodule.databinding.ActivityOutputTypeBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartOutputTypeViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity

import com.mm.android.direct.EasyViewerPro.R

import state.UiState

import androidx.lifecycle.ViewModelProvider

import org.greenrobot.eventbus.EventBus

class ArcPartOutputTypeActivity : BaseActivity() {

    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * Starts as the part's current sensorType, is overwritten by row taps, and is the value both
     * saved and broadcast.
     */
    private var outputType: String? = null
    private lateinit var viewModel: ArcPartOutputTypeViewModel
    private lateinit var binding: ActivityOutputTypeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOutputTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title and row listeners use viewModel only when tapped, so assigning it last in
        // initViewModel is enough.
        initTitle()
        setupClickListeners()
        initBundle()
        initViewModel()
    }

    // 1. 初始化数据
    private fun initBundle() {
        val bundle = getBundle()
        // All three extras must be present: the non-null casts throw if the bundle or a key is
        // missing.
        this.device = bundle?.getSerializable("device") as DeviceEntity
        this.devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        this.arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        this.outputType = arcPartInfo?.sensorType
        // Any other sensorType leaves both checkmarks at their layout defaults while outputType
        // keeps that value.
        if (arcPartInfo?.sensorType == "NO"){
            binding.normallyOpenImage.visibility = View.VISIBLE
            binding.normallyClosedImage.visibility = View.GONE
        } else if (arcPartInfo?.sensorType == "NC"){
            binding.normallyOpenImage.visibility = View.GONE
            binding.normallyClosedImage.visibility = View.VISIBLE
        }
    }

    // 2. 标题栏设置
    private fun initTitle() {
        binding.titleBinding.titleLeftImage.setImageResource(R.drawable.title_manage_back_btn)
        binding.titleBinding.titleCenterText.text = resources.getString(R.string.text_output_type)
        binding.titleBinding.titleLeftImage.setOnClickListener {
            finish()
        }
        binding.titleBinding.titleRightText.text = resources.getString(R.string.common_confirm)
        binding.titleBinding.titleRightText.visibility = View.VISIBLE
        binding.titleBinding.titleRightText.setOnClickListener {
            // 调用VM层更新输出类型
            viewModel.updateOutputType(device?.sn!!, device?.userName!!, device?.realPwd!!, arcPartInfo?.sn!!, outputType!!)
        }
    }

    // 3. 设置常开/常闭点击事件
    private fun setupClickListeners() {
        binding.normallyOpenLayout.setOnClickListener { v ->
            binding.normallyOpenImage.visibility = View.VISIBLE
            binding.normallyClosedImage.visibility = View.GONE
            // For example, tapping this row for a part that is "NC" moves the checkmark and sets
            // "NO", but nothing is saved until confirm.
            outputType = "NO"
        }

        binding.normallyClosedLayout.setOnClickListener { v ->
            binding.normallyOpenImage.visibility = View.GONE
            binding.normallyClosedImage.visibility = View.VISIBLE
            outputType = "NC"
        }
    }

    // 4. 初始化ViewModel并观察数据
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ArcPartOutputTypeViewModel::class.java)

        // 监听保存结果
        viewModel.result.observe(this) { result ->
            // 发送EventBus事件
            val bundle = Bundle()
            bundle.putSerializable("output_type", outputType)
            // The outputType is posted as the user selected it, not as read back from the device.
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_output_type", bundle))
            finish()
        }

        // 监听异常
        viewModel.exceptionLiveData.observe(this) { e ->
            showToast(UniBusinessErrorTip.getErrorTip(e, this))
        }

        // 监听加载状态
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is UiState.Loading -> showProgressDialog(R.string.common_msg_wait, false)
                is UiState.Success -> hindProgressDialog()
                is UiState.Failure -> hindProgressDialog()
            }
        }
    }


}
