/*
 * Runs a device-add step where the user turns UPnP on or off and can open DDNS setup before
 * finishing. onCreate wires the views first, then initData reads the "device" and "bundle_key"
 * extras and picks the UPnP view model, and only then are the DDNS LiveData observed. A non-empty
 * DDNS config list opens the config screen under request code 5050, and a successful return
 * re-queries the configs from the database. The finish buttons send the chosen UPnP state through
 * the picked view model and then close with the caller's bundle, open the main screen, or ask for
 * linked channels.
 */
package com.mm.android.deviceaddphone.p_ddns

import router.RouteNavigator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProvider
import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringRes
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.viewmodel.DDNSConfigViewModel
import com.mm.android.mobilecommon.viewmodel.UPnP.BaseUPnPViewModel
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPDCouldViewModel
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPLocalViewModel
import com.mm.android.mobilecommon.widget.CommonItemView
import sdk.AppContext

class DeviceDDNSSettingActivity : BaseActivity(), View.OnClickListener {
    private var device: Device? = null
    private var bundleExtra: Bundle? = null
    /**
     * Held only in this field until a finish button sends it; it starts true, so the switch first
     * shows as on.
     */
    private var upnpEnabled: Boolean = true
    private lateinit var ddnsConfigViewModel: DDNSConfigViewModel
    private lateinit var upnpViewModel: BaseUPnPViewModel
    /**
     * Backing store for getCachedView, keyed by view id; only views that were found get stored.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_device_ddns_setting)
        ddnsConfigViewModel = ViewModelProvider(this).get(DDNSConfigViewModel::class.java)
        // initData must run after initView because it edits cached views, and before any click
        // because onClick reads upnpViewModel, a lateinit property assigned only in initData.
        initView()
        initData()
        observeViewModel()
    }

    private fun initView() {
        val titleCenterTextView = getCachedView<TextView>(IdRes2.title_center)!!
        titleCenterTextView.setText(StringRes.device_add_title)

        val backImageView = getCachedView<ImageView>(IdRes2.title_left_image)!!
        backImageView.setBackgroundResource(DrawableRes2.title_btn_back)
        backImageView.setOnClickListener { onBackPressed() }

        val upnpItemView = getCachedView<CommonItemView>(IdRes2.item_view_upnp)!!
        upnpItemView.showSwitch(true, upnpEnabled)
        upnpItemView.setOnCommonItemClickListener(object :
            CommonItemView.OnCommonItemClickListener {
            override fun onSwitchClick(enabled: Boolean) {
                // The switch is redrawn with the inverse of the value passed in, and that same
                // inverse is stored, so the view and upnpEnabled stay in agreement.
                getCachedView<CommonItemView>(IdRes2.item_view_upnp)!!.showSwitch(true, !enabled)
                setUpnpEnabled(!enabled)
            }

            override fun onTitleRightIconClick() {
                AppContext.getUiActionProvider()
                    .sendRankRequest(
                        this@DeviceDDNSSettingActivity,
                        "https://docs.example/test/UPnP%E8%AF%B4%E6%98%8E.pdf",
                        getString(StringRes.remote_net_setting_upnp)
                    )
            }
        })

        getCachedView<TextView>(IdRes2.tv_ddns)!!.setOnClickListener(this)
        getCachedView<ImageView>(IdRes2.iv_ddns_help)!!.setOnClickListener(this)
        getCachedView<TextView>(IdRes2.tv_done)!!.setOnClickListener(this)
        getCachedView<TextView>(IdRes2.tv_go_home)!!.setOnClickListener(this)
    }

    private fun initData() {
        if (intent.hasExtra("device")) {
            device = intent.getSerializableExtra("device") as Device?
        }
        if (intent.hasExtra("bundle_key")) {
            bundleExtra = intent.getBundleExtra("bundle_key")
        }
        // The same model test decides the tv_done action in onClick. For example, a cloud device
        // whose model is "xnvr-4" (it contains "NVR" ignoring case) and that has the "DHPenetrate"
        // ability shows the home button and the add-channel label. Any other device, including one
        // with no cloudDevice, hides the home button and shows the step label.
        if (device?.cloudDevice != null) {
            if (device!!.cloudDevice.deviceModel.contains("NVR", ignoreCase = true)
                && device!!.cloudDevice.hasAbility("DHPenetrate")
            ) {
                getCachedView<TextView>(IdRes2.tv_go_home)!!.visibility = View.VISIBLE
                getCachedView<TextView>(IdRes2.tv_done)!!.setText(StringRes.device_add_add_channel)
            } else {
                getCachedView<TextView>(IdRes2.tv_go_home)!!.visibility = View.GONE
                getCachedView<TextView>(IdRes2.tv_done)!!.setText(StringRes.smartconfig_step3)
            }
        } else {
            getCachedView<TextView>(IdRes2.tv_go_home)!!.visibility = View.GONE
            getCachedView<TextView>(IdRes2.tv_done)!!.setText(StringRes.smartconfig_step3)
        }
        // Ids from 1000000 up belong to account (cloud) devices, lower ones to local devices
        upnpViewModel = if (device?.let { it.id >= 1000000 } == true) {
            ViewModelProvider(this).get(UPnPDCouldViewModel::class.java)
        } else {
            ViewModelProvider(this).get(UPnPLocalViewModel::class.java)
        }
    }

    private fun observeViewModel() {
        // This observer holds the file's only hide call, so it also has to close the wait dialog
        // that the tv_ddns click opens directly.
        ddnsConfigViewModel.showLoading.observe(this) { show ->
            if (show) {
                showProgressDialog(StringRes.common_msg_wait, false)
            } else {
                hideProgressDialogFragment()
            }
        }
        ddnsConfigViewModel.toastTip.observe(this) { resId ->
            showToast(resId)
        }
        ddnsConfigViewModel.ddnsConfigListLiveData.observe(this) { ddnsConfigs ->
            if (ddnsConfigs != null && ddnsConfigs.size > 0) {
                RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                    .withSerializable("device", device)
                    .withSerializable("ddns_info", ddnsConfigs)
                    .navigation(this, 5050)
            }
        }
    }

    fun setUpnpEnabled(enabled: Boolean) {
        upnpEnabled = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both ways of opening the config screen use 5050, so this matches either one; a cancel
        // leaves the shown data as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 5050) {
            ddnsConfigViewModel.queryDDNSConfigFromDB(device)
        }
    }

    /**
     * Back from the hardware key and from the title-bar arrow both go through finishWithResult, so
     * a caller that passed "bundle_key" still gets its bundle.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes2.tv_ddns -> {
                device?.let {
                    // Same threshold as in initData: id 1000000 sends the account event and 999999
                    // the local one. A null device sends no event, but the fetch below still runs.
                    if (it.id >= 1000000) {
                        DHPerformanceEngine.uploadEventReport(
                            this@DeviceDDNSSettingActivity,
                            DHPerformanceEngine.EventID.account_device_add_ddns.toString()
                        )
                    } else {
                        DHPerformanceEngine.uploadEventReport(
                            this@DeviceDDNSSettingActivity,
                            DHPerformanceEngine.EventID.local_device_add_ddns.toString()
                        )
                    }
                }
                showProgressDialog(StringRes.common_msg_wait, false)
                // On a non-empty result this callback opens the config screen the same way as the
                // ddnsConfigListLiveData observer, with the same request code.
                ddnsConfigViewModel.getDDNSConfig(device) { ddnsConfigs ->
                    if (!ddnsConfigs.isNullOrEmpty()) {
                        RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                            .withSerializable("device", device)
                            .withSerializable("ddns_info", ddnsConfigs)
                            .navigation(this@DeviceDDNSSettingActivity, 5050)
                    }
                }
            }

            IdRes2.iv_ddns_help -> AppContext.getUiActionProvider()
                .sendRankRequest(
                    this,
                    "https://docs.example/test/DDNS%E8%AF%B4%E6%98%8E.pdf",
                    getString(StringRes.remote_net_setting_third_ddns)
                )

            IdRes2.tv_done -> {
                if (device?.cloudDevice != null) {
                    if (device!!.cloudDevice.deviceModel.contains("NVR", ignoreCase = true)
                        && device!!.cloudDevice.hasAbility("DHPenetrate")
                    ) {
                        ddnsConfigViewModel.getLinkedChannels(device)
                    } else {
                        finishWithResult()
                    }
                } else {
                    finishWithResult()
                }
                // Sent after the branch in every case, even after finishWithResult, because finish
                // only marks the activity to close and this method keeps running.
                upnpViewModel.setUPnPStatusAsync(device, upnpEnabled)
            }

            IdRes2.tv_go_home -> {
                // Unlike the done path, this does not finish the activity or set a result. It only
                // posts the refresh event and opens the main screen.
                goHome()
                upnpViewModel.setUPnPStatusAsync(device, upnpEnabled)
            }
        }
    }

    private fun goHome() {
        DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent()
        RouteNavigator.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation()
    }

    private fun finishWithResult() {
        // Without a "bundle_key" extra no result is set and the screen just closes.
        // With it, the original bundle is handed back unchanged.
        if (intent.hasExtra("bundle_key")) {
            // This local val shadows the activity's intent; the hasExtra check above it still
            // reads the activity's own intent.
            val intent = Intent()
            intent.putExtra("bundle_key", bundleExtra)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    fun <T : View> getCachedView(@IdRes viewId: Int): T? {
        // A missing id gives null and is not cached, so it is looked up again on every call; the
        // callers here apply !!, which throws in that case.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        // The cast is unchecked, so a view of the wrong type fails only where the caller uses it
        // as T.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }
}
