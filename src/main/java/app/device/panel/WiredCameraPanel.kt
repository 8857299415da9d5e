/*
 * Supplies the wired camera screen's per-function state codes to DeviceDetailBaseView by
 * overriding its queries. Several computed entries return 2 when onlineFlag is 2 before testing
 * abilities of device.getCloudDevice(), so while offline those rows are disabled rather than
 * hidden. Other entries check deviceKind 2 or an ability before the online check. Some queries
 * also drive the view as they answer: depositState and customVideoEncryptionState call into mView,
 * cloudRemoteConfigState starts a settings query on the presenter, and xvrProtectState may call
 * setChecked. showCloudDeviceInfo adds a sleeping-device notice on top of the base device info.
 */
package app.device.panel

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.contract.DeviceSettingView
import app.devicedetail.DeviceDetailBaseView
import app.res2.ColorRes
import app.res2.DrawableRes2
import app.res2.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.utils.SPUtils

// Function states: 0 hidden, 1 enabled, 2 disabled, 4 shown with its switch
class WiredCameraPanel(
    private val mContext: Context,
    decorView: View,
    device: Device,
    private val mPresenter: DevicePresenter<*, *>,
    private val mView: DeviceSettingView
) : DeviceDetailBaseView(mContext, decorView, device, mPresenter, mView) {

    override fun playTitleState(): Int = 0

    override fun startPreviewState(): Int = 0

    override fun openDoorRecordState(): Int = 1

    override fun cloudTimeZoneState(): Int = 0

    /**
     * The ability is checked before the online state, so an offline device without "Reboot" gets
     * 0, not 2.
     */
    override fun restartState(): Int {
        if (deviceKind == 2
                && device.getCloudDevice().hasAbility("Reboot")) { //支持重启功能
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    /**
     * Never hidden: the result depends only on onlineFlag.
     */
    override fun fillLightState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        return 1
    }

    override fun workingModeState(): Int = 0

    override fun otherTitleState(): Int = 1

    /**
     * Offline returns 2 before the ability check, so setChecked is not called then. Otherwise
     * setChecked(true) is called only with "DHPenetrate", and 3 is returned either way.
     */
    override fun xvrProtectState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        if (device.getCloudDevice().hasAbility("DHPenetrate")) {
            mView.setChecked(true)
        }
        return 3
    }

    override fun areaSettingState(): Int = 0

    override fun cloudPirState(): Int = 0

    override fun alarmTitleState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        return 1
    }

    /**
     * Shown only for deviceKind 2 with "DHPenetrate", shareState 1, onlineFlag 1 and a stored flag
     * of true. The pair flags become (true, deposit non-empty) when the entry is shown and (false,
     * false) on every other path.
     */
    override fun depositState(): Int {
        if (deviceKind == 2
                && device.getCloudDevice().hasAbility("DHPenetrate")) {
            if (shareState == 1 && onlineFlag == 1) {
                val result = SPUtils.get("select_country_support_deposit", "is_support_deposit", true) as Boolean
                if (result) {
                    mView.setPairFlags(result, !TextUtils.isEmpty(mPresenter.getDeposit()))
                    return 1
                }
            }
        }
        mView.setPairFlags(false, false)
        return 0
    }

    /**
     * Shown only for device ids of at least 1000000 that have either white-light ability. For
     * example, id 999999 with "WhiteLight" gives 0 while online, yet 2 while offline.
     */
    override fun whiteLightState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        if (device.getId() >= 1000000 && (device.getCloudDevice().hasAbility("WhiteLight")
                        || device.getCloudDevice().hasAbility("WLV2"))) { //支持白光灯功能
            return 1
        }
        return 0
    }

    override fun aboutRingState(): Int = 0

    override fun doorAccessState(): Int = 0

    /**
     * Either storage ability enables the entry. Because the online check comes first, an offline
     * device gets 2 even if it has neither ability.
     */
    override fun specialDeviceStorageState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        if (device.getCloudDevice().hasAbility("LocalStorage") || device.getCloudDevice().hasAbility("MultipleLocalStorage")) {
            return 1

        }
        return 0
    }

    override fun alarmBoxSoundState(): Int = 0

    override fun searchLightState(): Int = 0

    override fun streamConfigState(): Int {
        return 1
    }

    override fun cloudUpgradeState(): Int {
        if (deviceKind == 2) { //云设备显示开启
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun ledIndicatorState(): Int = 3

    override fun aboutVtoState(): Int = 0

    /**
     * There is no online check, so an offline device with an id of at least 1000000 and "WLAN"
     * still gets 1.
     */
    override fun wifiSettingState(): Int {
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("WLAN")) { //WLAN配置功能
            return 1
        }
        return 0
    }

    override fun deleteState(): Int = 1

    override fun otherParametersState(): Int = 0

    /**
     * Offline returns 2 without disabling msgReceiveSwitch. Otherwise a visible switch makes
     * msgReceiveView visible and returns 4, and a switch in any other visibility returns 1.
     */
    override fun msgReceiveState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        return if (msgReceiveSwitch.getVisibility() == View.VISIBLE) {
            msgReceiveView.setVisibility(View.VISIBLE)
            4
        } else
            1
    }

    override fun cloudLogcatState(): Int = 0

    override fun bellSettingState(): Int = 0

    override fun cloudGateStateState(): Int = 0

    override fun shareViewState(): Int {
        if (deviceKind == 2) {
            if (onlineFlag == 2 || shareState == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun quickResponseState(): Int = 0

    override fun alarmConfigState(): Int = 0

    override fun pgmSettingState(): Int = 0

    override fun frameRateState(): Int = 0

    override fun linkageVideoState(): Int = 0

    override fun normalTitleState(): Int = 0

    override fun aboutDeviceTitleState(): Int = 1

    override fun cloudAlarmOutState(): Int = 0

    /**
     * Any of the three audio-encode abilities shows the entry, and the switch's current visibility
     * then picks 4 (visible) or 1. On the 4 path, setting the switch VISIBLE again leaves it
     * unchanged.
     */
    override fun audioRecordingState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        if (device.getCloudDevice().hasAbility("AudioEncodeControl") || device.getCloudDevice().hasAbility("AudioEncodeControlV2")
                || device.getCloudDevice().hasAbility("AECV3") ) {
            if (audioRecordingSwitch.getVisibility() == View.VISIBLE) { //是否显示开关按钮
                audioRecordingSwitch.setVisibility(View.VISIBLE)
                return 4
            }
            return 1
        }
        return 0
    }

    /**
     * True only for a non-null channel list with exactly one entry; a null, empty or multi-entry
     * list gives false.
     */
    override fun isSingleChannel(): Boolean {
        if (device.getChannelList() != null && device.getChannelList().size == 1) {//判断是单通道设备
            return true
        }
        return false
    }

    override fun subscribeState(): Int = 0

    override fun deviceSetTitleState(): Int = 1

    /**
     * Shown only for deviceKind 2 without the "TCM" ability. It first passes mView the open-button
     * text when getEncryptMode() is 1, or "" for any other mode, then returns 2 offline or 1
     * otherwise. In the hidden case it calls mView.setItemVisibility(404, 8) before returning 0.
     */
    override fun customVideoEncryptionState(): Int {
        if (deviceKind == 2
                && !device.getCloudDevice().hasAbility("TCM")) {
            if (device.getCloudDevice().getEncryptMode() == 1) {
                mView.showVideoEncryption(mContext.getString(StringRes.common_button_open))
            } else {
                mView.showVideoEncryption("")
            }
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        } else {
            mView.setItemVisibility(404, 8)
            return 0
        }
    }

    override fun awakeSettingState(): Int = 0

    /**
     * Requires "DHPenetrate". Offline returns 2 before any request, and only the enabled path
     * calls mPresenter.queryDeviceSetting(device), so each online call of this query issues
     * another request.
     */
    override fun cloudRemoteConfigState(): Int {
        if (device.getCloudDevice().hasAbility("DHPenetrate")) {
            if (onlineFlag == 2) {
                return 2
            }
            mPresenter.queryDeviceSetting(device)
            return 1
        }
        return 0
    }

    /**
     * The ability is checked first, so a device without "CustomRing" gets 0 even when offline.
     */
    override fun aboutRingtoneState(): Int {
        if (device.getCloudDevice().hasAbility("CustomRing")) { //自定义按键铃声
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    /**
     * Hidden unless deviceKind is 2; then onlineFlag 2 disables it.
     */
    override fun cloudGateNetworkState(): Int {
        if (deviceKind == 2) {
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun cloudGateSettingState(): Int = 0

    override fun localDeviceTipsState(): Int = 0

    override fun alarmBoxTimeState(): Int = 0

    override fun volumeState(): Int = 0

    /**
     * After the base info and the wired-camera image are applied, a status equal to
     * SolarWorkMode.SLEEPING_MODE_STR (ignoring case) hides moreConfigLayout and shows
     * regionLayout with the sleeping text and colour. A null or different status leaves both
     * layouts untouched here.
     */
    override fun showCloudDeviceInfo() {
        super.showCloudDeviceInfo()
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_wired_camera_n)
        if (device.getCloudDevice().getDeviceStatus() != null && SolarWorkMode.SLEEPING_MODE_STR.equals(device.getCloudDevice().getDeviceStatus(), true)) {
            moreConfigLayout.setVisibility(View.GONE)
            regionLayout.setVisibility(View.VISIBLE)
            regionLayout.setTextColor(mContext.getResources().getColor(ColorRes.color_common_control_smart_video_bg))
            regionLayout.setText(mContext.getResources().getString(StringRes.device_module_awake_device_sleeping))
        }
    }

    /**
     * This hook and the three below have empty bodies, so their base implementations do not run
     * for this panel.
     */
    override fun disableCloudControls() {
    }

    override fun disableOperationButtons() {
    }

    override fun setupExtraFunctions() {
    }

    override fun showCodeMessage() {
    }
}
