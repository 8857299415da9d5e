/*
 * Lists a device's enabled areas so the user can pick one and confirm binding the alarm part given
 * by alarmPartShortAddr to it. initData sends addDevice to the presenter, which reports back
 * through showAreaRooms, onAreaDeleted, setRefreshing and the failure callbacks. Picking a row
 * enables the title's confirm button, and confirming sends bindDevice with the full area list and
 * the pick. Swiping an empty, unselected row past the first offers a delete, which goes to the
 * presenter with the row position. AreaRoomEvent messages append areas created on another screen.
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
import app.res2.DimenRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import res.StringRes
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
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcCardDetailActivity<T : ArcManagePresenter> : BaseMvpActivity<T>(), ArcManageView {
    private var deviceEntity: DeviceEntity? = null
    private lateinit var recyclerView: SwipeRecyclerView
    private var areaAdapter: ArcAreaAdapter? = null
    /**
     * Read from the bundle in initData. filterEnabledAreas unwraps it with !!, so it must be set
     * before any area data reaches showAreaRooms.
     */
    private var alarmPartShortAddr: Int? = null
    /**
     * Set only by the adapter's item-selected listener. saveAreaList sends nothing while it is
     * null.
     */
    private var selectedArea: AreaRoomBean? = null
    /**
     * Keeps the unfiltered list from the presenter, including disabled areas. bindDevice receives
     * this list, not the filtered rows shown in the adapter.
     */
    private var areaList: List<AreaRoomBean?>? = null

    // Only areas without zones that are not selected get a delete item
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        if (position != 0 && ((areaAdapter!!.getData(position) as AreaRoomBean?)!!.zone == null || (areaAdapter!!.getData(
                position
            ) as AreaRoomBean?)!!.zone.size <= 0)
        ) {
            // Rows that reach here are past position 0 and have a null or empty zone list. A
            // selected row still gets no menu, so the area currently chosen for the alarm part
            // cannot be deleted from here.
            if (!(areaAdapter!!.getData(position) as AreaRoomBean?)!!.isSelected) {
                val size = resources.getDimensionPixelSize(DimenRes.dp_75)
                val deleteItem = SwipeMenuItem(this)
                    .setBackground(DrawableRes.selector_red)
                    .setText(getString(StringRes.message_message_deletemsg))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(size)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                rightMenu.addMenuItem(deleteItem) // 添加一个按钮到右侧侧菜单。
            }
        }
    }

    private val menuItemClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val direction: Int = menuBridge.getDirection() // 左侧还是右侧菜单。
        // Only a direction of -1 sends a delete. Any other value just closes the menu.
        if (direction == -1) {
            // No delete request is sent without a device. The row position travels with the
            // request so onAreaDeleted can remove that row.
            deviceEntity?.let {
                val serialNumber = it.sn
                val username = it.userName
                val password = it.realPwd
                val areaId = (areaAdapter!!.getData(adapterPosition) as AreaRoomBean?)!!.id

                val req = ArcDeleteArcReq(serialNumber, username, password, areaId)
                mPresenter.deleteArc(req, adapterPosition)
            }
        }
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Each id is looked up once and then served from viewCache. When findViewById returns null,
     * the non-local return leaves getOrPut before it stores anything, so a later call tries the
     * lookup again.
     */
    fun getCachedView(viewId: Int): View? =
        viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }

    /**
     * Title element 2 is the confirm button (see the click handler). It is enabled and marked
     * selected together so its look matches whether it can be tapped.
     */
    private fun setTitleState(enable: Boolean) {
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setTitleEnabled(enable, 2)
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setTitleSelected(enable, 2)
    }

    private fun initTitle() {
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).initView(
            DrawableRes.mobile_common_title_back,
            StringRes.common_confirm,
            StringRes.device_arc_area_detail_move//移动
        )
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setVisibleBottom(View.VISIBLE)
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setTextColorRight(DrawableRes.selector_mobile_common_title_right)
        // Confirm stays off until a row is picked, which keeps saveAreaList from running without a
        // selection.
        setTitleState(false)
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setOnTitleClickListener { i ->
            when (i) {
                0 -> this.finish()
                2 -> saveAreaList()
                else -> {}
            }
        }
    }

    private fun saveAreaList() {
        // All four must hold, or the tap is ignored silently. alarmPartShortAddr is passed as it
        // is, even if null.
        if (deviceEntity != null && selectedArea != null && areaList != null && areaList!!.isNotEmpty()) {
            mPresenter.bindDevice(deviceEntity!!, areaList, selectedArea, alarmPartShortAddr)
        }
    }

    /**
     * Keeps only enabled areas and marks one as selected when its zone list holds
     * alarmPartShortAddr minus one. For example, a short address of 5 selects an area whose zone
     * contains 4. The beans are the same objects held in areaList, so the flag is also visible in
     * what bindDevice later receives.
     */
    private fun filterEnabledAreas(areas: List<AreaRoomBean?>?): List<AreaRoomBean?> {
        val data: MutableList<AreaRoomBean?> = ArrayList()
        if (areas != null && areas.isNotEmpty()) {
            for (bean in areas) {
                if (bean!!.isEnable) {
                    data.add(bean)
                    if (bean.zone != null && bean.zone.contains((alarmPartShortAddr!! - 1))) {
                        bean.isSelected = true
                    }
                }
            }
        }
        return data
    }

    override fun showLoading() {
        showToast(StringRes.device_function_control_failed)
    }

    /**
     * This callback is treated as a load failure here. It shows the empty placeholder together
     * with the get-failed toast.
     */
    override fun hideLoading() {
        (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
        showToast(StringRes.text_get_failed)
    }

    override fun showAreaRooms(list: List<AreaRoomBean?>?) {
        this.areaList = list
        // The cast succeeds because filterEnabledAreas always builds an ArrayList.
        val data: MutableList<AreaRoomBean?> = filterEnabledAreas(list) as MutableList<AreaRoomBean?>
        // When nothing is enabled, only the placeholder is shown, and the adapter keeps whatever
        // rows it already had.
        if (data.isNotEmpty()) {
            (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.GONE
            // 刷新列表
            areaAdapter!!.refreshDatas(data)
        } else {
            (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    override fun onAreaDeleted(isSuccess: Boolean, position: Int) {
        handleAreaDeleted(isSuccess, position)
    }

    override fun bindEvent() {
        (getCachedView(IdRes.rtv_create_area) as RoundTextView).setOnClickListener {
            // New areas are capped at 32 rows. With 32 rows, or before bindEvent has created the
            // adapter, the max-area toast appears instead.
            if (areaAdapter != null && areaAdapter!!.dataSize < 32) {
                val bundle = Bundle()
                deviceEntity?.let {
                    bundle.putSerializable(AppConstant.DEVICE, deviceEntity)
                    goToActivity(CreateArcAreaActivity::class.java, bundle)
                }
            } else {
                showToast(StringRes.area_is_max)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The swipe creator and menu listener reach areaAdapter through !!. It is assigned just
        // below, before any row can be swiped.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(menuItemClickListener)
        areaAdapter = ArcAreaAdapter(LayoutRes.adapter_arc_area)
        recyclerView.setAdapter(areaAdapter)
        // A pick enables confirm. Every later pick only replaces selectedArea.
        areaAdapter!!.setOnItemSelectedListener { position ->
            setTitleState(true)
            selectedArea = areaAdapter!!.getData(position) as AreaRoomBean?
        }
    }


    private var fromAreaDetail: Boolean = false
    /**
     * Every call announces refresh_arc_area_action and closes the screen, whatever the value of
     * enable. Only enable combined with fromAreaDetail also asks the alarm-part list to refresh.
     * Both events are sent before finish.
     */
    override fun setRefreshing(enable: Boolean) {
        if (enable && fromAreaDetail) {
            DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent()
        }

        DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()

        this@ArcCardDetailActivity.finish()
    }

    override fun showEmpty() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    override fun onComplete() {
        showToast(StringRes.device_function_control_failed)
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?

            deviceEntity?.let {
                val serialNumber = it.sn
                val username = it.userName
                val password = it.realPwd
                // The loaded areas return later through showAreaRooms. Without a device in the
                // bundle, no load is started.
                mPresenter.addDevice(ArcDeviceReq(serialNumber, username, password))
            }
        }

        if (bundle != null && bundle.containsKey("alarmPartShortAddr")) {
            alarmPartShortAddr = bundle.getInt("alarmPartShortAddr")
        }

        if (bundle != null && bundle.containsKey("fromAreaDetail")) {
            fromAreaDetail = bundle.getBoolean("fromAreaDetail")
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_card_detail)
    }

    override fun initPresenter() {
        mPresenter = ArcManagePresenterImpl<ArcManageView, ArcRoomService>(this, this) as T
    }

    /**
     * bindEvent reads the lateinit recyclerView, so it depends on initView running first.
     */
    override fun initView() {
        recyclerView = findViewById(IdRes.rv)
        initTitle()
    }

    fun handleAreaDeleted(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            areaAdapter!!.removeData(position)
            // The rows after the removed one shift up, so they are rebound from the removed
            // position onward to update their positions.
            areaAdapter!!.notifyItemRangeChanged(position, areaAdapter!!.dataSize)
            DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pageStateEvent: AreaRoomEvent) {
        if (pageStateEvent.room != null && pageStateEvent.index == 0) {
            // Only index 0 with a non-null room is appended. The 32-row cap is not checked on this
            // path.
            areaAdapter!!.appendData(pageStateEvent.room)
        }
    }
}
