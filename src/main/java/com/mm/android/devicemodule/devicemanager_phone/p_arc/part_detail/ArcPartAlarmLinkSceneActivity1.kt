/*
 * Shows the first step of linking alarms to a scene for one alarm zone, either creating a new link
 * or editing an existing one. onCreate reads the device, zone and mode from the intent, then asks
 * the view model for scene details, which come back through LiveData into sceneBeanInfo. A list of
 * rooms, each holding an expandable list of accessories with up to three alarm-type chips, renders
 * that data. Tapping a chip writes the choice straight into the shared AlarmInfosItem objects and
 * posts an EventBus event, which re-checks whether Next may be enabled. Next hands the edited
 * sceneBeanInfo to step two and finishes this screen once step two reports success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.databinding.ActivityAlarmLink1Binding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartAlarmLinkScene1ViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.AccessoryAlarmItem
import com.mm.android.mobilecommon.entity.arc.AlarmInfosItem
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.DetectorInfosItem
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

class ArcPartAlarmLinkSceneActivity1 : BaseActivity() {

    /**
     * The device, devicePart and arcPartInfo fields come from the launching bundle and are
     * forwarded unchanged to step two by onNextClicked.
     */
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * This is null until initBundle runs. Later code unwraps it with !!, so initBundle must come
     * first.
     */
    private var isModify: Boolean? = null

    private lateinit var binding: ActivityAlarmLink1Binding
    private lateinit var viewModel: ArcPartAlarmLinkScene1ViewModel
    private lateinit var mAdapter: AlarmSceneRoomAdapter

    /**
     * Reads the required entries from the bundle. Each non-null cast throws if its entry is absent
     * or has another type. The mode comes from the intent's "flag" extra: only the exact string
     * "modify" selects edit mode, and anything else, including no extra, means add.
     */
    private fun initBundle() {
        val bundle = getBundle()
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity

        //当前防区
        arcPartInfo =
            bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        //添加or修改
        isModify = intent.getStringExtra("flag") == "modify"
    }

    /**
     * Sets up the outer room list. mAdapter is lateinit, so this must run before any scene result
     * reaches onSceneInfoChanged.
     */
    private fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        mAdapter = AlarmSceneRoomAdapter(this)
        binding.recyclerView.adapter = mAdapter
    }

    /**
     * Builds the title bar with back and Next. refreshRightText then sets Next's initial enabled
     * state from the current sceneBeanInfo.
     */
    private fun initTitle() {
        binding.title.titleLeftImage.setImageResource(R.drawable.title_manage_back_btn)
        binding.title.titleCenterText.text = resources.getString(R.string.alarm_link_scene)
        binding.title.titleLeftImage.setOnClickListener { onBackClicked(it) }

        binding.title.titleRightText.apply {
            text = this@ArcPartAlarmLinkSceneActivity1.resources.getString(R.string.common_button_next_step)
            visibility = View.VISIBLE
            setOnClickListener { onNextClicked(it) }
        }
        refreshRightText()
    }

    /**
     * Starts the scene query. In edit mode the existing scene is looked up by its id. In add mode
     * the query uses the device credentials and the zone's sn, so all of these must be non-null
     * there.
     */
    private fun loadScenes() {
        if (isModify!!) {
            // The "modifybean" extra must carry a SceneListBean whenever the flag is "modify".
            val detailData = intent.getSerializableExtra("modifybean") as SceneListBean
            viewModel.getSceneModeDetails(
                device?.sn,
                device?.userName,
                device?.realPwd,
                detailData.sceneId
            )
        } else {
            viewModel.getAlarmSceneDetails(
                device?.sn!!,
                device?.userName!!,
                device?.realPwd!!,
                arcPartInfo?.sn!!,
                2
            )
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Opens step two, carrying the same device and zone data plus the scene as edited here. The
     * "modify" flag is forwarded only in edit mode, so step two sees the same mode.
     */
    private fun onNextClicked(view: View) {
        val intent = Intent(this, ArcPartAlarmLinkSceneActivity2::class.java)
        val bundle = Bundle().apply {
            putSerializable("device", device)
            putSerializable("device_part", devicePart)
            putSerializable("ArcPartInfo", arcPartInfo)
            // sceneBeanInfo already holds the chip choices, because ArcListAdapter writes the
            // available values into these same objects.
            putSerializable("scene_bean", sceneBeanInfo)
        }
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
        if (isModify!!) {
            intent.putExtra("flag", "modify")
        }
        // Request code 1 is the one onActivityResult checks for.
        goToActivityForResult(intent, 1)
    }

    /**
     * Registers observers for scene results, errors and loading state, tied to this activity's
     * lifecycle. loadScenes uses viewModel, so this must run before it.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[ArcPartAlarmLinkScene1ViewModel::class.java]
        viewModel.sceneDetailsLiveData.observe(this) { onSceneInfoChanged(it) }
        viewModel.sceneModeLiveData.observe(this) { onSceneInfoUpdated(it) }
        viewModel.exceptionLiveData.observe(this) { onErrorEvent(it) }
        viewModel.stateLiveData.observe(this) { onUiStateChanged(it) }
    }

    /**
     * Holds the latest scene result. Rooms shown by the adapters are taken from its detectorInfos,
     * so chip edits and refreshRightText operate on the same objects.
     */
    private var sceneBeanInfo: SceneBeanInfo = SceneBeanInfo()

    private fun onSceneInfoChanged(info: SceneBeanInfo) {
        sceneBeanInfo = info
        // The no-data layout is shown for a null or empty list. In that case the adapter
        // keeps whatever rooms it had before.
        if (sceneBeanInfo.detectorInfos.isNullOrEmpty()) {
            binding.noDataLayout.visibility = View.VISIBLE
        } else {
            binding.noDataLayout.visibility = View.GONE
            mAdapter.setRooms(sceneBeanInfo.detectorInfos!!)
        }
    }

    /**
     * Handles the edit-mode result. Unlike onSceneInfoChanged, it also recomputes Next's state, so
     * a stored scene whose alarms are already selected enables Next at once. The recompute happens
     * only when rooms are present.
     */
    private fun onSceneInfoUpdated(info: SceneBeanInfo) {
        onSceneInfoChanged(info)
        if (!info.detectorInfos.isNullOrEmpty()) {
            refreshRightText()
        }
    }

    private fun onErrorEvent(e: BusinessException) {
        showToast(UniBusinessErrorTip.getErrorTip(e, this))
    }

    /**
     * Shows a non-cancelable wait dialog while loading and dismisses it on success or failure.
     * Other states leave the dialog as it is.
     */
    private fun onUiStateChanged(state: UiState) {
        if (state is UiState.Loading) {
            showProgressDialog(R.string.common_msg_wait, false)
        } else if (state is UiState.Success) {
            hindProgressDialog()
        } else if (state is UiState.Failure) {
            hindProgressDialog()
        }
    }

    /**
     * Outer list with one row per room. Each row shows the room name, the accessory count, and a
     * nested ArcListAdapter that expands or collapses when the preview image is tapped.
     */
    class AlarmSceneRoomAdapter(
        private val context: Context,
        private var rooms: List<DetectorInfosItem>? = ArrayList()
    ) : RecyclerView.Adapter<AlarmSceneRoomAdapter.MyViewHolder>() {

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val roomNameView: TextView = itemView.findViewById(R.id.item_room_name)
            val arcNumberView: TextView = itemView.findViewById(R.id.item_arc_number_value)
            val previewImage: ImageView = itemView.findViewById(R.id.item_iv_preview)
            val arcListView: RecyclerView = itemView.findViewById(R.id.arc_info_rv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.alarm_scene_title_item, parent, false)
            return MyViewHolder(inflate)
        }

        // Positions of the rooms whose accessory list is expanded; the first room starts open.
        private val expandedRooms = HashSet<Int>().apply { add(0) }

        /**
         * Replaces the whole list and redraws every row. The list reference is kept as given, not
         * copied.
         */
        fun setRooms(list: List<DetectorInfosItem>) {
            rooms = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return rooms!!.size
        }

        /**
         * Binds one room. The nested list gets a new layout manager and a new ArcListAdapter on
         * every bind, so recycled rows never show another room's accessories.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.roomNameView.text = rooms?.get(position)?.roomName
            // For example, a room with 3 accessories yields the gate_detector label followed by ":
            // 3".
            holder.arcNumberView.text = context.resources.getString(R.string.gate_detector) +
                    ": ${rooms?.get(position)?.accessoryAlarm?.size}"
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.arcListView.layoutManager = linearLayoutManager
            val accessoryAlarms: ArrayList<AccessoryAlarmItem>? =
                rooms?.get(position)?.accessoryAlarm
            holder.arcListView.adapter = ArcListAdapter(context, accessoryAlarms)
            holder.previewImage.setOnClickListener {
                holder.previewImage.isSelected = !holder.previewImage.isSelected
                // The click uses the holder's current adapter position rather than the bind-time
                // position, so the expanded set stays keyed to the row actually tapped.
                if (holder.previewImage.isSelected) expandedRooms.add(holder.adapterPosition)
                else expandedRooms.remove(holder.adapterPosition)
                // 设置列表展示或者隐藏
                holder.arcListView.visibility =
                    if (holder.previewImage.isSelected) View.VISIBLE else View.GONE
            }
            // The expanded state is restored from expandedRooms on bind.
            holder.previewImage.isSelected = expandedRooms.contains(position)
            // The visibility is set after the listener from expandedRooms, so a recycled row shows
            // the state stored for its new position, not its previous one.
            holder.arcListView.visibility =
                if (holder.previewImage.isSelected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Lists one room's accessories. Each row shows a name, a model-based icon, and up to three
     * alarm chips that toggle whether that alarm joins the scene.
     */
    class ArcListAdapter(private val context: Context, var accessoryAlarms: ArrayList<AccessoryAlarmItem>?) :
        RecyclerView.Adapter<ArcListAdapter.ArcHolder>() {

        class ArcHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: RoundTextView = itemView.findViewById(R.id.arc_name)
            val iconLeft: ImageView = itemView.findViewById(R.id.iv_icon_left)
            var alarmType1View: TextView = itemView.findViewById(R.id.alarm_type_1)
            var alarmType2View: TextView = itemView.findViewById(R.id.alarm_type_2)
            var alarmType3View: TextView = itemView.findViewById(R.id.alarm_type_3)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArcHolder {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.adapter_alarm_scene_arc, parent, false)
            return ArcHolder(inflate)
        }

        override fun onBindViewHolder(holder: ArcHolder, position: Int) {
            holder.nameView.text = accessoryAlarms?.get(position)?.accessoryName

            // Picks the icon from the accessory model string. A model not listed here leaves the
            // icon as the layout or an earlier bind set it.
            when (accessoryAlarms?.get(position)?.model) {
                "ARD1233-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n)
                "ARD1731-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_pircam_n)
                "ARA12-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n)
                "ARA13-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_piroutdoor_n)
                "ARA24-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_remote_n)
                "ARA43-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_repeater_n)
                "ARK30T-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_wireless_keyboard_n)
                "ARD2231-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n)
                "HY-SA21A" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_smoke_detector_n)
                "ARM310-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_inputmodule_n)
                "ARD323-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n)
                "ARD821-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_emergencybutton_single_n)
                "ARD822-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_emergencybutton_double_n)
                "ARD912-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_immersion_n)
                "ARM7011-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_relay_n)
                "ARM7012-W2" -> holder.iconLeft.setImageResource(R.drawable.devicemanager_gateway_list_wallswitch_n)
            }

            // A reused holder starts with its chips enabled and at full alpha.
            for (chip in arrayOf(holder.alarmType1View, holder.alarmType2View, holder.alarmType3View)) {
                chip.isEnabled = true
                chip.alpha = 1f
            }
            // index follows the position within alarmInfos. Only positions 0, 1 and 2 map to the
            // three chips, and further entries are skipped.
            var index = 0
            // alarmInfos is unwrapped with !!, so every accessory must carry a non-null list, even
            // an empty one.
            for (alarmInfo in accessoryAlarms?.get(position)?.alarmInfos!!) {
                if (index == 0) {
                    // An available value of 0 marks an alarm that cannot be chosen. The chip is
                    // disabled and drawn at half alpha, after the reset above.
                    if (alarmInfo.available == 0) {
                        holder.alarmType1View.isEnabled = false
                        holder.alarmType1View.alpha = 0.5f
                    }
                    holder.alarmType1View.visibility = View.VISIBLE
                    holder.alarmType1View.text = alarmInfo.alarmType?.let { it ->
                        getAlarmTypeName(
                            it, accessoryAlarms?.get(position)?.model
                        )
                    }
                    // A value of 2 means selected. A tap on an enabled chip toggles between 2 and
                    // 1, so a chip can never return to the disabled value 0.
                    holder.alarmType1View.isSelected = alarmInfo.available == 2

                    // the index of this alarm at bind time
                    val alarmIndex = index
                    // The click captures the bind-time position and alarmIndex. It therefore
                    // writes to the alarm this chip was bound to, for example the second alarm of
                    // accessory 4 when alarmIndex is 1.
                    holder.alarmType1View.setOnClickListener {
                        holder.alarmType1View.isSelected = !holder.alarmType1View.isSelected
                        // This is the same AlarmInfosItem held by sceneBeanInfo, so the change is
                        // visible to refreshRightText and to step two without being copied back.
                        accessoryAlarms?.get(position)?.alarmInfos!![alarmIndex].available =
                            if (holder.alarmType1View.isSelected) 2 else 1
                        // onMessageEvent reacts to this code by recomputing Next's enabled state.
                        EventBus.getDefault().post(
                            DeviceManagerCommonEvent(
                                "device_arc_part_scene_item_click"
                            )
                        )
                    }
                }
                if (index == 1) {
                    if (alarmInfo.available == 0) {
                        holder.alarmType2View.isEnabled = false
                        holder.alarmType2View.alpha = 0.5f
                    }
                    holder.alarmType2View.visibility = View.VISIBLE
                    holder.alarmType2View.text = alarmInfo.alarmType?.let { it ->
                        getAlarmTypeName(
                            it,
                            accessoryAlarms?.get(position)?.model
                        )
                    }
                    holder.alarmType2View.isSelected = alarmInfo.available == 2
                    val alarmIndex = index
                    holder.alarmType2View.setOnClickListener {
                        holder.alarmType2View.isSelected = !holder.alarmType2View.isSelected
                        accessoryAlarms?.get(position)?.alarmInfos!![alarmIndex].available =
                            if (holder.alarmType2View.isSelected) 2 else 1
                        EventBus.getDefault().post(
                            DeviceManagerCommonEvent(
                                "device_arc_part_scene_item_click"
                            )
                        )
                    }
                }
                if (index == 2) {
                    if (alarmInfo.available == 0) {
                        holder.alarmType3View.isEnabled = false
                        holder.alarmType3View.alpha = 0.5f
                    }
                    holder.alarmType3View.visibility = View.VISIBLE
                    holder.alarmType3View.text = alarmInfo.alarmType?.let { it ->
                        getAlarmTypeName(
                            it,
                            accessoryAlarms?.get(position)?.model
                        )
                    }
                    holder.alarmType3View.isSelected = alarmInfo.available == 2
                    val alarmIndex = index
                    holder.alarmType3View.setOnClickListener {
                        holder.alarmType3View.isSelected = !holder.alarmType3View.isSelected
                        accessoryAlarms?.get(position)?.alarmInfos!![alarmIndex].available =
                            if (holder.alarmType3View.isSelected) 2 else 1
                        EventBus.getDefault().post(
                            DeviceManagerCommonEvent(
                                "device_arc_part_scene_item_click"
                            )
                        )
                    }
                }
                index++
            }
        }

        /**
         * Maps an alarm type to display text. "Alarm" gets a model-specific label, and a type not
         * listed leaves the chip text empty.
         */
        private fun getAlarmTypeName(type: String, model: String?): String {
            var name = ""
            when (type) {
                "Gas" -> {
                    name = context.resources.getString(R.string.alarm_type_gas)
                }
                "Fire" -> {
                    name = context.resources.getString(R.string.alarm_type_fire)
                }
                "Medical" -> {
                    name = context.resources.getString(R.string.arc_keyboard_alarm_medical)
                }
                "Alarm" -> {
                    // This generic label is the default. It is replaced only for the models listed
                    // below, so for example an "Alarm" on an unlisted model keeps the generic
                    // text.
                    name = context.resources.getString(R.string.scene_alarm_type_open_alarm)
                    when (model) {
                        "ARD1233-W2" -> name = context.resources.getString(R.string.msg_pir_alarm)
                        "ARD1731-W2" -> name = context.resources.getString(R.string.msg_pir_alarm)
                        "ARA24-W2" -> name = context.resources.getString(R.string.sos_alarm)
                        "ARD2231-W2" -> name = context.resources.getString(R.string.msg_pir_alarm)
                        "HY-SA21A" -> name = context.resources.getString(R.string.alarm_type_fire)
                        "ARM310-W2" -> name = context.resources.getString(R.string.scene_alarm_type_external_input)
                        "ARD821-W2" -> name = context.resources.getString(R.string.alarm_scene_msg_button_alarm)
                        "ARD822-W2" -> name = context.resources.getString(R.string.alarm_scene_msg_hold_up)
                        "ARD912-W2" -> name = context.resources.getString(R.string.water_leakage_alarm)
                    }
                }
                "Panic" -> {
                    name = context.resources.getString(R.string.arc_keyboard_alarm_emergency)
                }
                "ExAlarm" -> {
                    name = context.resources.getString(R.string.scene_alarm_type_external_input)
                }
            }
            return name
        }

        override fun getItemCount(): Int {
            return accessoryAlarms!!.size
        }
    }

    /**
     * Next starts disabled and dimmed, and it is enabled only if some alarm in some accessory of
     * some room has available equal to 2. Every nested list is unwrapped with !!, so each level
     * must be non-null when this runs.
     */
    private fun refreshRightText() {
        binding.title.titleRightText.enabled = false
        binding.title.titleRightText.alpha = 0.5f
        for (accessoryAlarm: DetectorInfosItem in sceneBeanInfo.detectorInfos!!) {
            for (alarmItem: AccessoryAlarmItem in accessoryAlarm.accessoryAlarm!!) {
                for (alarm: AlarmInfosItem in alarmItem.alarmInfos!!) {
                    // For example, alarms with available values 1, 0, 1 keep Next disabled, while
                    // any single 2 enables it at full alpha.
                    if (alarm.available != null && alarm.available == 2) {
                        binding.title.titleRightText.enabled = true
                        binding.title.titleRightText.alpha = 1f
                        break
                    }
                }
            }
        }
    }

    /**
     * Handles the result of step two, sent with request code 1. Nothing happens unless the result
     * is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result intent must carry a Boolean under "add_or_modify". When it is false, this
            // screen stays open.
            val isAddOrModify = data?.getSerializableExtra("add_or_modify") as Boolean
            if (isAddOrModify) {
                // The create-scene event is posted only in add mode. In both modes a confirmed
                // result closes this screen.
                if (!isModify!!) {
                    EventBus.getDefault().post(
                        DeviceManagerCommonEvent(
                            "device_arc_part_create_scene"
                        )
                    )
                }
                finish()
            }
        }
    }

    /**
     * The order of these calls matters. The binding must exist before the title is set. initBundle
     * sets isModify and device, which initTitle, onNextClicked and loadScenes read. The view model
     * and the adapter must both exist before loadScenes starts a query whose result binds rooms.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlarmLink1Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initBundle()
        initTitle()
        initViewModel()
        initData()
        loadScenes()
    }

    /**
     * Recomputes Next after any chip toggle. The event code is compared without regard to case,
     * and a null event is ignored by the comparison.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if ("device_arc_part_scene_item_click".equals(
                event?.code,
                ignoreCase = true
            )
        ) {
            refreshRightText()
        }
    }

    companion object
}
