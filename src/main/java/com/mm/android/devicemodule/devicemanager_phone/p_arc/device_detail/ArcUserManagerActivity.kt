/*
 * Shows the ARC users of one device in a swipeable, pull-to-refresh list and routes every change
 * through the presenter. The presenter built in initPresenter gets the launch bundle and holds the
 * device that each action checks for null first. Loads start on resume, on a pull and on a
 * matching EventBus event, and the presenter answers through showUsers, onNoUser or showCount.
 * Deleting goes from the swipe menu to a confirm dialog, then to the presenter, which reports the
 * removed position back. bindEvent must create the adapter before showUsers receives a non-empty
 * list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.contract.ArcUserListView
import app.contract.DeviceBindPresenter
import app.res2.ColorRes
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcUserListPresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.ArcUserManagerAdapter
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcUserBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.Serializable

/**
 * The presenter is built as ArcUserListPresenter and cast to T, so T is only ever met through that
 * unchecked cast.
 */
class ArcUserManagerActivity<T : DeviceBindPresenter> : BaseMvpActivity<T>(), ArcUserListView, OnRefreshListener {
    private var recyclerView: SwipeRecyclerView? = null
    private var adapter: ArcUserManagerAdapter? = null
    private var title: CommonTitle? = null
    private var emptyView: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Each row gets one delete item on its right-side menu and nothing on the left; the width is
     * dp_75 converted to pixels, and text color -1 is opaque white as an ARGB int.
     */
    private val menuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
        val swipeItemWidth: Int = this@ArcUserManagerActivity.resources.getDimensionPixelSize(DimenRes.dp_75)
        swipeRightMenu.addMenuItem(
                SwipeMenuItem(this@ArcUserManagerActivity).setBackground(ColorRes.color_common_btn_delete_bg_h).setImage(
                        DrawableRes2.common_body_leftslide_delete_n).setTextColor(-1).setTextSize(16).setWidth(swipeItemWidth).setHeight(-1)
        )
    }
    private val menuClickListener = OnItemMenuClickListener { bridge, adapterPosition -> onSwipeMenuClick(this@ArcUserManagerActivity, bridge, adapterPosition) }

    override fun initData() {
        // Every later action checks getDevice() for null before it uses the device.
        mPresenter.dispatchBundleData(this.getBundle())
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_user_manager)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        mPresenter = ArcUserListPresenter(this, this) as T
    }

    override fun initView() {
        // These lookups and the non-null assertions below throw if the layout lacks any of these
        // ids.
        refreshLayout = findViewById(IdRes2.srl)
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setOnRefreshListener(this)
        title = findViewById(IdRes2.title)
        recyclerView = findViewById(IdRes2.rv)
        emptyView = findViewById(IdRes2.ll_no_device)
        initTitle()
    }

    private fun initTitle() {
        // The title's click ids handled in handleTitleClick are 0, which finishes, and 2, which
        // opens the add screen.
        title!!.initView(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_home_menu_add_device, 0)
        title!!.setTitleTextCenter(getString(StringRes.remote_type_account))
        title!!.setVisibleBottom(0)
        title!!.setOnTitleClickListener { id -> handleTitleClick(this@ArcUserManagerActivity, id) }
    }

    private fun openAddUser() {
        if (mPresenter.getDevice() != null) {
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, mPresenter.getDevice())
            this.goToActivity(ArcAddNewUserActivity2::class.java, bundle)
        }
    }

    private fun openEditUser(activity: ArcUserManagerActivity<*>, view: View, position: Int) {
        if (activity.mPresenter.getDevice() != null) {
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, activity.mPresenter.getDevice())
            // The row's bean is cast to Serializable, so a bean that is not Serializable throws
            // ClassCastException before navigation.
            bundle.putSerializable("Arc_User_Bean", adapter!!.getData(position) as Serializable)
            activity.goToActivity(ArcEditUserActivity2::class.java, bundle)
        }
    }

    override fun showUsers(arcUserBeanList: List<ArcUserBean>) {
        // An empty list shows the empty view and clears the rows the adapter already held.
        if (arcUserBeanList.size > 0) {
            this.hideEmptyView()
            adapter!!.refreshDatas(arcUserBeanList)
        } else {
            adapter?.refreshDatas(arcUserBeanList)
            this.showEmptyView()
        }
        // This ends the spinner whether a pull or autoRefreshAnimationOnly started it.
        this.finishRefresh()
    }

    private fun finishRefresh() {
        refreshLayout?.finishRefresh()
    }

    override fun bindEvent() {
        recyclerView!!.setLayoutManager(LinearLayoutManager(this@ArcUserManagerActivity))
        recyclerView!!.setSwipeMenuCreator(menuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        // The adapter exists only from here on; showUsers asserts it non-null for a non-empty
        // list.
        adapter = ArcUserManagerAdapter(LayoutRes.adapter_arc_user_manager)
        recyclerView!!.setAdapter(adapter)
        adapter!!.setOnItemClickListener { view, adapterPosition -> this@ArcUserManagerActivity.openEditUser(this@ArcUserManagerActivity, view, adapterPosition) }
    }

    private fun handleTitleClick(activity: ArcUserManagerActivity<*>, id: Int) {
        // Any other id is ignored.
        when (id) {
            0 -> activity.finish()
            2 -> activity.openAddUser()
        }
    }

    private fun onSwipeMenuClick(activity: ArcUserManagerActivity<*>, menuBridge: SwipeMenuBridge, adapterPosition: Int) {
        menuBridge.closeMenu()
        // Only direction -1 opens the confirm dialog; other directions just close the menu.
        if (menuBridge.direction == -1) {
            val dialog = CommonAlertDialog.Builder(activity)
            dialog.setMessage(StringRes.common_msg_del_confirm)
            dialog.setPositiveButton(StringRes.common_confirm) { dialog, which -> this@ArcUserManagerActivity.deleteUser(this@ArcUserManagerActivity, adapterPosition, dialog, which) }
                    .setNegativeButton(StringRes.common_cancel) { dialog, which -> this@ArcUserManagerActivity.cancelDialog(dialog, which) }.show()
        }
    }

    private fun deleteUser(activity: ArcUserManagerActivity<*>, position: Int, dialog: CommonAlertDialog, which: Int) {
        if (activity.mPresenter.getDevice() != null) {
            // The user's id goes as a string, and the row position is passed through so the
            // presenter can hand it back to showCount for removal.
            activity.mPresenter.bindDevice(activity.mPresenter.getDevice(), (adapter!!.getData(position) as ArcUserBean).getId().toString(), position)
        }
    }

    private fun cancelDialog(dialog: CommonAlertDialog, which: Int) {
        dialog.cancel()
    }

    /**
     * Drops the deleted row and rebinds every row from that position on, so later clicks use the
     * shifted positions; for example, deleting position 1 of 5 leaves 4 rows and rebinds from
     * position 1.
     */
    override fun showCount(position: Int) {
        adapter?.run {
            removeData(position)
            notifyItemRangeChanged(position, getDataSize())
        }
    }

    /**
     * Clears any old rows and shows the load-failure form of the empty view, not the no-users
     * form.
     */
    override fun onNoUser() {
        adapter?.refreshDatas(ArrayList<ArcUserBean>())
        this.showLoadError()
        this.finishRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.loadUserList()
    }

    override fun onResume() {
        super.onResume()
        this.showProgressDialog(StringRes.common_msg_wait, false)
        // Posting defers the load to the view's message queue, and the load repeats on every
        // resume, so the list also refreshes after returning from the add or edit screen.
        refreshLayout!!.post { refreshOnResume(this@ArcUserManagerActivity) }
    }

    private fun refreshOnResume(activity: ArcUserManagerActivity<*>) {
        activity.loadUserList()
    }

    private fun loadUserList() {
        // With no device, nothing is requested, so neither the pull spinner nor the progress
        // dialog is ended by a reply.
        if (mPresenter.getDevice() != null) {
            mPresenter.getArcUserList(mPresenter.getDevice())
        }
    }

    private fun hideEmptyView() {
        emptyView!!.visibility = View.GONE
    }

    /**
     * showEmptyView and showLoadError reuse the same image and text views, so the last one called
     * decides what is shown, and hideEmptyView hides both forms.
     */
    private fun showEmptyView() {
        (findViewById<View>(IdRes2.iv_no_content) as ImageView).setImageResource(DrawableRes2.common_no_content_image_bg)
        (findViewById<View>(IdRes2.tv_no_search_result_tip) as TextView).text = getString(StringRes.common_no_project)
        emptyView!!.visibility = View.VISIBLE
    }

    private fun showLoadError() {
        (findViewById<View>(IdRes2.iv_no_content) as ImageView).setImageResource(DrawableRes2.common_no_content_nowifi_bg)
        (findViewById<View>(IdRes2.tv_no_search_result_tip) as TextView).text = getString(StringRes.text_get_failed)
        emptyView!!.visibility = View.VISIBLE
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceManagerCommonEvent) {
        if ("refresh_arc_user_manager_list_action" == event.getCode()) {
            // This only plays the refresh animation without calling onRefresh, so the explicit
            // load below is the only request made.
            refreshLayout!!.autoRefreshAnimationOnly()
            this.loadUserList()
        }
    }
}
