/*
 * Lets the user edit a part's external WiFi settings on the ArcPartInfo passed in, then hands that
 * object to a presenter to save. initBundle reads device, devicePart and arcPartInfo from the
 * launch bundle, initView binds the views, and initData copies the info into the switches and
 * labels; initData dereferences arcPartInfo with !!, so it depends on initBundle having run first.
 * Each later action writes straight into arcPartInfo: the WiFi and sync switches, the priority
 * label returned by the picker screen, and the SSID and password posted by the connect screen.
 * When onWifiSettingSaved is called, the saved values are broadcast on EventBus and the screen
 * closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWifiSettingPresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.cloud.SensorCaps
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter
import com.mm.android.mobilecommon.utils.AppConstant
import app.contract.WifiSettingView
import org.greenrobot.eventbus.EventBus

class ArcPartWifiSettingActivity : AbstractMultiPresenterActivity(), View.OnClickListener, WifiSettingView {

    /**
     * The confirm click sends arcPartInfo to this presenter; onWifiSettingSaved is the
     * WifiSettingView callback that publishes the result.
     */
    @InjectPresenter
    private var arcPartWifiPresenter: ArcPartWifiSettingPresenter? = null

    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    /**
     * The object every edit is written into and the one saved on confirm; it is also handed to the
     * connect-to-WiFi screen.
     */
    private var arcPartInfo: ArcPartInfo? = null

    private var priorityText: TextView? = null
    private var wifiSwitch: ImageView? = null

    private var priorityLayout: RelativeLayout? = null
    private var connectToWifiLayout: RelativeLayout? = null
    private var wifiNameText: TextView? = null

    private var syncGateWifiParamLayout: RelativeLayout? = null
    private var syncSwitch: ImageView? = null

    /**
     * Copies of arcPartInfo's values, taken once in initData; later edits change arcPartInfo, not
     * these fields.
     */
    private var externalWifiEnable: Boolean = false
    private var priority: Int = 0
    private var wifiInfoSyncEnable: Boolean = false
    private var wifiInfoSid: String? = null
    private var wifiInfoPassword: String? = null
    /**
     * The priority's label text, not its code; it is sent to the picker and turned back into a
     * code by priorityValueOf. initData replaces the default with whatever the priority label
     * shows.
     */
    private var priorityName: String? = "Primary"

    /**
     * Shows or hides the priority, connect and sync rows together. The sync row also needs the
     * part's sensorCaps JSON to report supportWifiInfo.
     */
    private fun showWifiOptions(show: Boolean) {
        if (show) {
            priorityLayout?.visibility = View.VISIBLE
            connectToWifiLayout?.visibility = View.VISIBLE
            val caps = Gsoner.getInstance().fromJson(arcPartInfo?.sensorCaps, SensorCaps::class.java)
            // Comparing with == true hides the row when the JSON parses to null or the flag is
            // false.
            syncGateWifiParamLayout?.visibility = if (caps?.supportWifiInfo == true) View.VISIBLE else View.GONE
        } else {
            priorityLayout?.visibility = View.GONE
            connectToWifiLayout?.visibility = View.GONE
            syncGateWifiParamLayout?.visibility = View.GONE
        }
    }

    /**
     * Turns a label back into its priority code by comparing it with the same string resources
     * that initData shows. For example, if the picker returns the text of R.string.secondary, the
     * result is 2. Any other text, including null, gives 0.
     */
    private fun priorityValueOf(value: String?): Int {
        val primary = resources.getString(R.string.primary)
        val secondary = resources.getString(R.string.secondary)
        val only = resources.getString(R.string.only)
        return when (value) {
            primary -> 1
            secondary -> 2
            only -> 3
            else -> 0
        }
    }

    // The connect-to-WiFi entry is hidden while the gateway's WiFi parameters are synced
    private fun updateConnectToWifiLayout(syncEnabled: Boolean) {
        if (syncEnabled) {
            connectToWifiLayout?.visibility = View.GONE
        } else {
            connectToWifiLayout?.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only RESULT_OK changes anything, so cancelling the picker keeps the old priority. A
            // result without the extra clears the label and sets priority 0.
            requestCode == REQUEST_CODE_PRIORITY && resultCode == RESULT_OK -> {
                priorityName = data?.getStringExtra("wifi_priority")
                priorityText?.text = priorityName
                arcPartInfo?.externalWifiPriority = priorityValueOf(priorityName)
            }
        }
    }

    /**
     * Each extra is cast with as, so a missing or wrongly typed extra throws here.
     */
    override fun initBundle() {
        val bundle = bundle
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    /**
     * Both title buttons go through onClick by view id: the left image closes the screen and the
     * right text saves.
     */
    private fun initTitle() {
        val titleArcPartManage = findViewById<ImageView>(R.id.title_left_image)
        titleArcPartManage.setBackgroundResource(R.drawable.title_manage_back_btn)
        titleArcPartManage.setOnClickListener(this)
        val titleCenter = findViewById<TextView>(R.id.title_center)
        titleCenter.setText(R.string.wifi_setting)
        val titleRight = findViewById<TextView>(R.id.title_right_text)
        titleRight.text = resources.getString(R.string.common_confirm)
        titleRight.visibility = View.VISIBLE
        titleRight.setOnClickListener(this)
    }

    override fun initView() {
        initTitle()
        priorityText = findViewById(R.id.arc_part_tv_priority_value)
        priorityLayout = findViewById(R.id.arc_part_ll_priority)
        priorityLayout?.setOnClickListener(this)
        syncGateWifiParamLayout = findViewById(R.id.arc_part_rl_syn_gate_wifi_param)
        wifiSwitch = findViewById(R.id.arc_part_iv_wifi_setting_switch)
        wifiSwitch?.setOnClickListener(this)
        syncSwitch = findViewById(R.id.arc_part_iv_syn_gate_wifi_param_switch)
        syncSwitch?.setOnClickListener(this)
        connectToWifiLayout = findViewById(R.id.arc_part_ll_connect_to_wifi)
        connectToWifiLayout?.setOnClickListener(this)
        wifiNameText = findViewById(R.id.arc_part_tv_connect_to_wifi_name)
    }

    override fun initData() {
        // The !! calls require initBundle to have set arcPartInfo already.
        externalWifiEnable = arcPartInfo!!.externalWifiEnable
        priority = arcPartInfo!!.externalWifiPriority
        wifiInfoSyncEnable = arcPartInfo!!.wifiInfoSyncEnable
        wifiInfoSid = arcPartInfo!!.wifiInfoSid
        wifiInfoPassword = arcPartInfo!!.wifiInfoPassword

        // Codes 1 to 3 match priorityValueOf. Any other code leaves the label at its layout text,
        // which then becomes priorityName.
        when (priority) {
            1 -> priorityText?.text = resources.getString(R.string.primary)
            2 -> priorityText?.text = resources.getString(R.string.secondary)
            3 -> priorityText?.text = resources.getString(R.string.only)
        }
        priorityName = priorityText?.text.toString()

        wifiSwitch?.isSelected = externalWifiEnable
        syncSwitch?.isSelected = wifiInfoSyncEnable

        // Order matters: showWifiOptions first makes the connect row visible, then
        // updateConnectToWifiLayout hides it again if sync is on. When WiFi is off, all rows stay
        // hidden.
        showWifiOptions(wifiSwitch?.isSelected!!)
        if (wifiSwitch?.isSelected!!) {
            updateConnectToWifiLayout(syncSwitch?.isSelected!!)
        }
        wifiNameText?.text = arcPartInfo?.wifiInfoSid

        //是否支持同步Wifi热点信息
        val sensorCaps = arcPartInfo?.sensorCaps
        // This runs after showWifiOptions, so it has the final say over the sync row, and it
        // decides by supportWifiInfo alone, whatever the WiFi switch shows.
        val sensorCaps1 = Gsoner.getInstance().fromJson(sensorCaps, SensorCaps::class.java)
        if (sensorCaps1.supportWifiInfo) {
            syncGateWifiParamLayout?.visibility = View.VISIBLE
        } else {
            syncGateWifiParamLayout?.visibility = View.GONE
        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_wifi_setting)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> finish()
            // Saves with the device's SN and credentials, the part's SN and the edited
            // arcPartInfo.
            R.id.title_right_text -> arcPartWifiPresenter?.saveWifiSetting(device!!.getSN(), device!!.userName, device!!.realPwd, devicePart!!.sn, arcPartInfo!!)

            // Sends the current label so the picker knows the current choice; the result comes
            // back in onActivityResult under REQUEST_CODE_PRIORITY.
            R.id.arc_part_ll_priority -> {
                val intent = Intent(this, ArcPartCommonListItemActivity::class.java)
                val bundle = Bundle()
                bundle.putString("type", "arc_part_wifi_priority")
                bundle.putString("priority", priorityName)
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle)
                goToActivityForResult(intent, REQUEST_CODE_PRIORITY)
            }
            // Flips the switch, stores the new state in arcPartInfo, then redraws the rows in the
            // same order as initData.
            R.id.arc_part_iv_wifi_setting_switch -> {
                wifiSwitch?.isSelected = !wifiSwitch?.isSelected!!
                arcPartInfo?.externalWifiEnable = wifiSwitch?.isSelected!!
                showWifiOptions(wifiSwitch?.isSelected!!)
                if (wifiSwitch?.isSelected!!) {
                    updateConnectToWifiLayout(syncSwitch?.isSelected!!)
                }
            }
            // Turning sync on or off only shows or hides the connect row.
            R.id.arc_part_iv_syn_gate_wifi_param_switch -> {
                syncSwitch?.isSelected = !syncSwitch?.isSelected!!
                arcPartInfo?.wifiInfoSyncEnable = syncSwitch?.isSelected!!
                updateConnectToWifiLayout(syncSwitch?.isSelected!!)
            }
            // onActivityResult has no case for REQUEST_CODE_WIFI; the new SSID and password come
            // back through the EventBus event handled in onMessageEvent.
            R.id.arc_part_ll_connect_to_wifi -> {
                val args = Bundle()
                args.putSerializable("device", device)
                args.putSerializable("device_part", devicePart)
                args.putSerializable("ArcPartInfo", arcPartInfo)
                val intent = Intent(this, ArcPartWifiPwdActivity::class.java)
                intent.putExtra(AppConstant.BUNDLE_KEY, args)
                goToActivityForResult(intent, REQUEST_CODE_WIFI)
            }
        }
    }

    /**
     * Posts the five saved values under fixed keys for other screens, then closes this one.
     */
    override fun onWifiSettingSaved() {
        val bundle = Bundle()
        bundle.putBoolean("external_wifi_enable", arcPartInfo!!.externalWifiEnable)
        bundle.putInt("external_wifi_priority", arcPartInfo!!.externalWifiPriority)
        bundle.putBoolean("wifi_info_sync_enable", arcPartInfo!!.wifiInfoSyncEnable)
        bundle.putString("wifi_info_sid", arcPartInfo!!.wifiInfoSid)
        bundle.putString("wifi_info_password", arcPartInfo!!.wifiInfoPassword)
        EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_pircam_wifi_setting", bundle))
        finish()
    }

    /**
     * Only the connect-success code is handled, and the cast expects a DeviceManagerCommonEvent.
     * The SSID and password go into arcPartInfo, so the next confirm saves them.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if ("device_arc_part_pircam_connect_wifi_success" == event?.code) {
            val bundle = (event as DeviceManagerCommonEvent).bundle
            val sid = bundle.getString("wifi_info_sid")
            val password = bundle.getString("wifi_info_password")
            wifiNameText?.text = sid
            arcPartInfo?.wifiInfoSid = sid
            arcPartInfo?.wifiInfoPassword = password
        }
    }

    /**
     * These codes tell the two screens started for a result apart.
     */
    companion object {
        private val REQUEST_CODE_PRIORITY = 1
        private val REQUEST_CODE_WIFI = 2
    }
}
