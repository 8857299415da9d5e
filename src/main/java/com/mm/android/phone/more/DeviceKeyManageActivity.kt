/*
 * Shows the user's device keys in a paged pull-to-refresh list. A key can be deleted by swiping
 * its row, added by scanning a QR code, or used to reset a device password, either through a local
 * search or through a scanned code. The startup order is initView, which wires the refresh layout
 * and title, then bindEvent, which builds the recycler and adapter, then initData, which posts the
 * first load. loadDeviceKeys asks the presenter for one page, and the presenter answers through
 * onDataLoaded, which fills the adapter and moves pageIndex. Every camera action goes
 * checkCameraPermission, then startCapture, then onActivityResult, keyed by request code 100 or
 * 101. A successful operation or a DeviceKeyManagerEvent reloads the list from page 1.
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
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyLinearLayoutManager
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean
import com.mm.android.mobilecommon.entity.RelateDeviceInfo
import com.mm.android.mobilecommon.eventbus.event.DeviceKeyManagerEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshFoot
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.phone.me.checkTool.AddDeviceKeyActivity
import com.mm.android.phone.me.checkTool.presenter.DeviceSearchPresenter
import com.mm.android.phone.more.adapter.CloudDeviceListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import contract.DeviceSearchPresenterApi
import contract.DeviceSearchView

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import com.scwang.smartrefresh.layout.api.RefreshLayout

import sdk.AppContext

import app.dialog.SecurityCodeDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import ids.ViewIds

/**
 * T is the presenter type, and initPresenter fills it by casting DeviceSearchPresenter to T. The
 * activity is the presenter's view, so results come back through the DeviceSearchView overrides
 * below. It also receives refresh and load-more gestures from the SmartRefreshLayout.
 */
