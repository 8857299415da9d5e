/*
 * Shows the live status of one device, taken from the launch bundle. initData reads the
 * DeviceEntity, adapts the rows to the model string, shows the upgrade badge, then asks the
 * presenter to load the device. The presenter answers through showDeviceInfo,
 * showDeviceInfoLoading or onDeviceInfoError. showDeviceInfo repaints every icon row from the
 * returned ArcDeviceInfo. Pull-to-refresh sends the same request again using the stored
 * deviceEntity, so that field must be set before any refresh or result arrives.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.TextView
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.contract.ArcDeviceInfoView
import app.contract.ArcDevicePresenter
import kotlinx.android.synthetic.main.activity_arc_status.*
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class ArcStatusActivity<T : ArcDevicePresenter> : BaseMvpActivity<T>(), ArcDeviceInfoView,
    OnRefreshListener {
    /**
     * Assigned in initView. finishRefresh checks it for null, so a callback arriving earlier does
     * not fail.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Set only when the bundle carries the DEVICE key. onRefresh and showDeviceInfo dereference it
     * with !!, so they throw if it was never set.
     */
    private var deviceEntity: DeviceEntity? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Repeats the startup request with the same serial number, user name and password.
        requestDeviceInfo(deviceEntity!!)
    }

    override fun showDeviceInfoLoading() {
        // Stops the refresh animation, then shows the get-failed toast.
        finishRefresh()
        showToast(StringRes.text_get_failed)
    }

    override fun showDeviceInfo(arcDeviceInfo: ArcDeviceInfo) {
        // The refresh animation stops first, so it ends even if a later icon update throws.
        finishRefresh()
        updateGsmSignalIcon(arcDeviceInfo.cellulIntensity)
        updateWifiSignalIcon(arcDeviceInfo.wifiIntensity)
        // The battery icon also depends on the power type. A power type of 0 shows the offline
        // battery icon whatever the percentage is.
        updateBatteryIcon(arcDeviceInfo.getBatteryPercent(), arcDeviceInfo.getPowerType())
        updateTamperIcon(arcDeviceInfo.tamper)
        updatePowerIcons(arcDeviceInfo.powerType)
        updateGsmLinkIcon(arcDeviceInfo.cellularState)
        updateWifiLinkIcon(arcDeviceInfo.wifiState)
        updateEthIcon(arcDeviceInfo.ethState)
        var simInfo: List<SimInfoBean> = arcDeviceInfo.simInfo
        updateSimIcons(simInfo)
        updateVersionText(arcDeviceInfo.version)
        // Capabilities come from the JSON caps string of the entity stored at launch, not from the
        // device response.
        val deviceCaps = Gsoner.getInstance()
            .fromJson(
                deviceEntity!!.getCaps(),
                DeviceCaps::class.java)
        applyDeviceCaps(deviceCaps)
    }

    override fun onDeviceInfoError() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    override fun initData() {
        // If the bundle lacks the DEVICE key, no request is sent and deviceEntity stays null.
        if (bundle != null
            && bundle.containsKey(AppConstant.DEVICE)
        ) {
            deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity

            // Models are matched by substring. "DHI-ARC3000H-FW2" does not contain
            // "DHI-ARC3000H-W2", because the F breaks the match. So the FW2 model reaches the
            // second branch, which relabels the cellular rows as LTE. The W2 model hides them
            // instead, and other models keep the default layout.
            if (deviceEntity!!.getDeviceModel().contains(("DHI-ARC3000H-W2"))) {
                dbtv_arc_gsm_intensity.setVisibility(View.GONE)
                dbtv_gsm_link_status.setVisibility(View.GONE)
                sim_state.setVisibility(View.GONE)
            } else if (deviceEntity!!.getDeviceModel().contains(("DHI-ARC3000H-FW2"))) {
                dbtv_arc_gsm_intensity.setLeftText(
                    resources.getString(StringRes.device_arc_lte_signal_strength)
                )
                dbtv_gsm_link_status.setLeftText(
                    resources.getString(StringRes.device_arc_lte_linked_status)
                )
            }


            if (bundle.containsKey(AppConstant.CLOUD_UPGRADE)
            ) {
                // The extra is cast to Boolean, so an extra of any other type throws
                // ClassCastException.
                val cloudUpgrade = bundle.getSerializable(AppConstant.CLOUD_UPGRADE) as Boolean
                if (cloudUpgrade) {
                    gateway_iv_upgrade.setVisibility(View.VISIBLE)
                } else {
                    gateway_iv_upgrade.setVisibility(View.GONE)
                }
            }
            val sn: String = deviceEntity!!.getSN().toString()
             val userName =
                        deviceEntity!!.getUserName().toString()
                LogUtil.i(
                    ("device entity sn: " + sn + " device username: " + userName)
                )
                // The progress dialog appears before the first request. That request uses the same
                // helper as pull-to-refresh.
                showProgressDialog(StringRes.common_msg_wait, false)
                requestDeviceInfo(deviceEntity!!)
            }
        }

        override fun initLayout() {
            setContentView(LayoutRes.activity_arc_status)
        }

        override fun initPresenter() {
            // The presenter is typed with ArcDeviceApi, gets this activity for both arguments, and
            // is cast to T without a check.
            mPresenter = com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDevicePresenter<ArcStatusActivity<T>, app.device.task.ArcDeviceApi>(
                this,
                this
            ) as T
        }

        override fun initView() {
            initTitle()
            refreshLayout = findViewById(IdRes2.srl)
            // Only pull-to-refresh is enabled; both manual and automatic load-more are turned off.
            refreshLayout!!.setEnableRefresh(true)
            refreshLayout!!.setEnableAutoLoadMore(false)
            refreshLayout!!.setEnableLoadMore(false)
            refreshLayout!!.setOnRefreshListener(this)
            srh_head.setBackgroundColor(resources.getColor(
                ColorRes.color_common_all_page_bg)
            )
            (dbtv_arc_version.getRightTvView() as TextView).setMaxWidth(1000)
        }

        private fun finishRefresh() {
            if (refreshLayout != null) {
                // Completes the refresh after an 800 ms delay.
                refreshLayout!!.finishRefresh(800)
            }
        }

        private fun requestDeviceInfo(
            deviceEntity: DeviceEntity
        ) {
            // The request carries the serial number, user name and password of the entity passed
            // in, not of the field.
            mPresenter.loadDevice(
                ArcDeviceReq(
                    deviceEntity.getSN(),
                    deviceEntity.getUserName(),
                    deviceEntity.getPassWord()
                )
            )
        }

        private fun initTitle() {
            arc_status_title.initView(
                DrawableRes2.mobile_common_title_back,
                0,
                StringRes.gate_state
            )
            // Only the left (back) button closes the screen
            arc_status_title.setOnTitleClickListener { section ->
                if (section == 0) {
                    finish()
                }
            }
        }

        private fun updateBatteryIcon(
            percent: Int,
            powerType: Int
        ) {
            // With no device entity, or with power type 0, the battery percentage is ignored.
            if (deviceEntity == null || powerType == 0) {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_offline)
                return
            }
            // Upper bounds are inclusive. For example, 85 gives level 5 and exactly 40 gives level
            // 2. Anything at or below 20, above 100, or negative falls to level 1.
            if (percent > 80 && percent <= 100) {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_5_n)
            } else if (percent > 60 && percent <= 80) {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_4_n)
            } else if (percent > 40 && percent <= 60) {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_3_n)
            } else if (percent > 20 && percent <= 40) {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_2_n)
            } else {
                dbtv_arc_battery_percent.setRightIvViewIcon(DrawableRes2.alarmbox_body_electricity_1_n)
            }
        }

        private fun updateWifiSignalIcon(intensity: Int) {
            // Levels 1 and 2 share the lowest icon, and 5 gives the highest. For example, 3 gives
            // wifi_2. Zero, negative values and anything above 5 show the failure icon.
            when (intensity) {
                1, 2 -> dbtv_arc_wifi_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_wifi_1_n)
                3 -> dbtv_arc_wifi_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_wifi_2_n)
                4 -> dbtv_arc_wifi_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_wifi_3_n)
                5 -> dbtv_arc_wifi_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_wifi_4_n)
                else -> dbtv_arc_wifi_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_wifi_fail_n)
            }
        }

        private fun updateGsmSignalIcon(intensity: Int) {
            // Uses the same level-to-icon mapping as the Wi-Fi row, with the cellular signal
            // icons.
            when (intensity) {
                1, 2 -> dbtv_arc_gsm_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_signal_1_n)
                3 -> dbtv_arc_gsm_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_signal_2_n)
                4 -> dbtv_arc_gsm_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_signal_3_n)
                5 -> dbtv_arc_gsm_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_signal_4_n)
                else -> dbtv_arc_gsm_intensity.setRightIvViewIcon(DrawableRes2.alarmbox_body_signal_fail_n)
            }
        }

        private fun updateTamperIcon(tamper: Int) {
            // Only 0 and 1 change the icon; any other value leaves the previous icon in place.
            when (tamper) {
                0 -> dbtv_arc_tamper_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_normal_n)
                1 -> dbtv_arc_tamper_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_abnormal_n)
            }
        }


        private fun updateGsmLinkIcon(state: String?) {
            // Matching ignores case but needs the whole word. "CONNECT" counts as connected, while
            // "Connected", null and empty strings show the disconnected icon.
            if ("Connect".equals(state, ignoreCase = true)) {
                dbtv_gsm_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_connect_n)
            } else {
                dbtv_gsm_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_disconnect_n)
            }
        }


        private fun updateWifiLinkIcon(state: String?) {
            // Follows the same case-insensitive, whole-word "Connect" rule as the cellular link
            // row.
            if ("Connect".equals(state, ignoreCase = true)) {
                dbtv_wifi_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_connect_n)
            } else {
                dbtv_wifi_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_disconnect_n)
            }
        }

        private fun updateEthIcon(state: String?) {
            // Follows the same case-insensitive, whole-word "Connect" rule as the other link rows.
            if ("Connect".equals(state, ignoreCase = true)) {
                dbtv_eth_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_connect_n)
            } else {
                dbtv_eth_link_status.setRightIvViewIcon(DrawableRes2.alarmbox_body_disconnect_n)
            }
        }

        private fun updateSimIcons(simInfo: List<SimInfoBean>?) {
            // At least two entries are needed, and only the first two are read. The "Online"
            // comparison is case-sensitive. A null list or one with a single entry shows the
            // no-SIM icon, as does a list where neither of the first two is online.
            if (simInfo != null && simInfo.size > 1) {
                var hasSim1 = "Online" == simInfo[0].status
                var hasSim2 = "Online" == simInfo[1].status
                if (hasSim1 && hasSim2) {
                    iv_sim_right1.setVisibility(View.VISIBLE)
                    iv_sim_right1.setImageResource(DrawableRes2.alarmbox_body_sim1_n)
                    iv_sim_right2.setVisibility(View.VISIBLE)
                    iv_sim_right2.setImageResource(DrawableRes2.alarmbox_body_sim2_n)
                } else if (hasSim1) {
                    iv_sim_right1.setVisibility(View.VISIBLE)
                    iv_sim_right1.setImageResource(DrawableRes2.alarmbox_body_sim1_n)
                    iv_sim_right2.visibility = View.GONE
                } else if (hasSim2) {
                    iv_sim_right1.visibility = View.GONE
                    iv_sim_right2.setVisibility(View.VISIBLE)
                    iv_sim_right2.setImageResource(DrawableRes2.alarmbox_body_sim2_n)
                } else {
                    iv_sim_right1.setVisibility(View.VISIBLE)
                    iv_sim_right1.setImageResource(DrawableRes2.alarmbox_body_nosim_n)
                    iv_sim_right2.visibility = View.GONE
                }
            } else {
                iv_sim_right1.setVisibility(View.VISIBLE)
                iv_sim_right1.setImageResource(DrawableRes2.alarmbox_body_nosim_n)
                iv_sim_right2.visibility = View.GONE
            }
        }

        private fun updatePowerIcons(powerType: Int) {
            // 0 means mains only, 1 means battery only and 2 means both, each shown by a plug icon
            // and a battery icon. Any other value leaves both icons unchanged.
            when (powerType) {
                0 -> {
                    iv_arc_main_power_status_right2.setImageResource(DrawableRes2.alarmbox_body_plug_supply_n)
                    iv_arc_main_power_status_right1.setImageResource(DrawableRes2.alarmbox_body_battery_nosupply_n)
                }
                1 -> {
                    iv_arc_main_power_status_right2.setImageResource(DrawableRes2.alarmbox_body_plug_nosupply_n)
                    iv_arc_main_power_status_right1.setImageResource(DrawableRes2.alarmbox_body_battery_supply_n)
                }
                2 -> {
                    iv_arc_main_power_status_right2.setImageResource(DrawableRes2.alarmbox_body_plug_supply_n)
                    iv_arc_main_power_status_right1.setImageResource(DrawableRes2.alarmbox_body_battery_supply_n)
                }
            }
        }

        private fun updateVersionText(version: String?) {
            // A null or empty version leaves the previously shown text in place.
            if (StringUtils.notNullNorEmpty(version)) {
                dbtv_arc_version.setRightTvViewText(version)
            }
        }

        private fun applyDeviceCaps(deviceCaps: DeviceCaps) {}
    }
