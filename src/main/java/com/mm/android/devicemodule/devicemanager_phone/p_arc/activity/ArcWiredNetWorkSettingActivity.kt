/*
 * Shows and edits the wired network settings of a device and hands them to a presenter to save.
 * The presenter is built in initPresenter, receives the launch intent and loads the current config
 * in initData, and sends the config back through showNetworkInfo, which fills the fields. Pressing
 * save reads the fields into an ArcWiredNetWorkBean and passes it to saveWiredNetwork. The DHCP
 * switch enables or disables the address fields. Every view is reached through findCachedView,
 * which keeps found views in viewCache.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.LinearLayout

import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import app.contract.IArcWiredNetWorkView
import app.contract.WiredNetworkPresenter
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class ArcWiredNetWorkSettingActivity<T : WiredNetworkPresenter> : BaseMvpActivity<T>(), IArcWiredNetWorkView {
    /**
     * Holds views already found, keyed by view id, so repeat lookups skip findViewById; only found
     * views are stored.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun closePage() {
        finish()
    }

    /**
     * A null bean leaves the fields unchanged. dnsServers must hold at least two entries, because
     * indexes 0 and 1 are read directly.
     */
    override fun showNetworkInfo(bean: ArcWiredNetWorkBean?) {
        if (bean!=null){
            findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected=bean.isDhcpEnable
            findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.setText(bean.ipAddress)
            findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.setText(bean.subnetMask)
            findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.setText(bean.defaultGateway)
            findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.setText(bean.dnsServers[0])
            findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.setText(bean.dnsServers[1])
            // Runs after the texts are filled so the enabled state and alpha of the fields match
            // the loaded DHCP flag.
            setDhcpState(bean.isDhcpEnable)
        }
    }

    override fun initData() {
        // The intent is given to the presenter before loadConfig is requested.
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadConfig()
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_wired_network_setting)
    }

    override fun initPresenter() {
        // The concrete presenter is cast to T without a check. initData uses mPresenter, so it
        // depends on this assignment having run.
        mPresenter = com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WiredNetworkPresenter(this, this) as T

    }

    override fun initView() {
        findCachedView<CommonTitle>(IdRes2.arc_wired_network_setting_title)!!.initView(DrawableRes2.mobile_common_title_back, StringRes.common_save, StringRes.smartconfig_step1)
        // Click code 0 closes the page and code 2 saves; other codes do nothing.
        findCachedView<CommonTitle>(IdRes2.arc_wired_network_setting_title)!!.setOnTitleClickListener { t ->
            when (t) {
                0 -> {
                   finish()
                }
                2 -> {
                    val bean = ArcWiredNetWorkBean()

                    // With DHCP selected, the fields are copied as they are, with no IP check.
                    // Otherwise all five fields must pass the check below.
                    if (findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected){
                        with(bean){
                            // Always true on this branch, since it is the same selected state just
                            // tested.
                            isDhcpEnable = findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected
                            ipAddress = findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.text.toString().trim()
                            subnetMask = findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.text.toString().trim()
                            defaultGateway = findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.text.toString().trim()
                            dnsServers = arrayListOf()
                            dnsServers.add(findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.text.toString().trim())
                            dnsServers.add(findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.text.toString().trim())
                        }
                        mPresenter.saveWiredNetwork(bean)
                    }else{
                        // If any of IP, subnet, gateway, DNS1 or DNS2 fails StringHelper.isIP, a
                        // toast is shown and the handler returns without saving.
                        if (!StringHelper.isIP(findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.text.toString().trim())
                            ||!StringHelper.isIP(findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.text.toString().trim())
                                ||!StringHelper.isIP(findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.text.toString().trim())
                                ||!StringHelper.isIP(findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.text.toString().trim())
                                ||!StringHelper.isIP(findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.text.toString().trim()))
                        {
                            showToastInfo(StringRes.ip_not_right2, 0)
                            return@setOnTitleClickListener
                        }
                        with(bean){
                            // Always false on this branch.
                            isDhcpEnable = findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected
                            ipAddress = findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.text.toString().trim()
                            subnetMask = findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.text.toString().trim()
                            defaultGateway = findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.text.toString().trim()
                            dnsServers = arrayListOf()
                            dnsServers.add(findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.text.toString().trim())
                            dnsServers.add(findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.text.toString().trim())
                        }
                        mPresenter.saveWiredNetwork(bean)
                    }
                }
            }
        }
        findCachedView<CommonTitle>(IdRes2.arc_wired_network_setting_title)!!.setTextColorRight(ColorRes.color_common_default_main_bg)

        // Inverts the switch's current selected state and applies it, so each tap flips DHCP on or
        // off.
        findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.setRightIconClickListener {
            val select = !findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected
            setDhcpState(select)
        }
    }

    /**
     * 设置dhcp状态，并且联动相关输入框状态
     */
    private fun setDhcpState(select:Boolean){
        findCachedView<DHBasicTextView>(IdRes2.dhcp_item)!!.rightIvView.isSelected = select
        if (select){
            findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.ip_item)!!.alpha = 0.5f
            findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.subnet_item)!!.alpha = 0.5f
            findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.gateway_item)!!.alpha = 0.5f
            findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.dns1_item)!!.alpha = 0.5f
            findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.dns2_item)!!.alpha = 0.5f
            findCachedView<ClearPasswordEditText>(IdRes2.mac_edit)!!.isEnabled = false
            findCachedView<LinearLayout>(IdRes2.mac_item)!!.alpha = 0.5f
        }else{
            findCachedView<ClearPasswordEditText>(IdRes2.ip_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.ip_item)!!.alpha = 1f
            findCachedView<ClearPasswordEditText>(IdRes2.subnet_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.subnet_item)!!.alpha = 1f
            findCachedView<ClearPasswordEditText>(IdRes2.gateway_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.gateway_item)!!.alpha = 1f
            findCachedView<ClearPasswordEditText>(IdRes2.dns1_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.dns1_item)!!.alpha = 1f
            findCachedView<ClearPasswordEditText>(IdRes2.dns2_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.dns2_item)!!.alpha = 1f
            findCachedView<ClearPasswordEditText>(IdRes2.mac_edit)!!.isEnabled = true
            findCachedView<LinearLayout>(IdRes2.mac_item)!!.alpha = 1f
        }
    }

    /**
     * 查找视图并缓存，未找到时不缓存
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(res: Int): V? {
        var view = viewCache[res]
        if (view == null) {
            view = findViewById(res)
            if (view != null) {
                viewCache[res] = view
            }
        }
        return view as V?
    }
}
