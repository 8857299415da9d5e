/*
 * Shows the scene list of one alarm part and lets the user add scenes, open them, switch them on
 * or off, and swipe-delete them. onCreate reads the device, part and part info from the launch
 * bundle, registers ViewModel observers, builds the list and adapter, then attaches listeners.
 * Each resume and each pull-to-refresh calls loadScenes, and the ViewModel's LiveData results
 * replace sceneList and redraw the adapter. Toggle and delete requests go through the ViewModel,
 * which reports back the affected row position so the activity can update the shared list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.databinding.ActivitySceneSettingBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartSceneSettingViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.SceneListBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.NameLengthFilter
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import app.res2.ColorRes
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import state.UiState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Implements OnRefreshListener so that the pull-to-refresh gesture in refreshLayout reloads the
 * scenes.
 */
class ArcPartSceneSettingActivity : BaseActivity(), OnRefreshListener {
    /**
     * device, devicePart and arcPartInfo are filled once in initBundle; requests dereference them
     * with !!, so they must be non-null before any load or edit.
     */
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    /**
     * Replaced by every non-empty load result and changed in place by deletes; the adapter holds
     * this same list after each updateData.
     */
    private lateinit var sceneList: ArrayList<SceneListBean>
    private lateinit var adapter: SceneModeDetailAdapter
    private lateinit var viewModel: ArcPartSceneSettingViewModel
    private lateinit var binding: ActivitySceneSettingBinding

    /**
     * initData must run before initListeners, which uses the lateinit adapter; observers
     * registered in initViewModel only deliver once the activity is started, so the adapter exists
     * by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySceneSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitle()
        initBundle()
        initViewModel()
        initData()
        initListeners()
    }

    /**
     * The casts are to non-null types, so the bundle must hold all three keys or the cast throws.
     */
    private fun initBundle() {
        val bundle: Bundle? = getBundle()
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    /**
     * Only pull-to-refresh is enabled; load-more is turned off because the whole list comes back
     * in one request.
     */
    private fun initData() {
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener(this)
        binding.contentLayout.setBackgroundColor(resources.getColor(ColorRes.color_common_all_page_bg))

        //侧滑删除
        binding.sceneRecyclerView.setSwipeMenuCreator(swipeMenuCreator)
        binding.sceneRecyclerView.setOnItemMenuClickListener(itemMenuClickListener)

        // The adapter starts on an empty list until the first load result arrives.
        sceneList = ArrayList()
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        binding.sceneRecyclerView.layoutManager = manager
        adapter = SceneModeDetailAdapter(this, sceneList)
        binding.sceneRecyclerView.adapter = adapter
    }

    private fun initTitle() {
        val title = binding.titleBinding
        title.titleLeftImage.setImageResource(DrawableRes2.title_manage_back_btn)
        title.titleCenterText.text = resources.getString(StringRes.text_scene_setting)
        title.titleLeftImage.setOnClickListener(::onBackClick)
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only the positive button starts the
     * delete.
     */
    private fun showDeleteDialog(position: Int) {
        CommonAlertDialog.Builder(this)
                .setMessage(StringRes.message_msg_del_confirm).setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del) { dialog, which ->
                    deleteScene(position, dialog, which)
                }.show()
    }

    /**
     * A scene with a null sceneId is skipped; the row position is passed on so the ViewModel can
     * send it back through deletePosition.
     */
    private fun deleteScene(position: Int, dialog: CommonAlertDialog, which: Int) {
        val sceneId = sceneList[position].sceneId
        sceneId?.let {
            viewModel.deleteScene(device?.sn!!, device?.userName!!, device?.realPwd!!, it, position)
        }
    }

    /**
     * Runs on every resume, so returning from the add or edit screens shows fresh data.
     */
    private fun loadScenes() {
        // ARD821-W2 parts only list control scenes
        val sceneTypeList =
            if (arcPartInfo?.model == "ARD821-W2") {
                arrayListOf(4)
            } else {
                arrayListOf(1, 2, 3)
            }
        viewModel.getSceneModeList(
            device?.sn!!,
            device?.userName!!,
            device?.realPwd!!,
            arcPartInfo?.sn!!,
            sceneTypeList
        )
    }

    private fun initListeners() {
        binding.addButton.setOnClickListener(::onAddClick)
        adapter.setOnSceneActionListener(object : SceneModeDetailAdapter.OnSceneActionListener {
            override fun onSwitchChanged(enable: Boolean, position: Int, bean: SceneListBean) {
                // The bean is updated before the request is sent; refreshAdapter redraws once the
                // ViewModel emits enablePosition.
                bean.enable = enable
                viewModel.modifySceneEnable(
                    device?.sn!!,
                    device?.userName!!,
                    device?.realPwd!!,
                    bean,
                    position
                )
            }

            override fun onItemClick(bean: SceneListBean) {
                // Each scene type opens its own edit screen; any other type gets an empty Intent
                // with no target.
                val intent = when (bean.type) {
                    1 -> Intent(
                        this@ArcPartSceneSettingActivity,
                        ArcPartDefenceDisarmLinkSceneActivity::class.java
                    )

                    2 -> Intent(
                        this@ArcPartSceneSettingActivity,
                        ArcPartAlarmLinkSceneActivity1::class.java
                    )

                    3 -> Intent(
                        this@ArcPartSceneSettingActivity,
                        ArcPartTimeLinkSceneActivity::class.java
                    )
                    4 -> Intent(
                        this@ArcPartSceneSettingActivity,
                        ArcPartControlSceneActivity1::class.java
                    )
                    else -> Intent()
                }
                // The "modify" flag and the bean are sent so the target screen edits this scene
                // rather than creating one.
                intent.putExtra("modifybean", bean)
                intent.putExtra("flag", "modify")
                intent.putExtra(AppConstant.BUNDLE_KEY, buildDeviceBundle())
                goToActivity(intent)
            }
        })
    }

    /**
     * Uses the same keys that initBundle reads, so the next screens can read the same three
     * objects.
     */
    private fun buildDeviceBundle(): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("device", device)
        bundle.putSerializable("device_part", devicePart)
        bundle.putSerializable("ArcPartInfo", arcPartInfo)
        return bundle
    }

