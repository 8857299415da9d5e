/*
 * Shows the device's enabled areas so the user can pick one to bind an alarm part to, delete empty
 * areas by swiping, or open area creation. initData reads the device, alarmPartShortAddr and
 * fromAreaDetail from the bundle and asks the presenter to load areas. The presenter answers
 * through showAreaRooms, updateSelection and setRefreshing. Choosing a row enables the title's
 * confirm button, and confirming calls saveArea, which sends the full area list to
 * bindDeviceAreas. bindEvent must have created the adapter before any presenter callback or event
 * arrives, since those use it unchecked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.calvaza.AreaRoomEvent
import app.contract.ArcAreaListView
import app.contract.ArcDevicePresenter2
import app.device.task.ArcAlarmTasks
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceArcPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcAreaAdapter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class ArcAreaListActivity<T : ArcDevicePresenter2> : BaseMvpActivity<T>(), ArcAreaListView {
    private var recyclerView: SwipeRecyclerView? = null
    private var adapter: ArcAreaAdapter? = null
    private var device: DeviceEntity? = null
    /**
     * Bundle value that filterEnabledAreas reduces by one before comparing it with each area's
     * zone entries.
     */
    private var alarmPartShortAddr: Int? = null
    private var selectedArea: AreaRoomBean? = null
    private var areaList: List<AreaRoomBean>? = null
    /**
     * getCachedView fills this lazily. Ids whose lookup fails are not stored.
     */
    val viewCache = mutableMapOf<Int, View>()  // 缓存所有View
    private var fromAreaDetail: Boolean = false        // 是否来自区域详情（需要刷新详情列表）

    /**
     * No delete item is added for row 0, for an area that still has zones, or for the selected
     * area, so only empty, unselected rows below the first can be swiped to delete.
     */
    private val menuCreator = SwipeMenuCreator { _, rightMenu, position ->
        if (position == 0) {
            return@SwipeMenuCreator
        }
        if (adapter!!.getData(position).zone != null && adapter!!.getData(position).zone.size > 0) {
            return@SwipeMenuCreator
        }
        if (adapter!!.getData(position).isSelected) {
            return@SwipeMenuCreator
        }
        val defaultWidth = resources.getDimensionPixelSize(DimenRes.dp_75)

        val deleteItem = SwipeMenuItem(this).setBackground(DrawableRes2.selector_red)
                .setText(getString(StringRes.message_message_deletemsg))
                .setTextColor(Color.WHITE).setTextSize(16).setWidth(defaultWidth)
                .setHeight(-1)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * Acts only when a device is loaded and the direction is -1. The adapter position is passed on
     * so the presenter can report it back to updateSelection.
     */
    private val menuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val direction = menuBridge.getDirection()
        if (device != null && direction == -1) {
            mPresenter.deleteArcAt(ArcDeleteArcReq(device!!.sn, device!!.userName, device!!.realPwd, adapter!!.getData(adapterPosition)!!.id), adapterPosition)
        }
    }

    /**
     * Index 2 is the title slot whose click runs saveArea, so confirm stays disabled until a row
     * is selected.
     */
    private fun setTitleEnabledAndSelected(value: Boolean) {
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).setTitleEnabled(value, 2)
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).setTitleSelected(value, 2)
    }

    private fun initTitle() {
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).initView(DrawableRes2.mobile_common_title_back, StringRes.common_confirm, StringRes.device_arc_area_detail_move)
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).setVisibleBottom(View.VISIBLE)
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).setTextColorRight(DrawableRes2.selector_mobile_common_title_right)
        setTitleEnabledAndSelected(false)
        (getCachedView(IdRes2.are_area_list_title) as CommonTitle).setOnTitleClickListener(CommonTitle.OnTitleClickListener { position ->
            when (position) {
                0 -> finish()
                2 -> saveArea()
            }
        })
    }

    /**
     * Returns a new list, but sets isSelected on the beans themselves, so areaList sees the same
     * flags. For example, a short address of 5 preselects any enabled area whose zone contains 4.
     */
    private fun filterEnabledAreas(areaList: List<AreaRoomBean>?): List<AreaRoomBean> {
        val result = ArrayList<AreaRoomBean>()
        if (areaList.isNullOrEmpty()) return result
        for (bean in areaList) {
            if (bean.isEnable) {
                result.add(bean)
                // 预选已包含该防区的区域
                if (bean.zone != null && bean.zone.contains(alarmPartShortAddr!! - 1)) {
                    bean.isSelected = true
                }
            }
        }
        return result
    }

    // 保存防区绑定的区域
    private fun saveArea() {
        var dev = device
        var position = selectedArea
        // Returns silently without a device, a selection or loaded areas. The unfiltered list,
        // including disabled areas, is what gets sent.
        if (dev == null || position == null || areaList == null || areaList!!.isEmpty()) return
        mPresenter.bindDeviceAreas(dev, areaList, position, alarmPartShortAddr)
    }

    override fun showLoading() {
        showToast(StringRes.device_function_control_failed)
    }

    override fun hideLoading() {
        getCachedView(IdRes2.ll_no_area)!!.visibility = View.VISIBLE
        showToast(StringRes.text_get_failed)
    }

    /**
     * The full list is kept for saving, and only enabled areas are shown. If none are enabled, the
     * placeholder is shown and the adapter keeps its old rows.
     */
    override fun showAreaRooms(t: List<AreaRoomBean>?) {
        this.areaList = t
        val enabledList = filterEnabledAreas(t)
        if (enabledList.isNotEmpty()) {
            getCachedView(IdRes2.ll_no_area)!!.visibility = View.GONE
            adapter!!.refreshDatas(enabledList)
        } else {
            getCachedView(IdRes2.ll_no_area)!!.visibility = View.VISIBLE
        }
    }

    /**
     * pos is the adapter position that menuClickListener passed to deleteArcAt.
     */
    override fun updateSelection(isSuccess: Boolean?, pos: Int) {
        removeAreaItem(isSuccess!!, pos)
    }

    override fun bindEvent() {
        getCachedView(IdRes2.rtv_create_area)!!.setOnClickListener {
            // The limit of 32 counts adapter rows, which hold only enabled areas plus any rows
            // appended by events.
            if (adapter != null && adapter!!.dataSize < 32) {
                if (device != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(AppConstant.DEVICE, device)
                    goToActivity(CreateArcAreaActivity::class.java, bundle)
                }
            } else {
                showToast(StringRes.area_is_max)
            }
        }
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(menuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        adapter = ArcAreaAdapter(LayoutRes.adapter_arc_area)
        recyclerView!!.adapter = adapter
        // Keeps the chosen bean for saveArea and turns on the confirm button.
        adapter!!.setOnItemSelectedListener { position ->
            setTitleEnabledAndSelected(true)
            selectedArea = adapter!!.getData(position)
        }
    }

    /**
     * The detail list is refreshed only when value is true and the screen was opened from area
     * detail. The area refresh event and finish happen for either value.
     */
    override fun setRefreshing(value: Boolean) {
        if (value) {
            if (fromAreaDetail) {
                DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent()
            }
        }
        DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        finish()
    }

    override fun showEmpty() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    override fun onComplete() {
        showToast(StringRes.device_function_control_failed)
    }

    /**
     * Each key is read only if present. Without a device, nothing is loaded, and the other fields
     * keep their defaults.
     */
    override fun initData() {
        if (getBundle() != null && getBundle().containsKey(AppConstant.DEVICE)) {
            device = getBundle().getSerializable(AppConstant.DEVICE) as DeviceEntity?
            if (device != null) {
                mPresenter.loadArcDevice(ArcDeviceReq(device!!.sn, device!!.userName, device!!.realPwd))
            }
        }
        if (getBundle() != null && getBundle().containsKey("alarmPartShortAddr")) {
            alarmPartShortAddr = getBundle().getInt("alarmPartShortAddr")
        }
        if (getBundle() != null && getBundle().containsKey("fromAreaDetail")) {
            fromAreaDetail = getBundle().getBoolean("fromAreaDetail")
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_area_list)
    }

    override fun initPresenter() {
        // Unchecked cast to the class's type parameter, so T must be a type that
        // DeviceArcPresenter satisfies.
        mPresenter = DeviceArcPresenter<ArcAreaListView, ArcAlarmTasks>(this, this) as T
    }

    override fun initView() {
        recyclerView = findViewById(IdRes2.rv)
        initTitle()
    }

    /**
     * A failed delete leaves the list unchanged. After a removal, rows from pos onward are rebound
     * so their positions match again, and other screens are told to refresh areas.
     */
    fun removeAreaItem(isSuccess: Boolean, pos: Int) {
        if (isSuccess) {
            adapter!!.removeData(pos)
            adapter!!.notifyItemRangeChanged(pos, adapter!!.dataSize)
            DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        }
    }

    /**
     * Runs on the main thread because it changes the adapter. Only events with index 0 and a room
     * are appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AreaRoomEvent) {
        if (event.room != null && event.index == 0) {
            adapter!!.appendData(event.room)
        }
    }

    /**
     * The return inside getOrPut leaves the whole function when findViewById gives null, so
     * nothing is cached and a later call tries the lookup again.
     */
    fun getCachedView(id: Int) : View? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
}
