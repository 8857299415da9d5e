/*
 * Shows a device's enabled areas as a list so the user can pick one and bind the current alarm
 * part to it. The user can also delete an area with a swipe or open the screen that creates a new
 * one. The device, alarm part address and origin flag come from the launching bundle. A request
 * built from the device's credentials goes to the presenter, and the view callbacks
 * (showAreaRooms, onAreaDeleted, setRefreshing) fill the list or close the screen. selectedArea,
 * areaList and the adapter are state shared between the selection listener, the confirm button and
 * those callbacks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import app.device.task.ArcRoomService
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.calvaza.AreaRoomEvent
import app.contract.ArcManagePresenter
import app.contract.ArcManageView
import res.DimenRes2
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import res.StringRes2
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcManagePresenterImpl
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcAreaAdapter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcCardListActivity<T : ArcManagePresenter> : BaseMvpActivity<T>(), ArcManageView {
    private lateinit var recyclerView: SwipeRecyclerView
    private var adapter: ArcAreaAdapter? = null
    /**
     * Zone lists hold this value minus one, so address 5 matches zone entry 4. It must be in the
     * bundle whenever an enabled area has a non-null zone, because showAreaRooms unwraps it with
     * !!.
     */
    private var alarmPartShortAddr: Int? = null
    private var device: DeviceEntity? = null
    /**
     * When true, a completed move also posts the area-detail alarm-part refresh event before the
     * screen closes.
     */
    private var fromAreaDetail = false
    /**
     * Set only by the adapter's selection listener, and submitArea does nothing while it is null.
     */
    private var selectedArea: AreaRoomBean? = null
    /**
     * Holds the full list from the presenter, disabled areas included, and this full list (not the
     * filtered one shown on screen) is what bindDevice receives.
     */
    private var areaList: List<AreaRoomBean>? = null

    public override fun bindEvent() {
        findViewById<RoundTextView>(IdRes2.rtv_create_area).setOnClickListener {
            // Creation is refused once the list holds 32 or more areas, and a missing adapter
            // counts as full.
            if (adapter == null || adapter!!.dataSize >= 32) {
                showToast(StringRes2.area_is_max)
                return@setOnClickListener
            }
            if (device != null) {
                val bundle = Bundle()
                bundle.putSerializable(AppConstant.DEVICE, device)
                goToActivity(CreateArcAreaActivity::class.java, bundle)
            }
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@ArcCardListActivity)
            // Row 0 never gets a swipe menu, and other rows get a delete item only when their zone
            // is null or empty and they are not selected. Areas that hold zones, or that hold this
            // alarm part, therefore cannot be deleted.
            setSwipeMenuCreator { _, rightMenu, position ->
                if (position != 0) {
                    val positionAreaBean = this@ArcCardListActivity.adapter!!.getData(position)
                    if (positionAreaBean.zone.isNullOrEmpty()) {
                        if (!positionAreaBean.isSelected) {
                            rightMenu.addMenuItem(SwipeMenuItem(this@ArcCardListActivity)
                                .setBackground(DrawableRes2.selector_red)
                                .setText(getString(StringRes2.message_message_deletemsg))
                                .setTextColor(Color.WHITE)
                                .setTextSize(16)
                                .setWidth(this@ArcCardListActivity.resources.getDimensionPixelSize(DimenRes2.dp_75))
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
                        }
                    }
                }
            }
            setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                // -1: right-side swipe menu
                if (menuBridge.direction == -1) {
                    device?.run {
                        // The row position goes to the presenter with the area id so that
                        // onAreaDeleted can later remove the same row.
                        mPresenter.deleteArc(ArcDeleteArcReq(sn, userName, realPwd, this@ArcCardListActivity.adapter!!.getData(adapterPosition).getId()), adapterPosition)
                    }
                }
            }
            // Other methods reach the adapter with !!, so they depend on this assignment having
            // run first.
            this@ArcCardListActivity.adapter = ArcAreaAdapter(LayoutRes2.adapter_arc_area)
            setAdapter(this@ArcCardListActivity.adapter)
            // Choosing an area enables the confirm item, which stays disabled from initTitle until
            // this fires.
            this@ArcCardListActivity.adapter!!.setOnItemSelectedListener {
                // 选择分区的时候回调
                updateTitleState(true)
                selectedArea = this@ArcCardListActivity.adapter!!.getData(it)
            }
        }
    }

    override fun onComplete() {
        showToast(StringRes2.device_function_control_failed)
    }

    public override fun initData() {
        var arcDeviceIOTReq: ArcDeviceReq
        val bundle = getBundle()
        if (bundle != null) {
            if (bundle.containsKey(AppConstant.DEVICE)) {
                device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
                device?.run {
                    // The request carries only the serial number, user name and password taken
                    // from the device.
                    arcDeviceIOTReq = ArcDeviceReq(sn, userName, realPwd)
                    mPresenter.addDevice(arcDeviceIOTReq)
                }
            }
            if (bundle.containsKey("alarmPartShortAddr")) {
                alarmPartShortAddr = bundle.getInt("alarmPartShortAddr")
            }
            if (bundle.containsKey("fromAreaDetail")) {
                fromAreaDetail = bundle.getBoolean("fromAreaDetail")
            }
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes2.activity_arc_card_list)
    }

    override fun initPresenter() {
        // The unchecked cast lets the concrete presenter stand in for the generic type T.
        mPresenter = ArcManagePresenterImpl<ArcManageView, ArcRoomService>(this, this) as T
    }

    public override fun initView() {
        val swipeRecyclerView = findViewById<SwipeRecyclerView>(IdRes2.rv)
        recyclerView = swipeRecyclerView
        initTitle()
    }

    private fun initTitle() {
        val title = findViewById<CommonTitle>(IdRes2.are_area_list_title)
        title.initView(DrawableRes2.mobile_common_title_back, StringRes2.common_confirm, StringRes2.device_arc_area_detail_move)
        title.setVisibleBottom(0)
        title.setTextColorRight(DrawableRes2.selector_mobile_common_title_right)
        updateTitleState(false)
        // Index 0 is the back item and index 2 is the confirm item toggled by updateTitleState, so
        // other indexes are ignored.
        title.setOnTitleClickListener { index: Int ->
            when (index) {
                0 -> finish()
                2 -> submitArea()
            }
        }
    }

    // 点击分区将分区绑定至该防区
    private fun submitArea() {
        // The bind runs only with a device, a selected area and a non-empty area list, and
        // otherwise it returns without telling the user. The alarm part address may be passed as
        // null.
        device?.run {
            if (selectedArea != null) {
                if (areaList?.isNotEmpty() == true) {
                    mPresenter.bindDevice(device!!, areaList!!, selectedArea!!, alarmPartShortAddr)
                }
            }
        }
    }

    /**
     * This always posts the area-list refresh and finishes, whether refreshing is true or false.
     * Only the true case combined with fromAreaDetail adds the detail-screen event.
     */
    override fun setRefreshing(refreshing: Boolean) {
        // 移动防区响应回调
        if (refreshing) {
            if (fromAreaDetail) {
                DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent()
            }
        }
        DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        finish()
    }

    override fun showLoading() {
        showToast(StringRes2.device_function_control_failed)
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.VISIBLE)
        showToast(StringRes2.text_get_failed)
    }

    override fun showEmpty() {
        showToastInfo(StringRes2.mobile_common_bec_device_offline)
    }

    override fun showAreaRooms(roomList: List<AreaRoomBean>?) {
        // The raw list is stored before filtering so that submitArea sends every area, not only
        // the visible ones.
        areaList = roomList
        // 只显示已启用的分区
        val showList: MutableList<AreaRoomBean> = ArrayList()
        if (roomList?.isNotEmpty() == true) {
            val iterator = roomList.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (it.isEnable) {
                    showList.add(it)
                    //如果这个防区在这个分区内，那么分区显示为被选择状态
                    if (it.zone?.contains((alarmPartShortAddr!! - 1)) == true) {
                        it.isSelected = true
                    }
                }
            }
        }
        // An empty or null result, or one with no enabled areas, leaves the no-area placeholder
        // visible and the adapter data unchanged.
        if (showList.isNotEmpty()) {
            findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.GONE)
            adapter!!.refreshDatas(showList)
        } else {
            findViewById<RelativeLayout>(IdRes2.ll_no_area).setVisibility(View.VISIBLE)
        }
    }

    override fun onAreaDeleted(isSuccess: Boolean?, position: Int) {
        // A null result would throw here, so the presenter must always report true or false.
        updateSelection(isSuccess!!, position)
    }

    fun updateSelection(isBind: Boolean, adapterPosition: Int) {
        // 刷新分区列表UI
        if (isBind) {
            //直接移除该项目，并刷新UI
            adapter!!.removeData(adapterPosition)
            // Rows from the removed position onward are rebound so their positions stay correct.
            // For example, removing row 2 of 5 leaves dataSize 4, so rows 2 to 5 are refreshed.
            adapter!!.notifyItemRangeChanged(adapterPosition, adapter!!.dataSize)
            //刷新分区列表
            DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        }
    }

    private fun updateTitleState(enable: Boolean) {
        val title = findViewById<CommonTitle>(IdRes2.are_area_list_title)
        // Index 2 is the confirm item of the title, and it is enabled and selected together.
        title.setTitleEnabled(enable, 2)
        title.setTitleSelected(enable, 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AreaRoomEvent) {
        // Only index 0 events with a room are appended, and any other index is ignored by this
        // screen.
        if (null != event.room && event.index == 0) {
            adapter!!.appendData(event.room)
        }
    }


}
