/*
 * Lists network-setting rows for a device and opens the matching settings screen when a row is
 * tapped. onCreate sets up the title, attaches the row click handlers, and then reads the device
 * and hides rows. The wired and cellular rows are always hidden, and the Wi-Fi row stays visible
 * only when the cloud device reports the WLAN ability. The wired, Wi-Fi and cellular screens
 * receive only the deviceSN string forwarded from this activity's own intent, while the MTU screen
 * receives the whole Device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetworkSettingCellularActivity
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcWiredNetWorkSettingActivity
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.MTUSettingActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class NetWorkSettingActivity : BaseActivity() {
    /**
     * Assigned in initData after the click handlers are attached. The MTU handler reads it only
     * when tapped, and by then it is set.
     */
    lateinit var device: Device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_network_setting)
        initView()
        bindEvent()
        initData()
    }

    private fun bindEvent() {
        this.findViewById<DHBasicTextView>(IdRes2.dbtv_wired_network_setting).setOnClickListener { v ->
            val intent = Intent()
            // getIntent() is needed because the local intent variable shadows the activity's
            // intent property. A missing deviceSN is forwarded as null.
            intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
            intent.setClass(this@NetWorkSettingActivity, ArcWiredNetWorkSettingActivity::class.java)
            goToActivity(intent)
        }
        this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_wifi).setOnClickListener { v ->
            val intent = Intent()
            intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
            intent.setClass(this@NetWorkSettingActivity, DeviceWifiConfigListActivity::class.java)
            goToActivity(intent)
        }

        this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_cellular)
            .setOnClickListener { v: View? ->
                val intent = Intent()
                intent.putExtra("deviceSN", getIntent().getStringExtra("deviceSN"))
                intent.setClass(
                    this@NetWorkSettingActivity,
                    ArcNetworkSettingCellularActivity::class.java
                )
                goToActivity(intent)
            }
        this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_mtu).setOnClickListener { v: View? ->
            val intent = Intent()
            intent.putExtra("device", device)
            intent.setClass(this@NetWorkSettingActivity, MTUSettingActivity::class.java)
            goToActivity(intent)
        }
    }

    private fun initData() {
        // Throws if the intent carries no Device under "device", because the cast is to a non-null
        // type.
        device = getIntent().getSerializableExtra("device") as Device
        // The wired and cellular rows are hidden in every case, whatever the device.
        this.findViewById<DHBasicTextView>(IdRes2.dbtv_wired_network_setting).visibility =
            View.GONE
        this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_cellular).visibility =
            View.GONE
        // A missing cloud device and a cloud device without WLAN both hide the Wi-Fi row.
        if (device.cloudDevice != null) {
            this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_wifi).visibility =
                if ((device.cloudDevice?.hasAbility("WLAN") == true)) View.VISIBLE else View.GONE
        } else {
            this.findViewById<DHBasicTextView>(IdRes2.dbtv_network_setting_wifi).visibility =
                View.GONE
        }
    }

    private fun initView() {
        this.findViewById<CommonTitle>(IdRes2.network_setting_title)
            .initView(DrawableRes2.mobile_common_title_back, 0, StringRes.text_network_setting)
        this.findViewById<CommonTitle>(IdRes2.network_setting_title)
            .setOnTitleClickListener { which ->
                when (which) {
                    // Only tag 0 closes the screen; other tags fall through to the empty branch.
                    0 -> finish()
                    else -> {}
                }
            }
    }
}
