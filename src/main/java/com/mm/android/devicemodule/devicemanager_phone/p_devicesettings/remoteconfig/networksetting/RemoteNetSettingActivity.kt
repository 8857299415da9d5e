/*
 * Shows the network settings screen of one device, with a UPnP switch and a DDNS entry. onCreate
 * creates two activity-scoped view models, attaches LiveData observers and then requests the UPnP
 * status and DDNS data. The UPnP observer sets the switch and stores the response, and later
 * switch taps change and resend that response. A DDNS tap fetches the config list and opens
 * DDNSConfigActivity with request code 5050. Returning with RESULT_OK re-reads the saved DDNS
 * config from the database, so the row's alias text refreshes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.networksetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp.UPnPConfigViewModel
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp.UPnPResponse
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.viewmodel.DDNSConfigViewModel
import com.mm.android.mobilecommon.widget.CommonItemView
import router.RouteNavigator

class RemoteNetSettingActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mDDNSConfigViewModel: DDNSConfigViewModel
    private lateinit var mUPnPVM: UPnPConfigViewModel
    private var device: Device? = null
    /**
     * Filled from the first getDDNSConfig callback in initData; entries are only ever appended.
     */
    private val ddnsConfigs = ArrayList<DDNSConfig>()
    /**
     * Holds the last UPnP status delivered by the view model; each switch tap changes this object
     * in place and sends it back.
     */
    lateinit var uPnPResponse: UPnPResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_remote_net_setting)

        // ViewModelProvider(this) scopes both view models to this activity, so they survive
        // configuration changes along with their LiveData.
        mDDNSConfigViewModel = ViewModelProvider(this).get(DDNSConfigViewModel::class.java)
        mUPnPVM = ViewModelProvider(this).get(UPnPConfigViewModel::class.java)
        observeViewModels()

        initView()
        initData()
    }

    private fun initData() {
        // A missing device skips the UPnP request, but the DDNS request is still made, with null.
        device = intent.getSerializableExtra("device") as Device?
        (findViewById<View>(IdRes2.item_view_upnp) as CommonItemView).showLoading(true)
        device?.let { mUPnPVM.getUPnPStatus(it) }
        (findViewById<View>(IdRes2.item_view_ddns) as CommonItemView).showLoading(true)
        // After the list arrives, the config is read from the database to fill the DDNS row text
        // through queryDDNSConfigLiveData.
        mDDNSConfigViewModel.getDDNSConfig(device) { data: ArrayList<DDNSConfig>? ->
            if (data != null) ddnsConfigs.addAll(data)
            mDDNSConfigViewModel.queryDDNSConfigFromDB(device)
        }
    }

    private fun initView() {
        findViewById<ImageView>(IdRes2.title_left_image)
            .setBackgroundResource(DrawableRes2.title_manage_back_btn)
        findViewById<ImageView>(IdRes2.title_left_image).setOnClickListener(this)
        findViewById<ImageView>(IdRes2.title_right_image).visibility = View.INVISIBLE
        val title = findViewById<TextView>(IdRes2.title_right_text)
        title.text = title.resources.getString(StringRes.common_save)
        title.visibility = View.GONE
        findViewById<TextView>(IdRes2.title_center)
            .text = resources.getString(StringRes.text_network_setting)
        // The switch starts off and is set to the real state when the UPnP observer fires.
        findViewById<CommonItemView>(IdRes2.item_view_upnp).showSwitch(true, false)
        findViewById<CommonItemView>(IdRes2.item_view_upnp)
            .setOnCommonItemClickListener(object : CommonItemView.OnCommonItemClickListener {
                override fun onSwitchClick(isOpen: Boolean) {
                    device?.let {
                        // Ids from 1000000 up belong to account devices, lower ones to local devices
                        if (it.id >= 1000000) {
                            DHPerformanceEngine.uploadEventReport(
                                this@RemoteNetSettingActivity,
                                DHPerformanceEngine.EventID.account_device_add_upnp.toString()
                            )
                        } else {
                            DHPerformanceEngine.uploadEventReport(
                                this@RemoteNetSettingActivity,
                                DHPerformanceEngine.EventID.local_device_add_upnp.toString()
                            )
                        }
                    }
                    // uPnPResponse is set by the getUPnPResponse observer; until then the tap
                    // sends nothing.
                    if (!this@RemoteNetSettingActivity::uPnPResponse.isInitialized) return
                    // The sent value is the negation of isOpen; for example isOpen = true sends
                    // enable = false.
                    uPnPResponse.enable = !isOpen;
                    device?.let { mUPnPVM.setUPnPStatus(it, uPnPResponse) };
                }
            })
        findViewById<CommonItemView>(IdRes2.item_view_ddns)
            .setOnClickListener(this)
    }

    private fun showWaiting(show: Boolean) {
        if (show) showProgressDialog(StringRes.common_msg_wait, false) else hideProgressDialogFragment()
    }

    private fun observeViewModels() {
        // Both view models drive the same progress dialog, so whichever emits last decides if it
        // is visible.
        mDDNSConfigViewModel.showLoading.observe(this) { show: Boolean ->
            showWaiting(
                show
            )
        }
        mDDNSConfigViewModel.toastTip
            .observe(this) { tip: Int -> showToast(tip) }
        // A non-empty list opens the DDNS editor with request code 5050, the same route and extras
        // as the tap in onClick; an empty or null list does nothing.
        mDDNSConfigViewModel.ddnsConfigListLiveData
            .observe(this) { arrayList: ArrayList<DDNSConfig>? ->
                if (arrayList != null && arrayList.size > 0) {
                    RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                        .withSerializable("device", device)
                        .withSerializable("ddns_info", arrayList)
                        .navigation(this, 5050)
                }
            }
        // With no saved config the row shows a hint string instead of an alias.
        mDDNSConfigViewModel.queryDDNSConfigLiveData
            .observe(this) { ddnsConfig: DDNSConfig? ->
                if (ddnsConfig != null)
                    (findViewById<View>(IdRes2.item_view_ddns) as CommonItemView).
                    showRightContent(ddnsConfig.getAlias())
                else
                    (findViewById<View>(IdRes2.item_view_ddns) as CommonItemView).
                    showRightContent(getString(StringRes.remote_config_third_ddns_tip))
            }
        mUPnPVM.showLoading.observe(this) { show: Boolean ->
            showWaiting(
                show
            )
        }
        mUPnPVM.toastTip
            .observe(
                this
            ) { tip: Int -> showToast(tip) }
        // A null response is ignored, leaving the switch and the stored uPnPResponse unchanged.
        mUPnPVM.getUPnPResponse()
            .observe(this) { upnpResponse: UPnPResponse? ->
                upnpResponse ?: return@observe
                findViewById<CommonItemView>(IdRes2.item_view_upnp).showSwitch(true, upnpResponse.enable)
                this.uPnPResponse = upnpResponse
            }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 5050 reloads the alias; a cancelled editor leaves the row as
        // it was.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                5050 -> {
                    mDDNSConfigViewModel.queryDDNSConfigFromDB(device)
                }
            }
        }
    }
    override fun onClick(view: View?) {
        // A null view maps to -1, which matches no branch.
        when (view?.id ?: -1) {
            IdRes2.title_left_image -> finish()
            IdRes2.item_view_ddns ->{
                device?.let {
                    if (it.id >= 1000000) {
                        DHPerformanceEngine.uploadEventReport(
                            this,
                            DHPerformanceEngine.EventID.account_device_add_ddns.toString()
                        )
                    } else {
                        DHPerformanceEngine.uploadEventReport(
                            this,
                            DHPerformanceEngine.EventID.local_device_add_ddns.toString()
                        )
                    }
                }
                // The waiting dialog is shown before the request; a null or empty result opens
                // nothing.
                showWaiting(true)
                mDDNSConfigViewModel.getDDNSConfig(device) { arrayList: ArrayList<DDNSConfig>? ->
                    if (arrayList != null && arrayList.isNotEmpty()) {
                        RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                            .withSerializable("device", device)
                            .withSerializable("ddns_info", arrayList)
                            .navigation(this, 5050)
                    }
                }
            }
        }
    }
}
