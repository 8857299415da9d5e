/*
 * Shows a device's UPnP settings and lets the user edit them: a master enable switch above a list
 * of port mappings. On create it picks a cloud or local view model by device id and registers its
 * LiveData observers, and only then sends the status request. On the local path, CFG_UPNP_INFO is
 * turned into the shared list, a port-status query follows, and its answer marks each entry as
 * working; the cloud path delivers a UPnPResult that already holds the list. Toggles change the
 * stored objects in place, and Save sends them all to setUPnPEnable.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import app.res2.StringRes
import com.company.NetSDK.CFG_UPNP_INFO
import com.company.NetSDK.NET_GET_UPNPSTATUS_INFO
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig
import com.mm.android.mobilecommon.entity.wifi.UPnPResult
import com.mm.android.mobilecommon.viewmodel.UPnP.BaseUPnPViewModel
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPDCouldViewModel
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPLocalViewModel
import com.mm.android.mobilecommon.widget.CommonItemView

class UPnPConfigActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initData, which has to run before observeViewModel and initView because both use
     * it.
     */
    private lateinit var viewModel: BaseUPnPViewModel
    private var device: Device? = null

    /**
     * Set only by the local path and null on the cloud path; the master switch edits it in place
     * before it is saved.
     */
    private var upnpInfo: CFG_UPNP_INFO? = null

    /**
     * Shared with the adapter; row toggles change its entries in place, and each new config
     * replaces the whole list.
     */
    private var configList: List<UPnPConfig> = arrayListOf()

    private val adapter: UPnPConfigAdapter by lazy { UPnPConfigAdapter() }
    /**
     * Set only by the cloud path; the master switch edits its enable flag in place.
     */
    private var upnpResult: UPnPResult? = null

    /**
     * Reads only the first nReturnTable entries, capped by the table's real size; for example,
     * nReturnTable 5 with a 3-element table gives 3 items.
     */
    private fun buildConfigList(data: CFG_UPNP_INFO): ArrayList<UPnPConfig> =
        arrayListOf<UPnPConfig>().apply {
            data.pstuMapTable.let {
                for (index in 0 until data.nReturnTable) {
                    if (index < it.size) {
                        this.add(
                            UPnPConfig().apply {
                                this.enable = it[index].bEnable
                                this.innerPort = it[index].nInnerPort.toString()
                                // The SDK's fixed-size name is padded with NULs after the text.
                                this.name = it[index].szServiceName.toString(Charsets.UTF_8).trimEnd('\u0000')
                                this.serviceType = it[index].emServiceType
                            }
                        )
                    }
                }
            }
        }

    override fun onClick(view: View?) {
        // A null view becomes -1, which matches no branch.
        when (view?.id ?: -1) {
            IdRes2.title_left_image -> {
                onBackPressed()
            }
            IdRes2.title_right_text -> {
                viewModel.setUPnPEnable(device, upnpInfo, configList, upnpResult)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_upnp_config)
        initData()
        observeViewModel()
        initView()
    }

    private fun initData() {
        device = intent.getSerializableExtra("device") as Device?
        // Device ids from 1000000 up use the cloud view model, lower ones the local one
        viewModel = if ((device?.id ?: -1) >= 1000000) {
            ViewModelProvider(this).get(UPnPDCouldViewModel::class.java)
        } else {
            ViewModelProvider(this).get(UPnPLocalViewModel::class.java)
        }
    }

    private fun initView() {
        findViewById<TextView>(IdRes2.title_center).text =
            resources.getString(StringRes.remote_net_setting_upnp)
        findViewById<ImageView>(IdRes2.title_left_image).apply {
            setBackgroundResource(DrawableRes2.title_manage_back_btn)
            setOnClickListener(this@UPnPConfigActivity)
        }
        findViewById<ImageView>(IdRes2.title_right_image).visibility = View.INVISIBLE
        findViewById<TextView>(IdRes2.title_right_text).apply {
            this.text = this.resources.getString(StringRes.common_save)
            this.visibility = View.VISIBLE
            setOnClickListener(this@UPnPConfigActivity)
        }
        findViewById<CommonItemView>(IdRes2.item_view_upnp_enable).setOnCommonItemClickListener(
            object :
                CommonItemView.OnCommonItemClickListener {
                // isChecked is the state before the click, so the new state is its inverse;
                // whichever holder is non-null takes that value for Save.
                override fun onSwitchClick(isChecked: Boolean) {
                    findViewById<CommonItemView>(IdRes2.item_view_upnp_enable).showSwitch(
                        true,
                        !isChecked
                    )
                    upnpInfo?.let { it.bEnable = !isChecked }
                    upnpResult?.let {
                        it.enable = !isChecked
                    }
                }

            })
        findViewById<RecyclerView>(IdRes2.rv_upnp).apply {
            layoutManager = LinearLayoutManager(this@UPnPConfigActivity)
            adapter = this@UPnPConfigActivity.adapter
        }
        // Flips only the tapped entry and redraws the list; nothing reaches the device until Save.
        adapter.setItemClickListener { _, _, index ->
            configList[index].enable = !configList[index].enable
            adapter.refreshDatas(configList)
        }
        // The loading state stays on the master switch until a config arrives through the
        // observers.
        findViewById<CommonItemView>(IdRes2.item_view_upnp_enable).showLoading(true)
        viewModel.getUPnPStatus(device)
    }

    /**
     * An entry is working when the status at the same index equals 1, and entries past the status
     * array keep their old value; for example, statuses [1,0] over 3 entries give true, false and
     * an unchanged third.
     */
    private fun applyPortStatus(data: NET_GET_UPNPSTATUS_INFO, list: List<UPnPConfig>) {
        val size = list.size
        for (i in 0 until size) {
            if (i < data.pemPortMapStatus.size) {
                list[i].working = data.pemPortMapStatus[i] == 1
            }
        }
    }

    private fun observeViewModel() {
        viewModel.showLoading.observe(this) {
            setLoading(it)
        }
        viewModel.toastTip.observe(this) {
            showToast(it)
        }
        // Local path: update the switch, rebuild the list, then query port status, whose answer
        // arrives in mLocalUPnPStatus.
        viewModel.mLocalUPnPConfig.observe(this) {
            findViewById<CommonItemView>(IdRes2.item_view_upnp_enable).showSwitch(
                true,
                it.bEnable
            )
            configList = buildConfigList(it)
            viewModel.queryDeviceStateUpnp(device, it)
            upnpInfo = it
        }
        // Port status changes the current list in place, so it must come after the config has
        // built that list.
        viewModel.mLocalUPnPStatus.observe(this) {
            applyPortStatus(it, configList)
            adapter.refreshDatas(configList)
        }
        // A successful save closes the screen; a failed one keeps it open so the user can retry.
        viewModel.mSetUPnPEnableResult.observe(this) {res ->
            if (res) {
                Toast.makeText(this, getString(StringRes.emap_save_success), Toast.LENGTH_SHORT).show()
                onBackPressed()
            } else {
                Toast.makeText(this, getString(StringRes.emap_save_failed), Toast.LENGTH_SHORT).show()
            }
        }
        // Cloud path; upnpConfigs must be non-null, because the `!!` throws otherwise.
        viewModel.mUPnPConfig.observe(this) {
            findViewById<CommonItemView>(IdRes2.item_view_upnp_enable).showSwitch(
                true,
                it.enable
            )
            configList = it.upnpConfigs!!
            adapter.refreshDatas(configList)
            upnpResult = it
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgressDialog(StringRes.common_msg_wait, false)
        } else {
            hideProgressDialogFragment()
        }
    }
}
