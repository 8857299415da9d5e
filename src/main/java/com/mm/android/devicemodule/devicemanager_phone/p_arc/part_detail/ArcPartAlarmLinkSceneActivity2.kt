/*
 * Lets the user create or edit an alarm-link scene for an alarm part by picking a scene name and
 * at most one of up to three actions, then saving through the view model. onCreate reads the
 * intent extras, sets the title and link text for the part's model, wires the click listeners, and
 * then observes the view model. The selection lives in the selected state of the three action
 * images. The name lives in sceneBean and in the name row's right-hand text, and
 * updateSaveButtonState reads both after every change. A finished save returns RESULT_OK with an
 * "add_or_modify" extra and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.res2.DrawableRes2
import res.StringRes
import com.mm.android.devicemodule.databinding.ActivityAlarmLink2Binding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartAlarmLinkScene2ViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.OperationItem
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import state.UiState
import org.jetbrains.anko.enabled

class ArcPartAlarmLinkSceneActivity2 : BaseActivity() {

    private lateinit var binding: ActivityAlarmLink2Binding
    private lateinit var viewModel: ArcPartAlarmLinkScene2ViewModel

    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * Starts empty but is replaced by the "scene_bean" extra. On save its operationList is rebuilt
     * and the whole bean is sent to the view model.
     */
    private var sceneBean = SceneBeanInfo()
    /**
     * True only when the "flag" extra equals "modify". It decides whether the form is prefilled
     * and whether save calls modify or add.
     */
    private var modifyMode: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAlarmLink2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // initBundle runs before initTitle, so the prefilled name and actions are already in place
        // when initTitle calls updateSaveButtonState at its end.
        initBundle()
        initTitle()
        initListeners()
        initViewModel()
    }

    private fun initBundle() {
        val args = bundle
        device = args?.getSerializable("device") as DeviceEntity
        devicePart = args?.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = args?.getSerializable("ArcPartInfo") as ArcPartInfo
        // Each extra is cast to a non-null type, so a missing extra throws here instead of leaving
        // the field null.
        sceneBean = args?.getSerializable("scene_bean") as SceneBeanInfo

        modifyMode = intent.getStringExtra("flag") == "modify"

        if (modifyMode == true) {
            binding.sceneNameItem.setRightTvViewText(sceneBean.name)

            // Only action values 0, 1 and 2 mark an image; any other value leaves all three
            // unselected.
            sceneBean.operationList!!.forEach {
                when (it.action) {
                    0 -> binding.action0Image.setSelected(true)
                    1 -> binding.action1Image.setSelected(true)
                    2 -> binding.action2Image.setSelected(true)
                }
            }
        }
    }

    private fun initTitle() {
        binding.title.run {
            titleLeftImage.setImageResource(DrawableRes2.title_manage_back_btn)
            titleCenterText.text = if (arcPartInfo?.model == "ARD821-W2") resources.getString(StringRes.text_scene_setting) else resources.getString(StringRes.alarm_link_scene)

            titleLeftImage.setOnClickListener(this@ArcPartAlarmLinkSceneActivity2::onBackClicked)

            titleRightText.text = resources.getString(StringRes.common_save)
            titleRightText.visibility = View.VISIBLE
            titleRightText.setOnClickListener(this@ArcPartAlarmLinkSceneActivity2::onSaveClicked)
        }

        // The special-cased model gets a different link title and shows the third action row.
        // Every other model hides that row, so only actions 0 and 1 can be chosen.
        when (arcPartInfo?.model) {
            "ARD821-W2" -> {
                binding.linkTitleText.text = resources.getString(StringRes.link_relay_switch).toString()
                binding.action2Layout.visibility = View.VISIBLE
            }
            else -> {
                binding.linkTitleText.text = resources.getString(StringRes.alarm_link_title) + resources.getString(StringRes.output_module_tv)
                binding.action2Layout.visibility = View.GONE
            }
        }
        updateSaveButtonState()
    }

    private fun initListeners() {
        binding.sceneNameItem.setOnClickListener { openSceneNameEditor(it) }

        binding.action0Layout.setOnClickListener {
            toggleAction0(it)
        }

        binding.action1Layout.setOnClickListener {
            toggleAction1(it)
        }

        binding.action2Layout.setOnClickListener {
            toggleAction2(it)
        }
    }

    /**
     * Passes the current name, or an empty string when there is none, under request code 1. The
     * edited name comes back in onActivityResult.
     */
    private fun openSceneNameEditor(view: View) {
        val intent = Intent(this, SceneNameEditActivity::class.java)
        val name = if (!TextUtils.isEmpty(sceneBean.name)) {
            sceneBean.name.toString()
        } else {
            ""
        }
        intent.putExtra("scene_name", name)
        goToActivityForResult(intent, 1)
    }

    /**
     * The three toggles act like a radio group that may also be empty. Selecting one clears the
     * other two, and tapping a selected one clears it. For example, tapping action 1 while action
     * 0 is selected leaves only action 1 selected.
     */
    private fun toggleAction0(view: View) {
        binding.action0Image.isSelected = !binding.action0Image.isSelected
        if (binding.action0Image.isSelected) {
            binding.action1Image.setSelected(false)
            binding.action2Image.setSelected(false)
        }
        updateSaveButtonState()
    }

    private fun toggleAction1(view: View) {
        binding.action1Image.isSelected = !binding.action1Image.isSelected
        if (binding.action1Image.isSelected) {
            binding.action0Image.setSelected(false)
            binding.action2Image.setSelected(false)
        }
        updateSaveButtonState()
    }

    private fun toggleAction2(view: View) {
        binding.action2Image.isSelected = !binding.action2Image.isSelected
        if (binding.action2Image.isSelected) {
            binding.action1Image.setSelected(false)
            binding.action0Image.setSelected(false)
        }
        updateSaveButtonState()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSaveClicked(view: View) {
        // The name is read back from the row and trimmed. A blank result shows a toast and returns
        // before anything is sent.
        val sceneName = (binding.sceneNameItem.getRightTvView() as TextView).text.toString().trim().toString()
        if (TextUtils.isEmpty(sceneName)) {
            showToast(StringRes.device_soft_ap_step8_device_name_null, 0)
            return
        }

        // Emptying the list means the scene carries exactly one operation item, built from the
        // current selection.
        sceneBean.operationList?.clear()
        val operationItem = OperationItem().apply {
            // Trigger is 6 for the special-cased model and 4 otherwise. operationAction is chosen
            // the same way, 4 or 2, and is passed only when adding.
            trigger = when (arcPartInfo?.model) {
                "ARD821-W2" -> 6
                else -> 4
            }
        }
        val operationAction = when (arcPartInfo?.model) {
            "ARD821-W2" -> 4
            else -> 2
        }
        // The toggles keep at most one image selected, so at most one of these assignments runs.
        // With none selected, action keeps OperationItem's default.
        if (binding.action0Image.isSelected) operationItem.action = 0
        if (binding.action1Image.isSelected) operationItem.action = 1
        if (binding.action2Image.isSelected) operationItem.action = 2
        sceneBean.operationList?.add(operationItem)

        // Modify sends the scene with the device serial, user name and password. Add also sends
        // the part serial and operationAction.
        if (modifyMode!!) {
            viewModel.modifyAlarmLinkScene(device?.sn!!, device?.userName!!, device?.realPwd!!, sceneBean)
        } else {
            viewModel.addAlarmLinkScene(device?.sn!!, device?.userName!!, device?.realPwd!!, sceneBean, arcPartInfo?.sn!!, operationAction)
        }
    }

    private fun initViewModel() {
        // The observers are tied to this activity's lifecycle. saveResult closes the screen,
        // exceptions become toasts, and loading state shows or hides the progress dialog.
        viewModel = ViewModelProvider(this).get(ArcPartAlarmLinkScene2ViewModel::class.java).apply {
            saveResult.observe(this@ArcPartAlarmLinkSceneActivity2) { onSceneSaved(it) }
            exceptionLiveData.observe(this@ArcPartAlarmLinkSceneActivity2) { showError(it) }
            stateLiveData.observe(this@ArcPartAlarmLinkSceneActivity2) { onUiStateChanged(it) }
        }
    }

    private fun onSceneSaved(isSuccess: Boolean) {
        // The activity returns RESULT_OK with the flag set, whichever Boolean saveResult emits.
        val resultIntent = Intent()
        resultIntent.putExtra("add_or_modify", true)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun showError(exception: BusinessException) {
        showToast(UniBusinessErrorTip.getErrorTip(exception, this))
    }

    private fun onUiStateChanged(state: UiState) {
        when (state) {
            is UiState.Loading -> showProgressDialog(StringRes.common_msg_wait, false)
            is UiState.Failure -> hindProgressDialog()
            is UiState.Success -> hindProgressDialog()
        }
    }

    // Save needs a scene name and one selected action.
    private fun updateSaveButtonState() {
        // The name is not trimmed here, so a whitespace-only name enables the button, but
        // onSaveClicked's trimmed check then rejects it. For example, a name with no action
        // selected gives alpha 0.5 and a disabled button.
        val sceneName = (binding.sceneNameItem.getRightTvView() as TextView).text.toString()
        val anySelected = binding.action0Image.isSelected || binding.action1Image.isSelected || binding.action2Image.isSelected
        if (anySelected && !TextUtils.isEmpty(sceneName)) {
            binding.title.titleRightText.enabled = true
            binding.title.titleRightText.setAlpha(1.0f)
        } else {
            binding.title.titleRightText.enabled = false
            binding.title.titleRightText.setAlpha(0.5f)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK is handled. The returned name updates both the row
        // and sceneBean, and then the Save button state is refreshed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val sceneName = data?.getStringExtra("scene_name")
            binding.sceneNameItem.setRightTvViewText(sceneName)
            sceneBean.name = sceneName
            updateSaveButtonState()
        }
    }

}
