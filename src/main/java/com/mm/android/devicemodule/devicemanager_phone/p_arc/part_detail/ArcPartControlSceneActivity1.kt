/*
 * Lets the user choose which accessories, grouped by room, belong to a scene for an alarm part,
 * then passes that choice to the next setup screen. onCreate reads the device, part and part info
 * from the launching bundle and sets up the title bar, view model observers and room list. It then
 * requests either an existing scene's details (when the "flag" extra is "modify") or control scene
 * details for the part's serial. Each result replaces sceneBeanInfo, whose room and accessory
 * lists are shown by two nested adapters. Tapping an accessory writes its available value back
 * into those same items and posts an event bus code, which makes the activity re-check the Next
 * button. Next sends sceneBeanInfo to ArcPartAlarmLinkSceneActivity2 with request code 1, and a
 * true "add_or_modify" result closes this screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mm.android.devicemodule.databinding.ActivityControlScene1Binding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartControlSceneViewModel1
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.AvailableAccessoryInfoItem
import com.mm.android.mobilecommon.entity.arc.DestinationInfosItem
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.entity.arc.SceneListBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView

import state.UiState

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.enabled

import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class ArcPartControlSceneActivity1 : BaseActivity() {
    private var deviceEntity: DeviceEntity? = null
    private var alarmPartEntity: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * Set only in initBundle and null before it runs, so the non-null reads in requestSceneData,
     * onNextClick and onActivityResult depend on onCreate calling initBundle first.
     */
    private var isModify: Boolean? = null
    /**
     * Starts as an empty SceneBeanInfo and is replaced by each view model result. Its room and
     * accessory lists are handed by reference to the adapters, whose clicks change the accessory
     * items in place, so this is the object sent on to the next screen.
     */
    private var sceneBeanInfo = SceneBeanInfo()

    private lateinit var viewModel: ArcPartControlSceneViewModel1
    private lateinit var binding: ActivityControlScene1Binding
    private lateinit var roomAdapter: ControlSceneRoomAdapter

    /**
     * The three bundle entries must all be present, since each is cast to a non-null type. Any
     * "flag" value other than "modify", including none, selects create mode.
     */
    private fun initBundle() {
        val bundle = getBundle()
        deviceEntity = bundle?.getSerializable("device") as DeviceEntity
        alarmPartEntity = bundle!!.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        isModify = intent.getStringExtra("flag") == "modify"
    }

    /**
     * roomAdapter is lateinit and is filled by onSceneLoaded and onSceneUpdated, so it must exist
     * before the view model delivers a result.
     */
    private fun initData() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.roomList.layoutManager = layoutManager
        roomAdapter = ControlSceneRoomAdapter(this@ArcPartControlSceneActivity1)
        binding.roomList.adapter = roomAdapter
    }

    private fun initTitle() {
        binding.title.titleLeftImage.setImageResource(DrawableRes2.title_manage_back_btn)
        binding.title.titleCenterText.text = resources.getString(StringRes.text_scene_setting)
        binding.title.titleLeftImage.setOnClickListener {
            onBackClick(it)
        }
        binding.title.titleRightText.text = resources.getString(StringRes.common_button_next_step)
        binding.title.titleRightText.visibility = View.VISIBLE
        binding.title.titleRightText.setOnClickListener {
            onNextClick(it)
        }
        // Sets the Next button's enabled state and alpha from the current sceneBeanInfo before any
        // data has loaded.
        updateNextButton()
    }

    /**
     * In modify mode, the "modifybean" extra supplies the sceneId, and the result comes back
     * through sceneMode to onSceneUpdated. In create mode, the device credentials and the part's
     * serial must be non-null, and the result comes back through controlScene to onSceneLoaded.
     */
    private fun requestSceneData() {
        if (isModify!!) {
            (intent.getSerializableExtra("modifybean") as SceneListBean).let {
                viewModel.loadSceneModeDetails(
                    deviceEntity?.sn,
                    deviceEntity?.userName,
                    deviceEntity?.realPwd,
                    it.sceneId
                )
            }
        } else {
            viewModel.loadControlSceneDetails(
                deviceEntity?.sn!!,
                deviceEntity?.userName!!,
                deviceEntity?.realPwd!!,
                arcPartInfo?.sn!!,
                4
            )
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Uses the same bundle keys that initBundle reads, plus "scene_bean". The "flag" extra is
     * forwarded only in modify mode, so the next screen stays in the same mode. Request code 1
     * must match the check in onActivityResult.
     */
    private fun onNextClick(view: View) {
        val intent = Intent(this, ArcPartAlarmLinkSceneActivity2::class.java)
        val bundle = Bundle()
        bundle.putSerializable("device", deviceEntity)
        bundle.putSerializable("device_part", alarmPartEntity)
        bundle.putSerializable("ArcPartInfo", arcPartInfo)
        bundle.putSerializable("scene_bean", sceneBeanInfo)
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
        if (isModify!!) {
            intent.putExtra("flag", "modify")
        }
        goToActivityForResult(intent, 1)
    }

    /**
     * Four feeds, all tied to this activity's lifecycle: two scene results, business errors, and
     * loading state for the progress dialog.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ArcPartControlSceneViewModel1::class.java)
        viewModel.controlScene.observe(this, Observer { onSceneLoaded(it) })
        viewModel.sceneMode.observe(this, Observer { onSceneUpdated(it) })
        viewModel.exceptionLiveData.observe(this, Observer { showError(it) })
        viewModel.stateLiveData.observe(this, Observer { onProgressChanged(it) })
    }

    /**
     * Unlike onSceneUpdated, this does not re-check Next, so after a create-mode load the button
     * keeps its earlier state until an accessory click posts the event. sceneBeanInfo is replaced
     * even when the list is empty.
     */
    private fun onSceneLoaded(sceneBeanInfo: SceneBeanInfo) {
        this.sceneBeanInfo = sceneBeanInfo
        // A null or empty list shows the placeholder.
        if (sceneBeanInfo.destinationInfos.isNullOrEmpty()) {
            binding.noContentLayout.visibility = View.VISIBLE
            return
        }
        binding.noContentLayout.visibility = View.GONE
        roomAdapter.setRooms(this.sceneBeanInfo.destinationInfos!!)
    }

    private fun onSceneUpdated(sceneBeanInfo: SceneBeanInfo) {
        this.sceneBeanInfo = sceneBeanInfo
        if (sceneBeanInfo.destinationInfos.isNullOrEmpty()) {
            binding.noContentLayout.visibility = View.VISIBLE
            return
        }
        binding.noContentLayout.visibility = View.GONE
        roomAdapter.setRooms(this.sceneBeanInfo.destinationInfos!!)
        // Re-checks Next against the loaded selections, so a scene that already has an accessory
        // with available == 2 enables the button straight away.
        updateNextButton()
    }

    /**
     * Turns the BusinessException into a user-facing message through UniBusinessErrorTip and shows
     * it as a toast.
     */
    private fun showError(error: BusinessException?) {
        showToast(UniBusinessErrorTip.getErrorTip(error, this))
    }

    /**
     * Success and Failure both just close the dialog; the failure message itself arrives
     * separately through exceptionLiveData. A null state does nothing.
     */
    private fun onProgressChanged(state: UiState?) {
        when (state) {
            is UiState.Loading -> {
                showProgressDialog(StringRes.common_msg_wait, false)
            }
            is UiState.Success -> {
                hindProgressDialog()
            }
            is UiState.Failure -> {
                hindProgressDialog()
            }
            null -> {
            }
        }
    }

    // "Next" is only enabled once a room has at least one selected accessory (available == 2)
    private fun updateNextButton() {
        // The button is reset to disabled first, so clearing the last selection disables it again.
        // break leaves only the inner loop. Later rooms are still scanned, but none of them can
        // disable the button again. Example: room A holds values [1, 0] and room B holds [2]. The
        // button is reset, A changes nothing, and B's 2 enables it. Both lists must be non-null.
        binding.title.titleRightText.enabled = false
        binding.title.titleRightText.alpha = 0.5f
        for (destination in sceneBeanInfo.destinationInfos!!) {
            for (accessory in destination.availableAccessoryInfo!!) {
                when (accessory.available) {
                    2 -> {
                        binding.title.titleRightText.enabled = true
                        binding.title.titleRightText.alpha = 1.0f
                        break
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Only request code 1 with RESULT_OK is handled. "add_or_modify" is cast to a non-null
     * Boolean, so the result must include it. On true, create mode posts
     * "device_arc_part_create_scene" for other subscribers before finishing, while modify mode
     * just finishes. On false, the screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data?.getSerializableExtra("add_or_modify") as Boolean) {
                if (!isModify!!) {
                    EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_create_scene"))
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityControlScene1Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // initBundle has to come before requestSceneData, which needs isModify and deviceEntity.
        // The view model observers and room adapter are set up before the request is made.
        initBundle()
        initTitle()
        initViewModel()
        initData()
        requestSceneData()
    }

    /**
     * Only "device_arc_part_scene_item_click", matched case-insensitively, is handled here.
     * ControlArcListAdapter posts it after each toggle. Other codes go only to the superclass.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        when {
            "device_arc_part_scene_item_click".equals(event?.code, true) -> {
                updateNextButton()
            }
            else -> {

            }
        }
    }

    /**
     * Shows one row per room, with a label, an accessory count and a nested accessory list that
     * can be expanded.
     */
    class ControlSceneRoomAdapter(
        private val context: Context,
        private var rooms: List<DestinationInfosItem>? = ArrayList()
    ) :
        RecyclerView.Adapter<ControlSceneRoomAdapter.MyViewHolder>() {
        // Positions of the rooms whose accessory list is expanded; the first room starts open.
        private val expandedRooms = HashSet<Int>().apply { add(0) }

        /**
         * Replaces the list reference and redraws everything. expandedRooms is keyed by position
         * and is not cleared, so after a reload the same positions stay expanded.
         */
        fun setRooms(roomInfos: List<DestinationInfosItem>) {
            rooms = roomInfos
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // rooms starts as an empty list, so the count is 0 until setRooms runs.
            return rooms!!.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {
            holder.roomNameView.text = rooms?.get(pos)?.roomName
            // Builds the gate_detector label followed by ": " and the room's accessory count. For
            // example, three accessories give "label: 3".
            holder.arcNumberView.text =
                context.resources.getString(StringRes.gate_detector) + ": " + rooms?.get(pos)?.availableAccessoryInfo?.size
            // Uses holder.adapterPosition, the holder's current position, rather than the pos
            // captured at bind time. This keeps expandedRooms aligned with the row the user
            // actually tapped.
            holder.previewView.setOnClickListener {
                holder.previewView.isSelected = !holder.previewView.isSelected
                if (holder.previewView.isSelected) expandedRooms.add(holder.adapterPosition)
                else expandedRooms.remove(holder.adapterPosition)
                holder.arcInfoList.visibility =
                    if (holder.previewView.isSelected) View.VISIBLE else View.GONE

            }
            // The expanded state is restored from expandedRooms on bind.
            holder.previewView.isSelected = expandedRooms.contains(pos)
            holder.arcInfoList.visibility =
                if (holder.previewView.isSelected) View.VISIBLE else View.GONE
            // A new layout manager and ControlArcListAdapter are made on every bind, over the same
            // accessory list held in sceneBeanInfo. Selections made in the nested list therefore
            // survive rebinding.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            holder.arcInfoList.layoutManager = layoutManager
            holder.arcInfoList.adapter =
                ControlArcListAdapter(context, rooms?.get(pos)?.availableAccessoryInfo)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): MyViewHolder {
            return MyViewHolder(
                LayoutInflater.from(context).inflate(
                    LayoutRes.alarm_scene_title_item, viewGroup, false
                )
            )
        }

        /**
         * Caches the name, count, expand toggle and nested list views of an alarm_scene_title_item
         * row.
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val roomNameView: TextView
            val arcNumberView: TextView
            val previewView: ImageView
            val arcInfoList: RecyclerView

            init {
                roomNameView = itemView.findViewById(IdRes2.item_room_name)
                arcNumberView = itemView.findViewById(IdRes2.item_arc_number_value)
                previewView = itemView.findViewById(IdRes2.item_iv_preview)
                arcInfoList = itemView.findViewById(IdRes2.arc_info_rv)
            }
        }
    }

    /**
     * Shows a room's accessories. Each row has a name, a model icon and a selector that stores its
     * state in the item's available field.
     */
    class ControlArcListAdapter(
        private val context: Context,
        private var availableAccessoryInfo: List<AvailableAccessoryInfoItem>?
    ) :
        RecyclerView.Adapter<ControlArcListAdapter.ControlViewHolder>() {
        override fun onBindViewHolder(holder: ControlViewHolder, pos: Int) {
            holder.nameView.text = availableAccessoryInfo?.get(pos)?.accessoryName
            val status = availableAccessoryInfo?.get(pos)?.available
            // A value of 0 disables the selector and dims the row, and 2 shows it as selected. Any
            // other value shows it enabled and unselected.
            holder.selectedView.isEnabled = true
            // Defaults are reset on every bind because a recycled holder still carries the
            // enabled, selected and alpha state of its previous row.
            holder.selectedView.isSelected = false
            holder.itemView.alpha = 1.0f
            when (status) {
                0 -> {
                    holder.selectedView.isEnabled = false
                    holder.itemView.alpha = 0.5f
                }
                2 -> {
                    holder.selectedView.isSelected = true
                }
                else -> {

                }
            }
            // Disabled rows (status 0) don't fire this listener, so they are never set to 1 or 2
            // here. For example, tapping a row at 1 selects it, stores 2 in the shared item and
            // posts the event, and the activity then enables Next.
            holder.selectedView.setOnClickListener {
                holder.selectedView.isSelected = !holder.selectedView.isSelected
                availableAccessoryInfo?.get(pos)?.available =
                    if (holder.selectedView.isSelected) 2 else 1
                EventBus.getDefault()
                    .post(DeviceManagerCommonEvent("device_arc_part_scene_item_click"))
            }

            // Pick the list icon by accessory model
            when (availableAccessoryInfo?.get(pos)?.model) {
                "ARD1233-W2", "ARD2231-W2" -> {
                    // Models not listed set no image, so a recycled holder keeps whatever icon its
                    // previous row had.
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n)
                }
                "ARD1731-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_pircam_n)
                }
                "HY-SA21A" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_smoke_detector_n)
                }
                "ARM310-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_inputmodule_n)
                }
                "ARD821-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_single_n)
                }
                "ARD822-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_double_n)
                }
                "ARD323-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_magnetomer_n)
                }
                "ARA12-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_acousto_n)
                }
                "ARA13-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_piroutdoor_n)
                }
                "ARD912-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_immersion_n)
                }
                "ARM7011-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_relay_n)
                }
                "ARM7012-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_wallswitch_n)
                }
                "ARK30T-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_wireless_keyboard_n)
                }
                "ARA24-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_remote_n)
                }
                "ARA43-W2" -> {
                    holder.iconView.setImageResource(DrawableRes2.devicemanager_gateway_list_repeater_n)
                }
                else -> {

                }
            }
        }

        /**
         * Inflates a control_scene_item row for each new holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, pos: Int): ControlViewHolder {
            return ControlViewHolder(
                LayoutInflater.from(context).inflate(
                    LayoutRes.control_scene_item, parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            // Needs a non-null list; the room label and updateNextButton read this same list.
            return availableAccessoryInfo!!.size
        }

        /**
         * Caches the name, model icon and selector views of a control_scene_item row.
         */
        class ControlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: RoundTextView
            val iconView: ImageView
            val selectedView: ImageView

            init {
                nameView = itemView.findViewById(IdRes2.arc_name)
                iconView = itemView.findViewById(IdRes2.iv_icon_left)
                selectedView = itemView.findViewById(IdRes2.iv_selected)
            }
        }

    }
}
