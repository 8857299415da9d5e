/*
 * Edits a scene that ties up to three triggers, each with two options that exclude each other, to
 * a name and a set of areas, then saves it through a view model. Start-up reads the device, part
 * and mode from the launching intent, wires the views, attaches observers and, in modify mode,
 * asks the view model for the existing scene, whose fields are then copied into the views. The
 * name and area pickers are child activities whose results write into the shared sceneInfo field.
 * On save, the selected option images are turned back into operation items, the view model adds or
 * modifies the scene, and the screen closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mm.android.devicemodule.databinding.ActivityDefenceDisarmLinkSceneBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartDefenceDisarmLinkSceneViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.AreaInfosItem
import com.mm.android.mobilecommon.entity.arc.OperationItem
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.entity.arc.SceneListBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.AppConstant
import state.UiState
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.enabled
import app.res2.DrawableRes2
import res.StringRes

/**
 * Keeps the working scene in sceneInfo, but the chosen trigger options live only in the selected
 * state of six images until save rebuilds the operation list from them.
 */
class ArcPartDefenceDisarmLinkSceneActivity : BaseActivity() {
    private var device: DeviceEntity? = null
    private var alarmPart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * True only when the intent's "flag" extra equals "modify"; it decides between loading and
     * updating an existing scene and creating a new one.
     */
    private var modify = false

    private lateinit var viewModel: ArcPartDefenceDisarmLinkSceneViewModel
    private lateinit var binding: ActivityDefenceDisarmLinkSceneBinding