    /**
     * Only model "ARD821-W2" has a limit here, and it applies when exactly 3 scenes are listed.
     * Example: 3 scenes show the toast, 2 scenes open the control scene screen.
     */
    private fun onAddClick(v: View) {
        if (sceneList.size == 3) {
            if (arcPartInfo?.model == "ARD821-W2") {
                showToast(StringRes.request_add_control_scene_number_error)
                return
            }
        }
        val intent =  if (arcPartInfo?.model == "ARD821-W2") {
            Intent(this, ArcPartControlSceneActivity1::class.java)
        } else {
            Intent(this, CreateNewSceneActivity::class.java)
        }
        intent.putExtra(AppConstant.BUNDLE_KEY, buildDeviceBundle())
        goToActivity(intent)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Uses the activity as owner, so the ViewModel and its LiveData outlive configuration changes
     * of this screen.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this@ArcPartSceneSettingActivity).get(
            ArcPartSceneSettingViewModel::class.java
        )
        viewModel.sceneList.observe(this, ::onScenesLoaded)
        viewModel.enablePosition.observe(this, ::refreshAdapter)
        viewModel.deletePosition.observe(this, ::onSceneRemoved)
        viewModel.exceptionLiveData.observe(this, ::showError)
        viewModel.stateLiveData.observe(this, ::onRequestStateChanged)
    }

    /**
     * An empty result shows the empty view and clears the rows held by sceneList and the adapter.
     * A non-empty result must be an ArrayList, since it is cast and later changed in place.
     */
    private fun onScenesLoaded(sceneList: List<SceneListBean>) {
        if (sceneList.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            this.sceneList = ArrayList()
            adapter.updateData(this.sceneList)
        } else {
            binding.emptyLayout.visibility = View.GONE
            // After this cast, the activity, the adapter and the LiveData value all refer to the
            // same list object.
            this.sceneList = sceneList as ArrayList<SceneListBean>
            adapter.updateData(this.sceneList)
        }
    }

    /**
     * The position is ignored; the whole list is redrawn because the bean was already changed in
     * onSwitchChanged.
     */
    private fun refreshAdapter(position: Int?) {
        adapter.updateData(sceneList)
    }

    /**
     * The position must still be valid in the current list. Example: removing the only row leaves
     * size 0, which shows the empty view.
     */
    private fun onSceneRemoved(position: Int) {
        sceneList.remove(sceneList[position])
        adapter.updateData(sceneList)
        binding.emptyLayout.visibility =
            if (sceneList.size == 0) View.VISIBLE else View.GONE
    }

    private fun showError(e: BusinessException) {
        showToast(UniBusinessErrorTip.getErrorTip(e,this))
    }

    /**
     * Success and Failure are handled the same way, ending the refresh animation after an 800 ms
     * delay and hiding the progress dialog that Loading showed.
     */
    private fun onRequestStateChanged(state: UiState) {
        when (state) {
            is UiState.Loading -> {
                showProgressDialog(StringRes.common_msg_wait, false)
            }

            is UiState.Success -> {
                binding.refreshLayout.finishRefresh(800)
                hindProgressDialog()
            }

            is UiState.Failure -> {
                binding.refreshLayout.finishRefresh(800)
                hindProgressDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadScenes()
    }

    /**
     * Called by refreshLayout; the animation stops when stateLiveData reports Success or Failure.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadScenes()
    }

    /**
     * Shared devices (isShared == 1) get no swipe menu, so their scenes cannot be deleted. Other
     * devices get one right-hand delete item, dp_75 wide and as tall as the row.
     */
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        if (device != null && device!!.isShared == 1) {
            return@SwipeMenuCreator
        }
        val width = resources.getDimensionPixelSize(DimenRes.dp_75)
        val rightMenu1 = SwipeMenuItem(this)
            .setBackground(DrawableRes2.selector_red)
            .setText(getString(StringRes.message_message_deletemsg))
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(rightMenu1)
    }

    /**
     * The menu closes first, and only item 0 of the right-hand menu opens the delete dialog;
     * position is the list row, not the menu item.
     */
    private val itemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        val menuPosition = menuBridge.position
        // -1: the right-hand menu holding the delete item
        if (direction == -1 && device != null && 0 == menuPosition) {
            showDeleteDialog(position)
        }
    }

    /**
     * Holds a reference to the caller's list, not a copy, and the positions it passes to the
     * listener index into that list.
     */
    class SceneModeDetailAdapter(private val context: Context, private var data: List<SceneListBean>?) : RecyclerView.Adapter<SceneModeDetailAdapter.MyHolder>() {
        private var listener: OnSceneActionListener? = null

        interface OnSceneActionListener {
            fun onSwitchChanged(enable: Boolean, position: Int, bean: SceneListBean)
            fun onItemClick(bean: SceneListBean)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            val view = LayoutInflater.from(context).inflate(LayoutRes.scene_list_item, null)
            return MyHolder(view)
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            holder.nameView.filters = arrayOf(NameLengthFilter(32))
            holder.nameView.text = data?.get(position)?.name
            when (data?.get(position)?.type) {
                1 -> {
                    holder.iconView.setImageResource(DrawableRes2.alarmbox_scenarios_defence_n)
                }
                2 -> {
                    holder.iconView.setImageResource(DrawableRes2.alarmbox_scenarios_alarm_n)
                }
                3 -> {
                    holder.iconView.setImageResource(DrawableRes2.alarmbox_scenarios_time_n)
                }
                4 -> {
                    holder.iconView.setImageResource(DrawableRes2.alarmbox_scnario_control_n)
                }
            }
            // The position is captured at bind time. Example: a selected (enabled) switch sends
            // enable = false.
            holder.switchView.setOnClickListener { v ->
                listener?.let {
                    val enable = !holder.switchView.isSelected
                    val bean = data!![position]
                    it.onSwitchChanged(enable, position, bean)
                }
            }
            // The switch's selected state mirrors bean.enable; a null enable throws here.
            holder.switchView.isSelected = data!![position].enable!!
            holder.itemView.setOnClickListener { v ->
                listener?.let {
                    val bean = data!![position]
                    it.onItemClick(bean)
                }
            }
        }

        override fun getItemCount(): Int {
            // data is never null here, because the activity always passes a list to the
            // constructor and to updateData.
            return data!!.size
        }

        /**
         * Looks up the three row views once, so binds reuse them instead of searching again.
         */
        class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView
            val iconView: ImageView
            val switchView: ImageView

            init {
                nameView = itemView.findViewById(IdRes2.item_scene_name)
                iconView = itemView.findViewById(IdRes2.item_scene_iv)
                switchView = itemView.findViewById(IdRes2.item_switch_iv)
            }
        }

        /**
         * Replaces the list reference and redraws every row; no per-item change notifications are
         * sent.
         */
        fun updateData(dataList: List<SceneListBean>) {
            data = dataList
            notifyDataSetChanged()
        }

        fun setOnSceneActionListener(listener: OnSceneActionListener) {
            this.listener = listener
        }
    }

    companion object {
    }
}
