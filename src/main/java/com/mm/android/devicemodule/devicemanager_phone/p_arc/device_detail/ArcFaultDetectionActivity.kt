/*
 * Shows which fault-detection alarms a device supports and lets the user turn each one on or off.
 * The device serial number and capabilities come from the launching intent. The capabilities
 * decide which of the five rows become visible, and the presenter fills in their current settings
 * through showFaultConfig. A tap does not flip a row by itself: it asks the presenter to save the
 * opposite of the row's shown state, and the row flips only when onFaultConfigSaved returns the
 * same catalog key. The key strings are what link each save request to its callback.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.view.View
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmFaultPresenter
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import app.contract.AlarmFaultOps
import app.contract.AlarmFaultView
import app.res2.DrawableRes2
import resources.IdRes2
import resources.LayoutRes
import resources.StringRes

class ArcFaultDetectionActivity<T : AlarmFaultOps> :
    BaseMvpActivity<T>(), AlarmFaultView {
    private var titleBar: CommonTitle? = null
    private var deviceSn: String? = null

    private var powerFaultView: DHBasicTextView? = null
    private var chassisIntrusionView: DHBasicTextView? = null
    private var p2pOfflineView: DHBasicTextView? = null
    private var wiredAndWifiView: DHBasicTextView? = null
    private var mobileNetFaultView: DHBasicTextView? = null

    /**
     * These catalog keys are sent with each save request, and onFaultConfigSaved compares the
     * returned catalog against the same exact strings, so each key must match what the callback
     * reports.
     */
    private val powerFaultKey = "powerFault"
    private val chassisIntrusionKey = "chassisIntrusion"
    private val p2pOfflineKey = "p2POffline"
    private val wiredAndWifiKey = "wiredAndWifi"
    private val mobileNetFaultKey = "mobileNetFault"

    override fun initLayout() {
        setContentView(LayoutRes.activity_fault_detection)
    }

    override fun initData() {
        // Both extras are required: a missing deviceSN fails at the !! on the presenter call
        // below, and a missing deviceCaps fails at the non-null cast.
        deviceSn = intent.getStringExtra("deviceSN")
        val caps = intent.getSerializableExtra("deviceCaps") as DeviceCaps
        // The rows are looked up in initView; if that has not run yet, the ?. calls in these steps
        // do nothing.
        showSupportedFaultItems(caps)
        initClickListeners()
        mPresenter.loadFaultBean(deviceSn!!)
    }

    override fun initPresenter() {
        mPresenter = AlarmFaultPresenter(this, this) as T
    }

    override fun initView() {
        titleBar = findViewById(IdRes2.title)
        //详细故障检测
        initTitle()

        powerFaultView = findViewById(IdRes2.power_fault_enable)
        chassisIntrusionView = findViewById(IdRes2.chassis_intrusion_enable)
        p2pOfflineView = findViewById(IdRes2.p2p_offline_enable)
        wiredAndWifiView = findViewById(IdRes2.wifi_fault_enable)
        mobileNetFaultView = findViewById(IdRes2.mobile_net_fault_enable)
    }

    private fun initTitle() {
        titleBar!!.let {
            it.initView(
                DrawableRes2.mobile_common_title_back, 0,
                0
            )
            it.setTitleTextCenter(getString(StringRes.fault_detection))
            it.setOnTitleClickListener { v ->
                onTitleBackClick(v)
            }
        }
    }

    private fun initClickListeners() {
        powerFaultView?.setRightIconClickListener { onPowerFaultClick(it) }
        chassisIntrusionView?.setRightIconClickListener { onChassisIntrusionClick(it) }
        p2pOfflineView?.setRightIconClickListener { onP2pOfflineClick(it) }
        wiredAndWifiView?.setRightIconClickListener { onWiredAndWifiClick(it) }
        mobileNetFaultView?.setRightIconClickListener { onMobileNetFaultClick(it) }
    }

    private fun onPowerFaultClick(view: View) {
        // The request asks for the inverse of what is shown, so a row that shows selected sends
        // false. The row keeps its old look until the save callback arrives.
        var isSelect = powerFaultView?.rightIvSelect!!
        mPresenter.saveFaultConfig(deviceSn!!, powerFaultKey, !isSelect)
    }

    private fun onChassisIntrusionClick(view: View) {
        var isSelect = chassisIntrusionView?.rightIvSelect!!
        mPresenter.saveFaultConfig(deviceSn!!, chassisIntrusionKey, !isSelect)
    }

    private fun onP2pOfflineClick(view: View) {
        var isSelect = p2pOfflineView?.rightIvSelect!!
        mPresenter.saveFaultConfig(deviceSn!!, p2pOfflineKey, !isSelect)
    }

    private fun onWiredAndWifiClick(view: View) {
        var isSelect = wiredAndWifiView?.rightIvSelect!!
        mPresenter.saveFaultConfig(deviceSn!!, wiredAndWifiKey, !isSelect)
    }

    private fun onMobileNetFaultClick(view: View) {
        var isSelect = mobileNetFaultView?.rightIvSelect!!
        mPresenter.saveFaultConfig(deviceSn!!, mobileNetFaultKey, !isSelect)
    }

    /**
     * Only id 0 is handled, and it closes the screen; every other id is ignored.
     */
    private fun onTitleBackClick(v: Int) {
        when (v) {
            0 -> {
                finish()
            }
        }
    }

    /**
     * Rows are matched by substring, so an item such as "PowerFaultX" still reveals the power row,
     * and one item can reveal several rows if it contains several names. Rows are only made
     * visible here, never hidden, and items that match no name change nothing.
     */
    private fun showSupportedFaultItems(caps: DeviceCaps) {
        for (supFaultDetectionItem: String in caps.supFaultDetectionItems) {
            if (supFaultDetectionItem.contains("PowerFault")) {
                powerFaultView?.visibility = View.VISIBLE
            }
            if (supFaultDetectionItem.contains("ChassisIntruded")) {
                chassisIntrusionView?.visibility = View.VISIBLE
            }
            if (supFaultDetectionItem.contains("CloudPlatform")) {
                p2pOfflineView?.visibility = View.VISIBLE
            }
            if (supFaultDetectionItem.contains("WiredAndWifiNetworkFailure")) {
                wiredAndWifiView?.visibility = View.VISIBLE
            }
            if (supFaultDetectionItem.contains("MobileNetworkFailure")) {
                mobileNetFaultView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * All five rows are overwritten from the loaded bean, including rows that stayed invisible.
     */
    override fun showFaultConfig(entity: AlarmBoxFaultBean) {
        powerFaultView?.rightIvSelect = entity.powerFaultEnable
        chassisIntrusionView?.rightIvSelect = entity.chassisIntrusionEnable
        p2pOfflineView?.rightIvSelect = entity.p2pOfflineEnable
        wiredAndWifiView?.rightIvSelect = entity.wifiFaultEnable
        mobileNetFaultView?.rightIvSelect = entity.mobileNetFaultEnable
    }

    /**
     * The matching row is flipped, which is the change the click asked for; an unknown catalog
     * changes nothing. Because the row is flipped rather than set, two successful saves for one
     * key return it to where it started.
     */
    override fun onFaultConfigSaved(faultCfgCatalog: String) {
        if (faultCfgCatalog == powerFaultKey) {
            powerFaultView?.rightIvSelect = !powerFaultView?.rightIvSelect!!
        } else if (faultCfgCatalog == chassisIntrusionKey) {
            chassisIntrusionView?.rightIvSelect = !chassisIntrusionView?.rightIvSelect!!
        } else if (faultCfgCatalog == p2pOfflineKey) {
            p2pOfflineView?.rightIvSelect = !p2pOfflineView?.rightIvSelect!!
        } else if (faultCfgCatalog == wiredAndWifiKey) {
            wiredAndWifiView?.rightIvSelect = !wiredAndWifiView?.rightIvSelect!!
        } else if (faultCfgCatalog == mobileNetFaultKey) {
            mobileNetFaultView?.rightIvSelect = !mobileNetFaultView?.rightIvSelect!!
        }
    }

}
