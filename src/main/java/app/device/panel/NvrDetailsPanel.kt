package app.device.panel

import android.content.Context
import android.view.View
import app.devicedetail.DeviceDetailBaseView
import app.contract.DeviceSettingView
import app.res2.DrawableRes2
import app.res2.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter
import com.mm.android.mobilecommon.entity.db.Device

// Function states: 0 hidden, 1 enabled, 2 disabled
class NvrDetailsPanel(
    private val mContext: Context,
    decorView: View,
    device: Device,
    presenter: DevicePresenter<*, *>,
    mView: DeviceSettingView
) : DeviceDetailBaseView(mContext, decorView, device, presenter, mView) {

    override fun cloudUpgradeState(): Int = 0

    override fun cloudStorageState(): Int = 0

    override fun messageRecordState(): Int = 0

    override fun timeZoneState(): Int {
        // Disabled only when deviceKind is 2 and either onlineFlag is 2 or shareState is 1. Every
        // other case, including every other deviceKind, is enabled. This uses shareState 1, while
        // deviceShareState and alarmSubscribeState use shareState 2.
        if (deviceKind == 2 && (onlineFlag == 2
                        || shareState == 1)) {
            return 2
        }
        return 1
    }

    override fun rebootState(): Int {
        // Hidden unless deviceKind is 2 and the cloud device reports Reboot. Once shown,
        // onlineFlag 2 only disables it.
        if (deviceKind == 2
                && device.getCloudDevice().hasAbility("Reboot")) { //支持重启功能
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun nightVisionState(): Int = 0

    override fun solarState(): Int = 0

    override fun deviceInfoState(): Int = 1

    override fun privateProtocolState(): Int = 0

    override fun motionDetectState(): Int = 0

    override fun humanDetectState(): Int = 0

    override fun deviceNameState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        return 1
    }

    override fun depositState(): Int {
        // Never returns 2. It is enabled only with deviceKind 2, DHPenetrate, shareState 1 and
        // onlineFlag 1 together; any other combination hides it.
        if (deviceKind == 2
                && device.getCloudDevice().hasAbility("DHPenetrate")) {
            if (shareState == 1 && onlineFlag == 1)
                return 1
        }
        return 0
    }

    override fun whiteLightState(): Int = 0

    override fun chimeState(): Int = 0

    override fun lockState(): Int = 0

    override fun localStorageState(): Int = 0

    override fun sirenState(): Int = 0

    override fun floodlightState(): Int = 0

    override fun imageSettingState(): Int = 1

    override fun upgradeState(): Int {
        if (deviceKind == 2) { //云设备显示开启
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun indicatorLightState(): Int = 0

    override fun zoneState(): Int = 0

    override fun wlanState(): Int = 0

    override fun unbindState(): Int = 1

    override fun infraredState(): Int = 0

    override fun messageReceiveState(): Int = 0

    override fun sdCardFormatState(): Int = 0

    override fun doorbellState(): Int = 0

    override fun wifiSignalState(): Int = 0

    override fun deviceShareState(): Int {
        if (deviceKind == 2) { //云设备显示开启
            if (onlineFlag == 2 || shareState == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun screenSettingState(): Int = 0

    override fun defenceState(): Int = 0

    override fun ptzState(): Int = 0

    override fun lensState(): Int = 0

    override fun smartTrackState(): Int = 0

    override fun privacyModeState(): Int = 0

    override fun deviceVersionState(): Int = 1

    override fun soundLightState(): Int = 0

    override fun audioEncodeState(): Int = 0

    override fun dateTimeState(): Int {
        // Same rule as timeZoneState, so change both together.
        if (deviceKind == 2 && (onlineFlag == 2
                        || shareState == 1)) {
            return 2
        }
        return 1
    }

    override fun ringtoneVolumeState(): Int = 0

    override fun localSubscribeState(): Int {
        // This is the reverse of upgradeState: hidden for deviceKind 2 and enabled for every other
        // kind.
        if (deviceKind == 2) { //云设备不显示
            return 0
        }
        return 1
    }

    override fun sceneModeState(): Int = 0

    override fun basicInfoState(): Int = 1

    override fun encryptionState(): Int {
        // The check is negated: the item shows only when a deviceKind 2 device does not report
        // TCM.
        if (deviceKind == 2
                && !device.getCloudDevice().hasAbility("TCM")) {
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun alarmSubscribeState(): Int {
        // Besides returning a state, this sets the subscribe label and tip. More than one channel
        // picks the multi-channel texts, so one or zero channels get the single texts.
        if (deviceKind == 2) { //云设备按通道数显示订阅文案
            // For deviceKind 2 the count comes from the cloud device's channelCount; other kinds
            // use the channel list size.
            if (device.getCloudDevice().channelCount > 1) {
                subscribeText.setText(mContext.getResources().getString(StringRes.function_sub_multi))
                subscribeTips.setText(mContext.getResources().getString(StringRes.subscribe_manager_tips))
            } else {
                subscribeText.setText(mContext.getResources().getString(StringRes.alarmbox_alarm_check))
                subscribeTips.setText(mContext.getResources().getString(StringRes.push_config_tips))
            }
            // Only deviceKind 2 can be disabled; every other kind always returns 1.
            if (shareState == 2 || onlineFlag == 2) {
                return 2
            }
            return 1
        } else {
            if (device.getChannelList().size > 1) {
                subscribeText.setText(mContext.getResources().getString(StringRes.function_sub_multi))
                subscribeTips.setText(mContext.getResources().getString(StringRes.subscribe_manager_tips))
            } else {
                subscribeText.setText(mContext.getResources().getString(StringRes.alarmbox_alarm_check))
                subscribeTips.setText(mContext.getResources().getString(StringRes.push_config_tips))
            }
            return 1
        }
    }

    override fun customRingState(): Int = 0

    override fun networkConfigState(): Int {
        if (deviceKind == 2) {
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun batteryState(): Int = 0

    override fun deviceSettingState(): Int = 1

    override fun showCloudDeviceInfo() {
        // The image is set after super.showCloudDeviceInfo(), so this one is applied last in this
        // method.
        super.showCloudDeviceInfo()
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_nvr_n)
    }

    /**
     * These overrides do not call super, so the base implementations never run for this panel.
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
