/*
 * Shows a device's users in a pull-to-refresh list and returns the tapped user to the screen that
 * opened it. Every load goes through loadUserList, which hands the device to the presenter. The
 * presenter answers through showUsers or onNoUser, and both end the refresh and update the
 * placeholder. The first load is queued from initData, later loads come from pulling the list or
 * from a refresh_arc_user_manager_list_action event, and the create button opens the add-user
 * screen. Title button 0 puts the current pick into the result and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.contract.ArcUserView
import app.contract.DeviceEntityPresenter2
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcUserPresenter2
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcAddCardAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcAddNewUserActivity
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcUserBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcCardLinkUserListActivity<T : DeviceEntityPresenter2> : BaseMvpActivity<T>(), ArcUserView,
    OnRefreshListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: SwipeRecyclerView
    private var device: DeviceEntity? = null
    private var userAdapter: ArcAddCardAdapter? = null
    /**
     * Replaced on each tap. It stays null until a row is tapped and is returned even then.
     */
    private var selectedUser: ArcUserBean? = null

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun getCachedView(viewId: Int): View? =
        viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }

    private fun initTitle() {
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).initView(
            DrawableRes.mobile_common_title_back,
            StringRes.common_confirm,
            StringRes.device_arc_area_detail_move
        )
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setVisibleBottom(View.VISIBLE)
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setTextColorRight(DrawableRes.selector_mobile_common_title_right)
        (getCachedView(IdRes.are_area_list_title) as CommonTitle).setOnTitleClickListener { i ->
            when (i) {
                0 -> {
                    // Hand the selected user back to the caller
                    val intent = Intent()
                    val bundlede = Bundle()
                    // The user is nested in a bundle under BUNDLE_KEY with key Arc_User_Bean. The
                    // caller must read both keys to get it back.
                    bundlede.putSerializable("Arc_User_Bean", selectedUser)
                    intent.putExtra(AppConstant.BUNDLE_KEY, bundlede)
                    // RESULT_OK is set even when no user was picked.
                    setResult(RESULT_OK, intent)
                    this.finish()
                }
                else -> {}
            }
        }
    }

    /**
     * setDevice is the only load trigger used on this screen. Results come back through showUsers
     * or onNoUser.
     */
    private fun loadUserList() {
        mPresenter.setDevice(device)
    }

    private fun showListArea() {
        (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.GONE
    }

    private fun showEmptyView() {
        (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
        (getCachedView(IdRes.tv_empty_tips) as TextView).setText(StringRes.common_no_project)
    }

    private fun showLoadFailed() {
        (getCachedView(IdRes.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
        (getCachedView(IdRes.tv_empty_tips) as TextView).setText(StringRes.text_get_failed)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadUserList()
    }

    override fun showUsers(data: List<ArcUserBean>?) {
        // The spinner is stopped before either branch, so both an empty and a filled result end
        // the pull.
        refreshLayout?.finishRefresh()
        if (data != null && data.isNotEmpty()) {
            showListArea()
            // userAdapter is created in bindEvent, so results must not arrive before that has run.
            userAdapter!!.refreshDatas(data)
        } else {
            showEmptyView()
        }
    }

    override fun bindEvent() {
        (getCachedView(IdRes.rtv_create_area) as RoundTextView).setOnClickListener {
            // Without a device, the create button does nothing.
            if (device != null) {
                val bundle = Bundle()
                bundle.putSerializable(AppConstant.DEVICE, device!!)
                goToActivity(ArcAddNewUserActivity::class.java, bundle)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        userAdapter = ArcAddCardAdapter(LayoutRes.adapter_arc_area)
        recyclerView.setAdapter(userAdapter)
        userAdapter!!.setOnItemClickListener { position ->
            selectedUser = userAdapter!!.getData(position) as ArcUserBean?
        }
    }

    /**
     * The placeholder shows the failed text, and a toast repeats it.
     */
    override fun onNoUser() {
        refreshLayout?.finishRefresh()
        showLoadFailed()
        showToast(StringRes.text_get_failed)
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
            if (device != null) {
                showProgressDialog(StringRes.common_msg_wait, false)
                // refreshLayout is assigned in initView, so that must have run already. post
                // defers the first load until the current main-thread work is done.
                refreshLayout!!.post { loadUserList() }
            }
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_area_list)
    }

    override fun initPresenter() {
        mPresenter = ArcUserPresenter2(this, this) as T
    }

    override fun initView() {
        refreshLayout = findViewById(IdRes.srl)
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setOnRefreshListener(this)
        recyclerView = findViewById(IdRes.rv)
        initTitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pageStateEvent: DeviceManagerCommonEvent) {
        // Events with any other code are ignored. The list reloads through a direct loadUserList
        // call, alongside the refresh animation.
        if ("refresh_arc_user_manager_list_action" == pageStateEvent.code) {
            if (refreshLayout != null) {
                refreshLayout!!.autoRefreshAnimationOnly()
                loadUserList()
            }
        }
    }
}
