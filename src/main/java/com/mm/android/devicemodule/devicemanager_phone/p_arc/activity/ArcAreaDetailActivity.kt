/*
 * Shows the alarm parts of one area of a device and lets the user move, delete or add parts.
 * initView reads the area, the device and the list of all areas from the launch bundle. initData,
 * pull-to-refresh and certain EventBus events then ask the presenter to load parts. The presenter
 * answers through onPartsLoaded, onLoadFailed or onPartDeleted. bindEvent, requestAlarmParts and
 * the menu handlers dereference the fields with !!, so they rely on initView having filled them
 * from the bundle.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.contract.AlarmPartPresenter
import app.contract.AlarmPartView
import app.res2.ColorRes
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter
import com.mm.android.mobilecommon.base.adapter.BaseAdapter
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import sdk.AppContext

/**
 *
 * 警情单元特定分区详情
 */
class ArcAreaDetailActivity<T : AlarmPartPresenter> : BaseMvpActivity<T>(), AlarmPartView, OnRefreshListener {

    /**
     * The area whose parts are listed, read from the "arcArea" extra. While it is null, no load
     * request is ever sent.
     */
    private var areaRoom: AreaRoomBean? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var adapter: DeviceArcSensorAdapter? = null
    private var device: DeviceEntity? = null

    /**
     * All areas of the device. It is passed on to the part detail screen and scanned by
     * isDefenceSettingAllowed, which dereferences it with !!.
     */
    private var areaList: ArrayList<AreaRoomBean>? = null

