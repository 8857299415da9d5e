/*
 * Offers a network settings menu with wired, Wi-Fi and cellular entries, each opening its own
 * screen. Each entry forwards the deviceSN extra from this screen's intent. initData reads a
 * Device extra to decide whether the cellular entry is shown, and whether wired and cellular are
 * dimmed and disabled when the device reports it is offline. onCreate binds click listeners before
 * initData, so hidden or disabled entries still keep their listeners.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import res.StringRes2

class ArcNetWorkSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes2.activity_arc_network_setting)
        initView()
        bindEvent()
        initData()
    }

    private fun initView() {
        findViewById<CommonTitle>(IdRes2.arc_network_setting_title).run {
            initView(DrawableRes2.mobile_common_title_back, 0, StringRes2.text_network_setting)
            setOnTitleClickListener {
                when (it) {
                    0 -> finish()
                }
            }
        }
    }

    private fun bindEvent() {
        findViewById<DHBasicTextView>(IdRes2.dbtv_arc_wired_network_setting).setOnClickListener {
            val intent = Intent().apply {
                // Only deviceSN is forwarded, so the target screens do not receive the Device
                // object this screen reads in initData.
                putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
                setClass(this@ArcNetWorkSettingActivity, ArcWiredNetWorkSettingActivity::class.java)
            }
            goToActivity(intent)
        }
        findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_wifi).setOnClickListener {
            val intent = Intent().apply {
                putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
                setClass(this@ArcNetWorkSettingActivity, DeviceWifiConfigListActivity::class.java)
            }
            goToActivity(intent)
        }
        findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_cellular).setOnClickListener {
            val intent = Intent().apply {
                putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
                setClass(this@ArcNetWorkSettingActivity, ArcNetworkSettingCellularActivity::class.java)
            }
            goToActivity(intent)
        }
    }

    private fun initData() {
        // The cast to a non-null Device throws if the "device" extra is missing, so every caller
        // must supply it.
        var device: Device = getIntent().getSerializableExtra("device") as Device
        // Together with the next block, this leaves the cellular entry visible only when the
        // device has the SIMCA ability and its model does not contain the listed model string.
        if(!device!!.cloudDevice.hasAbility("SIMCA")) {
            findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_cellular).setVisibility(View.GONE)
        }
        var deviceModel = device.cloudDevice.getDeviceModel()
        // A matching model hides the cellular entry even when the SIMCA ability is present.
        if(deviceModel.contains("DHI-ARC3000H-W2")) {
            findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_cellular).setVisibility(View.GONE)
        } else if(device.cloudDevice.hasAbility("SIMCA")) {
            findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_cellular).setVisibility(View.VISIBLE)
        }
        var isOnlineStr = device.cloudDevice.getIsOnline()
        // The comparison ignores case, so "FALSE" also disables, while any other value, including
        // null, leaves the entries enabled. The Wi-Fi entry stays enabled even when the device is
        // offline.
        if("false".equals(isOnlineStr, ignoreCase = true)) {
            var dbtv1 = findViewById<DHBasicTextView>(IdRes2.dbtv_arc_wired_network_setting)
            dbtv1.setEnabled( false )
            // Half alpha gives disabled entries a dimmed look, since setEnabled alone only blocks
            // clicks.
            dbtv1.setAlpha( 0.5f )
            var dbtv2 = findViewById<DHBasicTextView>(IdRes2.dbtv_arc_network_setting_cellular)
            dbtv2.setEnabled( false )
            dbtv2.setAlpha( 0.5f )
        }
    }
}