    /**
     * Starts empty for a new scene and is replaced whole by the loaded scene in modify mode; name
     * and area results are written into whichever instance is current.
     */
    private var sceneInfo = SceneBeanInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDefenceDisarmLinkSceneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initBundle runs first because every later step reads the fields it fills; initViewModel
        // must precede loadScene, which calls the view model, so the observers are attached before
        // any result arrives.
        initBundle()
        initTitle()
        initViewModel()
        initListeners()
        loadScene()
    }

    private fun initBundle() {
        val bundle = this.bundle
        // The casts target non-null types, so the launching screen must supply "device",
        // "device_part" and "ArcPartInfo" in the bundle it passes.
        device = bundle?.getSerializable("device") as DeviceEntity
        alarmPart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        modify = intent.getStringExtra("flag") == "modify"
    }

    private fun initTitle() {
        binding.title.run {
            titleLeftImage.setImageResource(DrawableRes2.title_manage_back_btn)
            titleCenterText.text = resources.getString(StringRes.defence_disarm_link_scene)
            titleLeftImage.setOnClickListener(::onBackClick)
            titleRightText.text = resources.getString(StringRes.common_save)
            titleRightText.visibility = View.VISIBLE
            titleRightText.setOnClickListener(::onSaveClick)
        }
        // Each link label joins two resource strings with a single space.
        binding.defenceLinkText.text = resources.getString(StringRes.defence_link) + " " + resources.getString(StringRes.output_module_tv)
        binding.disarmLinkText.text = resources.getString(StringRes.disarm_link) + " " + resources.getString(StringRes.output_module_tv)
        binding.homeModeLinkText.text = resources.getString(StringRes.home_mode_link) + " " + resources.getString(StringRes.output_module_tv)
        // Runs before any trigger can be selected, so the save button always starts disabled at
        // half opacity.
        updateSaveButton()
    }

    private fun initListeners() {
        binding.sceneNameItem.setOnClickListener(::openNameEdit)
        binding.linkAreaItem.setOnClickListener(::openAreaSelect)

        binding.triggerOneFirstItem.setOnClickListener(::toggleTriggerOneFirst)
        binding.triggerOneSecondItem.setOnClickListener(::toggleTriggerOneSecond)

        binding.triggerThreeFirstItem.setOnClickListener(::toggleTriggerThreeFirst)
        binding.triggerThreeSecondItem.setOnClickListener(::toggleTriggerThreeSecond)

        binding.triggerTwoFirstItem.setOnClickListener(::toggleTriggerTwoFirst)
        binding.triggerTwoSecondItem.setOnClickListener(::toggleTriggerTwoSecond)
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[ArcPartDefenceDisarmLinkSceneViewModel::class.java].apply {
            // sceneInfo here is the view model's observable, distinct from this activity's field
            // of the same name; its value reaches the field through onSceneLoaded.
            sceneSaved.observe(this@ArcPartDefenceDisarmLinkSceneActivity, ::onSaveResult)
            sceneInfo.observe(this@ArcPartDefenceDisarmLinkSceneActivity, ::onSceneLoaded)
            onViewModelStateObserver(this)
        }
    }

    /**
     * Posts the creation event only for a new scene, then closes the screen in both modes.
     */
    private fun onSaveResult(success: Boolean) {
        if (!modify) EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_create_scene"))
        finish()
    }

    /**
     * Shows the loaded name and the count of areas whose available value is 2, then selects one
     * image per operation. Example: operations (trigger 2, action 0) and (trigger 3, action 1)
     * select the second image of trigger two and the first of trigger three. Operations with other
     * trigger or action values are skipped, and images are only set, never cleared, here. Both
     * areaInfos and operationList must be non-null.
     */
    private fun onSceneLoaded(info: SceneBeanInfo) {
        sceneInfo = info
        binding.sceneNameItem.setRightTvViewText(sceneInfo.name)
        var sum = 0
        sceneInfo.areaInfos!!.forEach { if (it.available == 2) sum++ }
        binding.linkAreaItem.setRightTvViewText(sum.toString())
        // Action 0 selects the second option of a trigger, action 1 the first one
        sceneInfo.operationList!!.forEach { op ->
            val trigger = op.trigger
            val action = op.action
            when (trigger) {
                1 -> when (action) {
                    0 -> binding.triggerOneSecondImage.isSelected = true
                    1 -> binding.triggerOneFirstImage.isSelected = true
                }
                2 -> when (action) {
                    0 -> binding.triggerTwoSecondImage.isSelected = true
                    1 -> binding.triggerTwoFirstImage.isSelected = true
                }
                3 -> when (action) {
                    0 -> binding.triggerThreeSecondImage.isSelected = true
                    1 -> binding.triggerThreeFirstImage.isSelected = true
                }
            }
        }
        // Name and area text are now filled, so save becomes enabled if any option was loaded.
        updateSaveButton()
    }

    /**
     * A new scene fetches nothing and starts from the empty SceneBeanInfo; in modify mode the
     * "modifybean" extra must be a SceneListBean whose sceneId picks the scene to load.
     */
    private fun loadScene() {
        if (modify) {
            val info = intent.getSerializableExtra("modifybean") as SceneListBean
            viewModel.getSceneModeDetails(device?.sn, device?.userName, device?.realPwd, info.sceneId)
        }
    }

    private fun onViewModelStateObserver(viewModel: ArcPartDefenceDisarmLinkSceneViewModel) {
        viewModel.exceptionLiveData.observe(this) { showError(it) }
        viewModel.stateLiveData.observe(this) { handleUiState(it) }
    }

    private fun onBackClick(it: View) { finish() }

    /**
     * Rewrites sceneInfo in place before sending it. Areas are copied, cleared and re-added only
     * if their available value is 2, as fresh items carrying just the index. Example: indexes 0,
     * 1, 2 with available 2, 1, 2 leave two items, indexes 0 and 2.
     */
    private fun onSaveClick(it: View) {
        val list = mutableListOf<AreaInfosItem>()
        // The copy is needed because the list is cleared before being filtered.
        sceneInfo.areaInfos!!.forEach { list.add(it) }
        sceneInfo.areaInfos?.clear()
        list.forEach { info ->
            if (info.available == 2) {
                val new = AreaInfosItem()
                new.index = info.index
                sceneInfo.areaInfos?.add(new)
            }
        }
        // Rebuilt from the images, giving at most one item per trigger; if both images of a
        // trigger were set, the second wins and action becomes 0.
        sceneInfo.operationList?.clear()
        if (binding.triggerOneSecondImage.isSelected || binding.triggerOneFirstImage.isSelected) {
            val item = OperationItem()
            item.trigger = 1
            item.action = if (binding.triggerOneSecondImage.isSelected) 0 else 1
            sceneInfo.operationList?.add(item)
        }
        if (binding.triggerTwoFirstImage.isSelected || binding.triggerTwoSecondImage.isSelected) {
            val item = OperationItem()
            item.trigger = 2
            item.action = if (binding.triggerTwoSecondImage.isSelected) 0 else 1
            sceneInfo.operationList?.add(item)
        }
        if (binding.triggerThreeFirstImage.isSelected || binding.triggerThreeSecondImage.isSelected) {
            val item = OperationItem()
            item.trigger = 3
            item.action = if (binding.triggerThreeSecondImage.isSelected) 0 else 1
            sceneInfo.operationList?.add(item)
        }
        // The device's sn, user name and password, and for a new scene the part's sn, must be
        // non-null here or the !! operators throw.
        if (modify) {
            viewModel.modifyDefenceDisarmLinkScene(device?.sn!!, device?.userName!!, device?.realPwd!!, sceneInfo)
        } else {
            viewModel.addDefenceDisarmLinkScene(device?.sn!!, device?.userName!!, device?.realPwd!!, sceneInfo, arcPartInfo?.sn!!, 1)
        }
    }

    private fun showError(it: BusinessException) {
        showToast(UniBusinessErrorTip.getErrorTip(it, this))
    }

    /**
     * Loading shows a wait dialog that cannot be cancelled; success and failure both hide it.
     */
    private fun handleUiState(state: UiState) {
        when (state) {
            is UiState.Loading -> showProgressDialog(StringRes.common_msg_wait, false)
            is UiState.Success -> hindProgressDialog()
            is UiState.Failure -> hindProgressDialog()
        }
    }

    /**
     * Enables save only when at least one of the six option images is selected and both the area
     * count text and the name text are non-empty; otherwise the button is disabled and dimmed to
     * half opacity.
     */
    private fun updateSaveButton() {
        val txtViewSceneInfo = binding.sceneNameItem.getRightTvView() as TextView
        val txtViewAreaInfo = binding.linkAreaItem.getRightTvView() as TextView
        val selected = binding.triggerOneFirstImage.isSelected || binding.triggerOneSecondImage.isSelected || binding.triggerThreeFirstImage.isSelected || binding.triggerThreeSecondImage.isSelected || binding.triggerTwoFirstImage.isSelected || binding.triggerTwoSecondImage.isSelected
        if (selected && !TextUtils.isEmpty(txtViewAreaInfo.text.toString()) && !TextUtils.isEmpty(txtViewSceneInfo.text.toString())) {
            binding.title.titleRightText.enabled = true
            binding.title.titleRightText.alpha = 1.0f
        } else {
            binding.title.titleRightText.enabled = false
            binding.title.titleRightText.alpha = 0.5f
        }
    }

    private fun openNameEdit(it: View) {
        val intent = Intent(this, SceneNameEditActivity::class.java)
        // Passes the current name, or an empty string when there is none; the reply comes back as
        // request 1.
        intent.putExtra("scene_name", if (!TextUtils.isEmpty(sceneInfo.name)) sceneInfo.name.toString() else "")
        goToActivityForResult(intent, 1)
    }

    /**
     * Forwards the same three bundle entries this screen received. A new scene with no areas yet
     * opens the picker with flag "add"; once areas exist, or when editing, it sends "modify" and
     * the whole working scene as "modifybean". The reply comes back as request 2.
     */
    private fun openAreaSelect(it: View) {
        val intent = Intent(this, LinkAreaSelectActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("device", device)
        bundle.putSerializable("device_part", alarmPart)
        bundle.putSerializable("ArcPartInfo", arcPartInfo)
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
        if (!modify) {
            if (sceneInfo.areaInfos!!.size <= 0) {
                intent.putExtra("flag", "add")
            } else {
                intent.putExtra("flag", "modify")
                intent.putExtra("modifybean", sceneInfo)
            }
        } else {
            intent.putExtra("flag", "modify")
            intent.putExtra("modifybean", sceneInfo)
        }
        goToActivityForResult(intent, 2)
    }

    /**
     * Each toggle flips its own image and, only when that turned it on, clears the other image of
     * the same trigger, so a trigger holds zero or one option; turning an image off leaves the
     * pair empty. Every toggle then re-checks the save button.
     */
    private fun toggleTriggerOneFirst(it: View) {
        binding.triggerOneFirstImage.isSelected = !binding.triggerOneFirstImage.isSelected
        if (binding.triggerOneFirstImage.isSelected) binding.triggerOneSecondImage.isSelected = false
        updateSaveButton()
    }

    private fun toggleTriggerOneSecond(it: View) {
        binding.triggerOneSecondImage.isSelected = !binding.triggerOneSecondImage.isSelected
        if (binding.triggerOneSecondImage.isSelected) binding.triggerOneFirstImage.isSelected = false
        updateSaveButton()
    }

    private fun toggleTriggerTwoFirst(it: View) {
        binding.triggerTwoFirstImage.isSelected = !binding.triggerTwoFirstImage.isSelected
        if (binding.triggerTwoFirstImage.isSelected) binding.triggerTwoSecondImage.isSelected = false
        updateSaveButton()
    }

    private fun toggleTriggerTwoSecond(it: View) {
        binding.triggerTwoSecondImage.isSelected = !binding.triggerTwoSecondImage.isSelected
        if (binding.triggerTwoSecondImage.isSelected) binding.triggerTwoFirstImage.isSelected = false
        updateSaveButton()
    }

    private fun toggleTriggerThreeFirst(it: View) {
        binding.triggerThreeFirstImage.isSelected = !binding.triggerThreeFirstImage.isSelected
        if (binding.triggerThreeFirstImage.isSelected) binding.triggerThreeSecondImage.isSelected = false
        updateSaveButton()
    }

    private fun toggleTriggerThreeSecond(it: View) {
        binding.triggerThreeSecondImage.isSelected = !binding.triggerThreeSecondImage.isSelected
        if (binding.triggerThreeSecondImage.isSelected) binding.triggerThreeFirstImage.isSelected = false
        updateSaveButton()
    }

    /**
     * Results other than RESULT_OK are ignored. Request 1 stores the returned name in both the
     * view and the scene.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> if (resultCode == RESULT_OK) {
                binding.sceneNameItem.setRightTvViewText(data?.getStringExtra("scene_name"))
                sceneInfo.name = data?.getStringExtra("scene_name")
                updateSaveButton()
            }
            2 -> if (resultCode == RESULT_OK) {
                // Only the area list is taken from the returned scene, so the name and operations
                // edited here are kept.
                val info = data?.getSerializableExtra("modifybean") as SceneBeanInfo
                sceneInfo.areaInfos = info.areaInfos
                var sum = 0
                sceneInfo.areaInfos!!.forEach { if (it.available == 2) sum++ }
                // Example: three returned areas, two with available 2, show "2"; with none the
                // text becomes empty, which disables save again.
                if (sum > 0) {
                    binding.linkAreaItem.setRightTvViewText(sum.toString())
                } else {
                    binding.linkAreaItem.setRightTvViewText("")
                }
                updateSaveButton()
            }
            else -> {}
        }
    }
}