    override fun initPresenter() {
        // Unchecked cast of the concrete presenter to T. The activity is passed both as the view
        // and as the context argument.
        mPresenter = com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmPartPresenter<ArcAreaDetailActivity<T>, app.device.task.AlarmPartApi>(this, this) as T
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_area_detail)
    }

    override fun initView() {
        refreshLayout = findViewById(IdRes2.srl)
        // Only pull-down refresh is enabled; loading more is switched off.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        val smartRefreshHeader = findViewById<SmartRefreshHeader>(IdRes2.srh_head)
        smartRefreshHeader.setBackgroundColor(resources.getColor(ColorRes.color_common_all_page_bg))

        recyclerView = findViewById(IdRes2.rv)
        // Shows a count of 0 until the first load answers.
        updatePartSum(0)
        // Each extra is read only when its key is present, so a missing key leaves the field null.
        if (bundle != null && bundle.containsKey("allAreaDatas")) {
            areaList = bundle.getSerializable("allAreaDatas") as ArrayList<AreaRoomBean>?
        }

        if (bundle != null && bundle.containsKey("arcArea")) {
            areaRoom = bundle.getSerializable("arcArea") as AreaRoomBean?
        }
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
    }

    /**
     * 结束刷新
     */
    private fun finishRefresh() {
        // Ends the refresh animation after an 800 delay.
        refreshLayout?.finishRefresh(800)
    }

    override fun initData() {
        initTitle(areaRoom)
        // The title is set up even without data, but the progress dialog and request need both
        // area and device.
        if (null != areaRoom && null != device) {
            showProgressDialog(StringRes.common_msg_wait, false)
            requestAlarmParts()
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (null != areaRoom && null != device) {
            requestAlarmParts()
        }
    }

    /**
     * Shows the empty view and a toast. The adapter keeps any rows it already had.
     */
    override fun onLoadFailed() {
        finishRefresh()
        findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.VISIBLE)
        showToast(StringRes.text_get_failed)
    }

    override fun bindEvent() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        // Parses the device's caps JSON for the adapter, so device must already be set here.
        adapter = DeviceArcSensorAdapter(
            LayoutRes.adapter_device_arc_sensor,
            Gsoner.getInstance().fromJson(device!!.caps, DeviceCaps::class.java))
        recyclerView!!.adapter = adapter

        adapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                openPartDetail(view, position)
            }

        })
        // Shared devices (isShared == 1) get a dimmed, disabled add button with no click listener.
        if (device?.isShared == 1) {
            findViewById<LinearLayout>(IdRes2.ll_add_fitting).setEnabled(false)
            findViewById<LinearLayout>(IdRes2.ll_add_fitting).setAlpha(0.5f)
        } else {
            findViewById<LinearLayout>(IdRes2.ll_add_fitting).setEnabled(true)
            findViewById<LinearLayout>(IdRes2.ll_add_fitting).setAlpha(1f)
            findViewById<LinearLayout>(IdRes2.ll_add_fitting).setOnClickListener {
                onAddFittingClick(it)
            }
        }
    }

    /**
     * 配件条目点击
     *
     * @param view
     * @param position
     */
    private fun openPartDetail(view: View, position: Int) {
        if (device != null) {
            val intent = Intent(this, AppContext.getNavigationProvider().getArcPartDetailActivity())
            intent.apply {
                putExtra("device", device)
                putExtra("allAreaDatas", areaList)
                putExtra("device_part", adapter!!.getData(position) as Serializable)
            }
            goToActivity(intent)
        }

    }

    /**
     * 添加配件
     *
     * @param view
     */
    private fun onAddFittingClick(view: View) {
        // The same toast is shown when the action is blocked by an area mode and when device or
        // area is missing.
        if (isDefenceSettingAllowed() && null != device && null != areaRoom) {
            val bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", device)
            bundle.putSerializable("arcTargetArea", areaRoom)
            AppContext.getNavigationProvider().startAddAlarmPart(this, 100, bundle)
        } else {
            showToastInfo(StringRes.defence_is_setting_please_dis)
        }
    }

    /**
     * Shared devices get no swipe items. Move is added first (index 0) and delete second (index
     * 1); menuClickListener relies on that order.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        if (device?.isShared == 1) {
            return@SwipeMenuCreator
        }
        val width = resources.getDimensionPixelSize(DimenRes.dp_75)
        val moddifyItem = SwipeMenuItem(this).setBackground(DrawableRes2.selector_blue)
            .setText(getString(StringRes.device_arc_area_detail_move)).setTextColor(Color.WHITE)
            .setTextSize(16).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(moddifyItem)
        val deletItem = SwipeMenuItem(this).setBackground(DrawableRes2.selector_red)
            .setText(getString(StringRes.message_message_deletemsg)).setTextColor(Color.WHITE).setTextSize(16)
            .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(deletItem)
    }

    /**
     * Closes the menu before acting, whether or not the action is allowed.
     */
    private val menuClickListener = OnItemMenuClickListener { vh, adapterPosition ->
        vh.closeMenu()
        if (isDefenceSettingAllowed()) {
            val direction = vh.direction
            val menuPosition = vh.position
            // Only direction -1 is handled; the creator fills only the right menu.
            if (direction == -1) {
                if (null != device && menuPosition == 0) {
                    val bun = Bundle()
                    // Opens the area list in move mode, passing the part's short address and the
                    // fromAreaDetail flag.
                    bun.putInt("alarmPartShortAddr", adapter!!.getData(adapterPosition).shortAddr)
                    bun.putSerializable(AppConstant.DEVICE, device)
                    bun.putBoolean("fromAreaDetail", true)
                    goToActivity(ArcAreaListActivity::class.java, bun)
                } else if (null != device && menuPosition == 1) {
                    val alarmPartSn = adapter!!.getData(adapterPosition).sn
                    showDeleteConfirm(device!!, alarmPartSn, adapterPosition)
                }
            }
        } else {
            //“布防设置中，请勿操作。”
            showToastInfo(StringRes.defence_is_setting_please_dis)
        }

    }

    /**
     * 删除警情单元下的某个配件的二次确认框
     *
     * @param deviceEntity
     * @param alarmPartSn
     * @param adapterPosition
     */
    private fun showDeleteConfirm(deviceEntity: DeviceEntity, alarmPartSn: String, adapterPosition: Int) {
        // The dialog cannot be cancelled by back or by touching outside it. Deletion starts only
        // from the positive button.
        CommonAlertDialog.Builder(this).setMessage(StringRes.message_msg_del_confirm).setCancelable(false)
            .setNegativeButton(StringRes.common_cancel, null).setPositiveButton(StringRes.common_title_del) { _, _ ->
                deletePart(deviceEntity, alarmPartSn, adapterPosition)
            }.show()
    }

    /**
     * 删除配件
     *
     * @param deviceEntity    设备
     * @param alarmPartSn     配件序列号
     * @param adapterPosition 当前item的position
     */
    private fun deletePart(deviceEntity: DeviceEntity, alarmPartSn: String, adapterPosition: Int) {
        // Builds the request from the device's sn, user name and realPwd plus the part's sn. The
        // adapter position goes to the presenter, which reports it back in onPartDeleted.
        val deleteAlarmPartReq = ArcDeleteAlarmPartReq(deviceEntity.sn, deviceEntity.userName, deviceEntity.realPwd,
            alarmPartSn)
        mPresenter.deleteAlarmPart(deleteAlarmPartReq, adapterPosition)
    }

    /**
     * 初始化自定义标题栏
     *
     * @param bean
     */
    private fun initTitle(bean: AreaRoomBean?) {
        findViewById<CommonTitle>(IdRes2.arc_area_detail_title).initView(DrawableRes2.mobile_common_title_back, 0, 0)
        findViewById<CommonTitle>(IdRes2.arc_area_detail_title).setVisibleBottom(View.VISIBLE)
        bean?.let {
            if (StringUtils.notNullNorEmpty(bean.name)) {
                findViewById<CommonTitle>(IdRes2.arc_area_detail_title).setTitleTextCenter(bean.name)
            }
        }
        // The click id is passed to onTitleClick, where id 0 (the back icon) finishes the screen.
        findViewById<CommonTitle>(IdRes2.arc_area_detail_title).setOnTitleClickListener { id -> onTitleClick(id) }
    }

    private fun onTitleClick(id: Int) {
        when (id) {
            0 -> finish()
            else -> {}
        }
    }

    /**
     * 已启用的分区中存在模式为 p1 或 T 的分区时不允许操作
     *
     * @return 是否允许操作
     */
    private fun isDefenceSettingAllowed(): Boolean {
        // Returns false at the first enabled area whose mode is "p1" or "T", ignoring case. For
        // example, [disabled "P1", enabled "t"] gives false, while [disabled "P1"] or an empty
        // list gives true.
        for (bean in areaList!!) {
            if (bean.isEnable && ("p1".equals(bean.mode, true) || "T".equals(bean.mode, true))) {
                return false
            }
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceManagerCommonEvent) {
        // Any of these three codes triggers a reload when area and device are known.
        if ("refresh_arc_detail_alarm_part_list_action" == event.code || "device_arc_part_delete" == event.code || "device_arc_update_arc" == event.code) {
            if (null != areaRoom && null != device) {
                // Starts only the header animation. The load itself is sent directly, not through
                // onRefresh.
                refreshLayout!!.autoRefreshAnimationOnly()
                requestAlarmParts()
            }
        }
    }

    /**
     * 获取所有告警配件
     */
    private fun requestAlarmParts() {
        val sn = device!!.sn
        val userName = device!!.userName
        val realPwd = device!!.realPwd
        // The area's id is sent in the request's doorBellTypeId slot.
        val doorBellTypeId = areaRoom!!.id
        val areaAlarmPartListReq = AreaAlarmPartListReq(sn, userName, realPwd, doorBellTypeId)
        mPresenter.loadAlarmParts(areaAlarmPartListReq)
    }

    override fun showAreaHead() {
        findViewById<RelativeLayout>(IdRes2.rv_area_detail_head).setVisibility(View.VISIBLE)
    }

    /**
     * Posts the device, converted with toDevice, under a code that onMessageEvent does not handle.
     * This screen therefore does not reload itself from this event.
     */
    private fun postRefreshHome() {
        device?.let {
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, it.toDevice())
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_delete_only_refresh_home", bundle))
        }
    }

    override fun onPartsLoaded(alarmParts: MutableList<AlarmPartEntity>?) {
        finishRefresh()
        // For a null or empty result, the count is reset to 0 and the adapter still receives the
        // list as given. The empty view is then shown.
        if (null != alarmParts && alarmParts.size > 0) {
            updatePartSum(alarmParts.size)
            findViewById<RelativeLayout>(IdRes2.ll_no_area).visibility = View.GONE
            adapter!!.refreshDatas(alarmParts)
        } else {
            updatePartSum(0)
            adapter!!.refreshDatas(alarmParts)
            findViewById<RelativeLayout>(IdRes2.ll_no_area).visibility = View.VISIBLE
        }
    }

    /**
     * Removes the row first so that the count, the home refresh and the empty-view check all see
     * the reduced data.
     */
    override fun onPartDeleted(index: Int) {
        removePart(index)
        updatePartSum(adapter!!.dataSize)
        postRefreshHome()
        updateEmptyView()
    }

    private fun removePart(index: Int) {
        adapter!!.removeData(index)
        // Rebinds the rows from the removed index onward so they pick up their new positions. For
        // example, 5 rows with index 1 removed gives the range (1, 4).
        adapter!!.notifyItemRangeChanged(index, adapter!!.dataSize)
    }

    private fun updatePartSum(count: Int) {
        // Shows the label followed by the count in brackets, for example count 3 gives "label(3)".
        findViewById<TextView>(IdRes2.tv_alarm_part_sum).setText(getString(StringRes.gate_detector) + "(" + count + ")")
    }

    private fun updateEmptyView() {
        // When the adapter is null, the empty view is hidden.
        if (null != adapter && adapter!!.dataSize <= 0) {
            findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.VISIBLE)
        } else {
            findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.GONE)
        }
    }
}