class DeviceKeyManageActivity<T : DeviceSearchPresenterApi>() : BaseMvpActivity<T>() ,
        DeviceSearchView , OnRefreshListener , OnLoadMoreListener{
    /**
     * Assigned in initView. initRecyclerView reads it, so initView must run before bindEvent.
     */
    private lateinit var dkhRecyclerView: SwipeRecyclerView
    /**
     * Created in initRecyclerView. Every click, delete and dialog path reads rows from it by
     * adapter position.
     */
    private lateinit var dkhAdapter: CloudDeviceListAdapter
    private lateinit var dkhCommonTitle:CommonTitle

    private val logTag  = FullyLinearLayoutManager::class.java.simpleName
    /**
     * Set by showResetPwdDialog to the row being reset. showKeyDialog shows nothing while it is
     * still null.
     */
    private var selectedDevice:RelateDeviceInfo?=null
    private lateinit var emptyView: View
    /**
     * Nullable and assigned in initView. onRequestFailed and onMessageEvent check it for null
     * first, while every other use dereferences it directly.
     */
    private var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Index of the next page to request (from 1). It is reset to 1 on every refresh and advances only when
     * a full page comes back.
     */
    private var pageIndex = 1
    /**
     * A reply holding exactly this many rows counts as a full page. That keeps load-more on and
     * advances pageIndex.
     */
    private var pageSize = 20
    override fun initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.actvity_relate_device_key_manager)
    }

    override fun initPresenter() {
        // The cast to T is unchecked. The activity is passed twice, once as the context and once
        // as the view.
        mPresenter = DeviceSearchPresenter(this, this) as T
    }

    override fun bindEvent() {
        initRecyclerView()
    }

    override fun initView() {
        smartRefreshLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.srl)
        smartRefreshLayout!!.setEnableRefresh(true)
        // With auto load-more off, the next page loads only when the footer is pulled, not just
        // because the list reaches its end.
        smartRefreshLayout!!.setEnableAutoLoadMore(false)
        smartRefreshLayout!!.setEnableLoadMore(true)
        smartRefreshLayout!!.setOnRefreshListener(this)
        smartRefreshLayout!!.setOnLoadMoreListener(this)
        (findCachedView(ViewIds.srh_head) as SmartRefreshHeader).setBackgroundColor(resources.getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_bg))
        (findCachedView(ViewIds.srh_foot) as SmartRefreshFoot).setBackgroundColor(resources.getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_bg))
        dkhCommonTitle = findViewById(androidx.media.R.id.title)
        dkhRecyclerView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv)
        emptyView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_no_device)
        initTitle()
    }

    private fun initTitle() {
        // Sets the back icon on one side, the add-device icon on the other, and 0 for the third
        // slot.
        dkhCommonTitle.initView(R.drawable.mobile_common_title_back, com.mm.android.direct.EasyViewerPro.R.drawable.selector_home_menu_add_device, 0)
        dkhCommonTitle.setTitleTextCenter(getString(R.string.text_device_key_manager))
        dkhCommonTitle.setVisibleBottom(View.VISIBLE)
        // Only click id 0, which closes the screen, and click id 2, which starts the add-key scan,
        // are handled. Any other id does nothing.
        dkhCommonTitle.setOnTitleClickListener { clickId ->
            when(clickId){
                0->finish()
                2->{
                    startAddDeviceKey()
                }
            }
        }
    }

    private fun initRecyclerView() {
        dkhRecyclerView.layoutManager = LinearLayoutManager(this)
        // Every row gets one right-side action: a red button 75dp wide, the full height of the
        // row, using the cancel string as its label.
        val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val size = resources.getDimensionPixelSize(R.dimen.dp_75)
            val deleteItem = SwipeMenuItem(this).apply {
                setBackground(R.drawable.selector_red)
                setText(this@DeviceKeyManageActivity.getString(R.string.device_function_about_ring_cancel))
                setTextColor(Color.WHITE)
                setTextSize(16) //单位sp
                setWidth(size)
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            }
            rightMenu.addMenuItem(deleteItem)
        }

        dkhRecyclerView.setSwipeMenuCreator(swipeMenuCreator)

        dkhRecyclerView.setOnItemMenuClickListener { swipeMenuBridge, position ->
            swipeMenuBridge.closeMenu()
            // -1: the right-side menu
            if (swipeMenuBridge.direction == -1) {
                // A row without a serial number gets no confirmation dialog, so the swipe only
                // closes the menu.
                val sn = dkhAdapter.getData(position).sn
                if (StringUtils.notNullNorEmpty(sn)) {
                    CommonAlertDialog.Builder(this)
                        .setMessage(R.string.text_delete_relate_key_tips)
                        .setPositiveButton(R.string.mobile_common_confirm
                        ) { dialog, _ ->
                            dialog.dismiss()
                            // The serial is read again from the adapter when confirm is pressed,
                            // at the same position, and the presenter deletes that key. A
                            // successful delete then reaches onOperationSuccess, which reloads the
                            // list.
                            mPresenter.deleteDeviceKey(dkhAdapter.getData(position).sn)
                        }
                        .setNegativeButton(R.string.mobile_common_cancel, null)
                        .setCancelable(false)
                        .show()
                }
            }
        }
        dkhAdapter = CloudDeviceListAdapter(com.mm.android.direct.EasyViewerPro.R.layout.adapter_cloud_device_list)
        dkhRecyclerView.adapter = dkhAdapter
        // On Wi-Fi the presenter searches the local network for the device by serial, and the
        // result comes back to onSearchResult with the same position. Without Wi-Fi the reset
        // dialog opens at once.
        dkhAdapter.setOnItemClickListener { view, position ->
            if (mPresenter.isWifiConnected(this@DeviceKeyManageActivity)) {
                mPresenter.searchDeviceBySn(dkhAdapter.getData(position).sn, position)
            } else {
                showResetPwdDialog(position)
            }
        }
    }

    override fun initData() {
        showProgressDialog( R.string.common_msg_wait,false)
        // The first load is posted to the refresh layout, so it runs after the current
        // initialisation finishes and not during it.
        smartRefreshLayout!!.post { refreshOnStart() }


    }
    private fun refreshOnStart() {
        loadDeviceKeys(true)
    }
    /**
     * True restarts from page 1 and lets the presenter replace the list. False requests pageIndex,
     * which onDataLoaded has already moved past the last full page.
     */
    private fun loadDeviceKeys(needRefreshing: Boolean) {
        if (needRefreshing) {
            pageIndex = 1
        }
        mPresenter.queryDevices(needRefreshing, pageIndex , pageSize)
    }
    private fun startAddDeviceKey() {
        checkCameraPermission("addDeviceKey")
    }
    /**
     * Maps a capture type to a request code: "addDeviceKey" gives 100 and "resetDeviceKey" gives
     * 101. Any other string gives 124, which onActivityResult does not handle.
     */
    private fun getRequestCode(type: String) :Int {
        var requestCode  = 124
        if(type=="addDeviceKey"){
            requestCode =100
        }else if(type =="resetDeviceKey"){
            requestCode =  101
        }
        return requestCode
    }
    private fun startCapture(type :String){
        val intent1 = Intent()
        intent1.setClass(this, CaptureActivity::class.java)
        // The type extra tells CaptureActivity which flow started it. The request code below tells
        // onActivityResult how to handle the scanned result.
        intent1.putExtra("type", type)
        val requestCode = getRequestCode(type)
        startActivityForResult(intent1, requestCode)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned Intent with request code 100 is processed.
        // The scanned text must parse as DeviceRelateEncryptInfo with a non-empty device type
        // before AddDeviceKeyActivity opens. Every other outcome shows the decode-error toast.
        if(requestCode == 100 && data !=null){
            val result = data.getStringExtra("result")
            val relateQCStr = result!!
            LogUtil.i(logTag, "relateQCStr: $relateQCStr")
            if (StringUtils.notNullNorEmpty(relateQCStr)) {
                try {
                    val relateDeviceEncryptInfo =  JsonUtil.parseJSON(relateQCStr, DeviceRelateEncryptInfo::class.java)
                    if (relateDeviceEncryptInfo != null && StringUtils.notNullNorEmpty(relateDeviceEncryptInfo.getDeviceType())) {
                        val bundle = Bundle()
                        bundle.putSerializable("DeviceRelateEncryptInfo", relateDeviceEncryptInfo)
                        goToActivity(AddDeviceKeyActivity::class.java,bundle)
                    } else {
                        onDecodeError()
                    }
                } catch (e: Exception) {
                    // A parse exception is caught and handled exactly like an empty or incomplete
                    // result.
                    onDecodeError()
                }
            } else {
                onDecodeError()
            }
        }else if(requestCode == 101 && data !=null) {
            val result = data.getStringExtra("result")
            val resetQRCode = result!!
            LogUtil.i(logTag, "resetQRCode: $resetQRCode")
            mPresenter.checkSerialNo(resetQRCode)
        }
    }
    /**
     * Only the first device found is used for the password reset. An empty search result falls
     * back to the QR-based reset dialog for that row.
     */
    override fun onSearchResult(list: MutableList<DeviceSearchInfo>, position: Int) {
        if (list.size > 0) {
            mPresenter!!.resetDevicePwd(list[0], position)
        } else {
            showResetPwdDialog(position)
        }
    }
    override fun showKeyDialog(securityCode: String?) {
        if (selectedDevice != null) {
            // The dialog is built from the serial of the device chosen in showResetPwdDialog and
            // the security code the presenter supplied.
            val dialog = SecurityCodeDialog(this,selectedDevice!!.sn,securityCode)
            dialog.setCancelable(false)
            setDialogAttribute(dialog)
            dialog.show()
        }
    }
    override fun onDecodeError(){
        showToast(R.string.decode_qr_error)
    }

    override fun onOperationSuccess() {
        // Plays the refresh header animation only, without firing onRefresh. The explicit call
        // below does the real reload from page 1.
        smartRefreshLayout!!.autoRefreshAnimationOnly()
        loadDeviceKeys(true)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadDeviceKeys(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadDeviceKeys(false)
    }

    /**
     * Keyed by view id. getOrPut treats a stored null as missing, so an id with no view is looked
     * up again on every call.
     */
    private var viewCache = mutableMapOf<Int, View?>()
    private fun findCachedView(id: Int): View? = viewCache.getOrPut(id) {
        findViewById<View?>(id)
    }
    /**
     * Paging example with pageSize 20: replies of 20, 20 and 7 items move pageIndex from 1 to 2 to
     * 3, then leave it at 3. G gets true after each full page and false after the short one.
     */
    override fun onDataLoaded(needClear: Boolean, deviceList: MutableList<RelateDeviceInfo>?) {
        // A null list returns early. It finishes the matching refresh or load-more itself, and shows
        // the empty view only for a refresh.
        if (deviceList == null) {
            if (needClear) {
                showEmptyView()
                smartRefreshLayout!!.finishRefresh(800)
            } else {
                smartRefreshLayout!!.finishLoadMore(800)
            }
            return
        }
        if (deviceList.isEmpty()) {
            // An empty reply on a later page keeps the rows already shown. Only page 1 clears the
            // adapter and shows the empty view.
            if (pageIndex == 1) {
                dkhAdapter.refreshDatas(deviceList)
                showEmptyView()
            }
            smartRefreshLayout!!.setEnableLoadMore(false)
        } else {
            showListView()
            // A page shorter than pageSize marks the end of the list: load-more is turned off and
            // pageIndex stays where it is.
            if (deviceList.size == pageSize) {
                smartRefreshLayout!!.setEnableLoadMore(true)
                pageIndex++
            } else {
                smartRefreshLayout!!.setEnableLoadMore(false)
            }
            // needClear decides whether the page replaces the rows already shown or is added after
            // them.
            if (needClear) {
                dkhAdapter.refreshDatas(deviceList)
            } else {
                dkhAdapter.appendDatas(deviceList)
            }
        }
        // The spinner that is stopped depends on needClear, not on pageIndex. Both stop after an
        // 800 ms delay.
        if (needClear) {
            smartRefreshLayout!!.finishRefresh(800)
        } else {
            smartRefreshLayout!!.finishLoadMore(800)
        }
    }

    /**
     * 显示列表
     */
    private fun showListView() {
        // The top tip appears only while rows are shown. showEmptyView hides it again.
        findCachedView(ViewIds.tv_top_tips)!!.visibility = View.VISIBLE
        emptyView.visibility=View.GONE
    }


    /**
     * 获取失败
     */
    override fun onGetFailed() {
        showToast(R.string.text_get_failed)
    }
    /**
     * 网络异常
     */
    override fun onRequestFailed() {
        // The failure callback has no flag saying which gesture was pending, so it stops both the
        // refresh and the load-more spinner.
        showNoWifiView()
        if (smartRefreshLayout != null) {
            smartRefreshLayout!!.finishRefresh(800)
            smartRefreshLayout!!.finishLoadMore(800)
        }
    }

    override fun onResetPwdBeanReceived(netSDKResetDevicePwdBean: NetSDKResetDevicePwdBean) {
        // The reset screen opens only when the presenter returned a non-empty security code.
        // Otherwise nothing visible happens.
        if (StringUtils.notNullNorEmpty(netSDKResetDevicePwdBean.securityCode)) {
            val bundle = Bundle()
            // The flag and the bean go to whatever reset activity class the navigation provider
            // returns.
            bundle.putBoolean("localNetworkMode", true)
            bundle.putSerializable("NesSDKResetDevicePwdBean", netSDKResetDevicePwdBean)
            goToActivity(AppContext.getNavigationProvider().getResetPwdActivityClass(), bundle)
        }
    }

    override fun onResetPasswordClick(position: Int) {
        showResetPwdDialog(position)
    }

    private fun showResetPwdDialog(position: Int) {
        // Hides the progress dialog, which may still be up from the first load or from a search,
        // before this dialog is shown.
        hideProgressDialog()
        // Records the row here so that showKeyDialog can later find its serial.
        selectedDevice = dkhAdapter.getData(position)
        val builder = CommonAlertDialogWithTitle.Builder(this)
        builder.setTile(getString(R.string.text_relate_device_key_reset_pwd_title))
        builder.setMessage(R.string.text_relate_device_key_reset_pwd_msg)
            .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm) { _, _ ->
                checkCameraPermission("resetDeviceKey")
            }
            .setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 显示无内容
     */
    private fun showEmptyView() {
        // Hides the tip, then shows the no-content image and text, in contrast to showNoWifiView,
        // which shows the disconnected image and text.
        findCachedView(ViewIds.tv_top_tips)!!.visibility = View.GONE
        (findCachedView(ViewIds.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_image_bg)
        (findCachedView(ViewIds.tv_no_search_result_tip) as TextView).text = getString(R.string.common_no_project)
        emptyView.visibility = View.VISIBLE
    }

    /**
     * 显示断网
     */
    private fun showNoWifiView() {
        (findCachedView(ViewIds.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_nowifi_bg)
        (findCachedView(ViewIds.tv_no_search_result_tip) as TextView).text = getString(R.string.common_connect_failed)
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Delivered on the main thread. It reloads from page 1 only after initView has assigned the
     * refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceKeyManagerEvent) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout!!.autoRefreshAnimationOnly()
            loadDeviceKeys(true)
        }
    }

    override fun onOperateFailed() {
        showToast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_operate_fail)
    }

    // permission check
    private fun checkCameraPermission( type :String) {
        // With camera permission already granted, capture starts at once. Otherwise the app_name
        // value from the application meta-data fills the explanation shown in the dialog. If the
        // package lookup fails, the stack trace is printed and no dialog appears.
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                val packInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA)
                val appName = packInfo.metaData.getString("app_name")
                val format = String.format(getString(R.string.permission_camera_tips), appName)
                showCameraPermissionDialog(format,type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            startCapture(type)
        }
    }

    private fun showCameraPermissionDialog(message: String?,type: String) {
        val builder = CommonAlertDialog.Builder(this)
        // Pressing next requests the camera permission. A grant starts capture with the same type,
        // a denial shows a toast, and closing or finishing the request does nothing.
        builder.setMessage(message).setPositiveButton(R.string.smartconfig_next) { _, _ ->
            HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                override fun onClose() {}
                override fun onDeny(permission: String, position: Int) {
                    Toast.makeText(this@DeviceKeyManageActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                }

                override fun onFinish() {}
                override fun onGuarantee(permission: String, position: Int) {
                    startCapture(type)
                }
            })
        }.show()
    }

}
