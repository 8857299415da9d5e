/*
 * Shows a paged, pull-to-refresh list of devices from a presenter. A swipe on a row can delete
 * that device, and a tap on a row starts a camera scan. The base activity's hooks set up the
 * layout, the presenter, the views and the listeners, and then initData posts the first query.
 * Refresh, load-more and a successful delete all go through getGoogleDeviceList. Results come back
 * through the DeviceSearchView callbacks, which update the adapter, the empty panel, load-more and
 * the shared page counter. The scan result from CaptureActivity is passed to the presenter's
 * checkSerialNo, and a code delivered to showKeyDialog opens ResetPwdCodeActivity.
 */
package com.mm.android.phone.more

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.direct.EasyViewerPro.R as AppR
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean
import com.mm.android.mobilecommon.entity.RelateDeviceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshFoot
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.phone.me.checkTool.ResetPwdCodeActivity
import com.mm.android.phone.me.checkTool.presenter.DeviceSearchPresenter
import com.mm.android.phone.more.adapter.CloudDeviceListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import contract.DeviceSearchPresenterApi
import contract.DeviceSearchView

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import com.scwang.smartrefresh.layout.api.RefreshLayout

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class RelateDeviceListActivity<T: DeviceSearchPresenterApi> :
    BaseMvpActivity<T>(),
    DeviceSearchView,
    OnRefreshListener,
    OnLoadMoreListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: CloudDeviceListAdapter? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var title: CommonTitle? = null
    private var noDeviceView: View? = null

    /**
     * Filled lazily by findCachedView. Only lookups that found a view are stored, so a missing id
     * is looked up again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * 1-based page sent to queryDevices. A refresh resets it, and onDataLoaded advances it only
     * when a full page arrives.
     */
    private var pageIndex = 1
    /**
     * Also serves as the full-page test in onDataLoaded: a reply with this many rows
     * means more pages may follow.
     */
    private var pageSize = 20

    override fun initLayout() {
        setContentView(AppR.layout.actvity_cloud_device_list)
    }

    override fun initPresenter() {
        mPresenter = DeviceSearchPresenter(this, this) as T
    }

    override fun initView() {
        // Later methods dereference this with !!, so it must be found here before any query result
        // or pull event arrives.
        refreshLayout = findViewById(AppR.id.srl)
        refreshLayout!!.apply {
            setEnableRefresh(true)
            // Paging happens only when the user pulls up. onDataLoaded turns load-more off once a
            // short or empty page shows that the list has ended.
            setEnableAutoLoadMore(false)
            setEnableLoadMore(true)
            setOnRefreshListener(this@RelateDeviceListActivity)
            setOnLoadMoreListener(this@RelateDeviceListActivity)
        }
        (findCachedView(AppR.id.srh_head) as SmartRefreshHeader).setBackgroundColor(
            resources.getColor(AppR.color.color_common_all_page_bg)
        )
        (findCachedView(AppR.id.srh_foot) as SmartRefreshFoot).setBackgroundColor(
            resources.getColor(AppR.color.color_common_all_page_bg)
        )
        title = findViewById(AppR.id.title)
        recyclerView = findViewById(AppR.id.rv)
        noDeviceView = findViewById(AppR.id.ll_no_device)
        initTitle()
    }

    override fun bindEvent() {
        recyclerView!!.apply {
            layoutManager = LinearLayoutManager(this@RelateDeviceListActivity)
            setSwipeMenuCreator(swipeMenuCreator)
            setOnItemMenuClickListener(onItemMenuClickListener)
        }
        // onDataLoaded and the swipe listener use this adapter with !!, so results that arrive
        // before bindEvent would throw.
        adapter = CloudDeviceListAdapter(AppR.layout.adapter_cloud_device_list)
        recyclerView!!.adapter = adapter
        // The tapped row is ignored. Every row starts the same scan flow with the type
        // "newResetPwd".
        adapter!!.setOnItemClickListener { _, _ ->
            checkCameraPermission("newResetPwd")
        }
    }

    override fun initData() {
        showProgressDialog(R.string.common_msg_wait, false)
        // Posting delays the first query until the refresh layout runs its queued work. The wait
        // dialog shown above is not dismissed anywhere in this class.
        refreshLayout!!.post {
            getGoogleDeviceList(true)
        }
    }

    private fun initTitle() {
        title!!.apply {
            initView(R.drawable.mobile_common_title_back, 0, 0)
            setTitleTextCenter(getString(R.string.text_un_relate_device))
            setVisibleBottom(0)
            setOnTitleClickListener {
                // Click id 0 is the back icon set in initView. Other ids do nothing.
                if (it == 0) {
                    finish()
                }
            }
        }
    }

    private fun getGoogleDeviceList(refresh: Boolean) {
        // A refresh always restarts at page 1. Load-more reuses pageIndex as last advanced by
        // onDataLoaded.
        if (refresh) {
            pageIndex = 1
        }
        // For example, after a first full page of 20 rows pageIndex is 2, so the next load-more
        // asks for page 2 with size 20.
        mPresenter.queryDevices(refresh, pageIndex, pageSize)
    }

    private fun findCachedView(id: Int): View? {
        // Callers cast the result to a non-null view type, so every id passed here must exist in
        // the layout.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun checkCameraPermission(type: String?) {
        // If the camera is already granted, the scanner opens at once. If not, a dialog explains
        // why before the system request is made.
        if (!HiPermission.checkPermission(
                this,
                Manifest.permission.CAMERA
            )
        ) {
            try {
                val appInfo = packageManager
                    .getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                // The app's name comes from the manifest meta-data key "app_name" and is placed
                // into the camera tip text.
                val appName = appInfo.metaData.getString("app_name")
                val content = String.format(
                    getString(R.string.permission_camera_tips),
                    appName
                )
                showPermissionDialog(content, type)
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, no dialog appears and no scan starts, so the tap
                // has no visible effect.
                e.printStackTrace()
            }
        } else {
            val intent = Intent(
                this,
                CaptureActivity::class.java
            )
            intent.putExtra("type", type)
            // Request code 124 must match the check in onActivityResult, or the scan result is
            // ignored.
            startActivityForResult(intent, 124)
        }
    }

    private fun hideEmptyView() {
        noDeviceView!!.visibility = View.GONE
    }

    /**
     * This and showNetworkError fill the same image and text views, so whichever ran last decides
     * what the panel shows.
     */
    private fun showEmptyView() {
        (findCachedView(AppR.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_image_bg)
        (findCachedView(AppR.id.tv_no_search_result_tip) as TextView).text =
            getString(R.string.device_module_no_search_device_tip)
        noDeviceView!!.visibility = View.VISIBLE
    }

    private fun showNetworkError() {
        (findCachedView(AppR.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_nowifi_bg)
        (findCachedView(AppR.id.tv_no_search_result_tip) as TextView).text =
            getString(R.string.common_connect_failed)
        noDeviceView!!.visibility = View.VISIBLE
    }

    private fun showPermissionDialog(content: String?, type: String?) {
        // The positive button only starts the permission request. What happens next depends on the
        // callback below.
        CommonAlertDialog.Builder(this)
            .setMessage(content)
            .setPositiveButton(
                R.string.smartconfig_next
            ) { _, _ ->
                HiPermission
                    .create(this)
                    .checkSinglePermission(
                        Manifest.permission.CAMERA,
                        object : PermissionCallback {
                            override fun onClose() {}

                            override fun onFinish() {}

                            override fun onDeny(
                                permission: String,
                                position: Int
                            ) {
                                // On denial the user only gets a toast, and the scanner stays
                                // closed.
                                Toast.makeText(
                                    this@RelateDeviceListActivity,
                                    R.string.permission_refused_tips,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onGuarantee(
                                permission: String,
                                position: Int
                            ) {
                                // On a grant this repeats the launch in checkCameraPermission's
                                // granted branch, with the same type and request code.
                                val intent = Intent(
                                    this@RelateDeviceListActivity,
                                    CaptureActivity::class.java
                                )
                                intent.putExtra("type", type)
                                startActivityForResult(intent, 124)

                            }
                        }
                    )
            }.show()
    }

    override fun onGetFailed() {
        // Only a toast is shown. The list, the empty panel and the refresh state stay as they
        // were.
        showToast(R.string.text_get_failed)
    }

    override fun onRequestFailed() {
        // The adapter keeps its rows. The panel becomes visible on top with the failure image and
        // text.
        showNetworkError()
        // The error callback carries no refresh flag, so it makes both the call that ends a
        // refresh and the one that ends a load-more in onDataLoaded.
        refreshLayout?.finishRefresh(800)
        refreshLayout?.finishLoadMore(800)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getGoogleDeviceList(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getGoogleDeviceList(false)
    }

    override fun onOperationSuccess() {
        // The refresh header animates without calling onRefresh, so the list is reloaded by the
        // explicit query below and not also by the listener.
        refreshLayout!!.autoRefreshAnimationOnly()
        getGoogleDeviceList(true)
    }

    override fun onOperateFailed() {
        showToast(R.string.common_connect_failed)
    }

    private val swipeMenuCreator =
        SwipeMenuCreator { _: SwipeMenu?, swipeRightMenu: SwipeMenu, _: Int ->
            val width: Int = resources.getDimensionPixelSize(R.dimen.dp_75)
            swipeRightMenu.addMenuItem(
                SwipeMenuItem(this)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.device_function_about_ring_cancel))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

    private val onItemMenuClickListener =
        OnItemMenuClickListener { bridge: SwipeMenuBridge, position: Int ->
            bridge.closeMenu()
            val direction: Int = bridge.direction // 左侧还是右侧菜单。
            // -1 is the right-side menu
            if (direction == -1) {
                val deviceInfo: RelateDeviceInfo =
                    adapter!!.getData(position) as RelateDeviceInfo
                // The device is deleted by its serial number. The list reloads only if the
                // presenter then calls onOperationSuccess.
                mPresenter.deleteDeviceKey(deviceInfo.sn)
            }
        }

    override fun onDataLoaded(refresh: Boolean, list: List<RelateDeviceInfo>?) {
        // A null list is treated as no devices: the empty view shows and the pull ends.
        if (list == null) {
            showEmptyView()
            if (refresh) {
                refreshLayout!!.finishRefresh(800)
            } else {
                refreshLayout!!.finishLoadMore(800)
            }
        } else {
            if (list.isEmpty()) {
                // A refresh always resets pageIndex to 1, so an empty refresh clears the rows and
                // shows the panel. An empty later page only stops load-more. With exactly 40
                // devices, pages 1 and 2 come back full, pageIndex reaches 3, and the empty page 3
                // turns load-more off.
                if (pageIndex == 1) {
                    adapter!!.refreshDatas(list)
                    showEmptyView()
                } else {
                    refreshLayout!!.setEnableLoadMore(false)
                }
            } else {
                hideEmptyView()
                // With 20 rows, pageIndex moves to 2 and load-more stays on. With 7 rows,
                // load-more turns off and pageIndex stays the same, because no further page
                // exists.
                if (list.size == pageSize) {
                    pageIndex += 1
                    refreshLayout!!.setEnableLoadMore(true)
                } else {
                    refreshLayout!!.setEnableLoadMore(false)
                }
                // A refresh replaces all rows, and a load-more appends the new page after the rows
                // already shown.
                if (refresh) {
                    adapter!!.refreshDatas(list)
                } else {
                    adapter!!.appendDatas(list)
                }
            }
            if (refresh) {
                refreshLayout!!.finishRefresh(800)
            } else {
                refreshLayout!!.finishLoadMore(800)
            }
        }
    }

    override fun onResetPwdBeanReceived(securityCode: NetSDKResetDevicePwdBean) {

    }

    override fun onResetPasswordClick(position: Int) {

    }

    override fun showKeyDialog(code: String?) {
        val bundle = Bundle()
        // ResetPwdCodeActivity receives the code under the key "DeviceRelateCode".
        bundle.putString("DeviceRelateCode", code)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    override fun onDecodeError() {
        showToast(R.string.decode_qr_error)
    }

    override fun onSearchResult(deviceList: List<DeviceSearchInfo>, position: Int) {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return from the scanner that carries an Intent is
        // handled.
        if (124 == requestCode && data != null) {
            // The "result" extra must be present. The !! throws if the scanner returned data
            // without it.
            val result: String = data.getStringExtra("result")!!
            mPresenter.checkSerialNo(result)
        }
    }

}
