/*
 * Supplies the NVR detail screen's per-function state codes to DeviceDetailBaseView by overriding
 * its state queries, each returning 0, 1 or 2. Most queries return fixed constants. The rest
 * derive the code from the inherited deviceKind, onlineFlag and shareState values and from
 * abilities reported by device.getCloudDevice(). In most computed queries, a gate on deviceKind
 * (often with an ability) chooses between 0 and a shown state, and then onlineFlag 2, sometimes
 * with a shareState value, turns it into 2. subscribeState also fills subscribeText and
 * subscribeTips while answering, and showCloudDeviceInfo swaps the type image after the base
 * version runs.
 */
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

    override fun playTitleState(): Int = 0

    override fun startPreviewState(): Int = 0

    override fun openDoorRecordState(): Int = 0

    /**
     * When deviceKind is not 2 the entry is enabled whatever onlineFlag or shareState hold. Only
     * with deviceKind 2 do onlineFlag 2 or shareState 1 disable it; for example, deviceKind 1 with
     * onlineFlag 2 still gives 1.
     */
    override fun cloudTimeZoneState(): Int {
        if (deviceKind == 2 && (onlineFlag == 2
                        || shareState == 1)) {
            return 2
        }
        return 1
    }

    /**
     * Hidden unless deviceKind is 2 and the cloud device reports the "Reboot" ability. Once shown,
     * onlineFlag 2 disables it and any other value enables it.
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

    override fun fillLightState(): Int = 0

    override fun workingModeState(): Int = 0

    override fun otherTitleState(): Int = 1

    override fun xvrProtectState(): Int = 0

    override fun areaSettingState(): Int = 0

    override fun cloudPirState(): Int = 0

    /**
     * Depends only on onlineFlag: 2 disables the title, and every other value enables it, so the
     * title is never hidden.
     */
    override fun alarmTitleState(): Int {
        if (onlineFlag == 2) {
            return 2
        }
        return 1
    }

    /**
     * Shown only in one combination: deviceKind 2, the "DHPenetrate" ability, shareState 1 and
     * onlineFlag 1. Every other combination, offline included, falls through to 0, so this query
     * never returns 2.
     */
    override fun depositState(): Int {
        if (deviceKind == 2
                && device.getCloudDevice().hasAbility("DHPenetrate")) {
            if (shareState == 1 && onlineFlag == 1)
                return 1
        }
        return 0
    }

    override fun whiteLightState(): Int = 0

    override fun aboutRingState(): Int = 0

    override fun doorAccessState(): Int = 0

    override fun specialDeviceStorageState(): Int = 0

    override fun alarmBoxSoundState(): Int = 0

    override fun searchLightState(): Int = 0

    override fun streamConfigState(): Int = 1

    /**
     * Hidden for any deviceKind other than 2. With deviceKind 2, onlineFlag 2 gives 2 and anything
     * else gives 1.
     */
    override fun cloudUpgradeState(): Int {
        if (deviceKind == 2) { //云设备显示开启
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun ledIndicatorState(): Int = 0

    override fun aboutVtoState(): Int = 0

    override fun wifiSettingState(): Int = 0

    override fun deleteState(): Int = 1

    override fun otherParametersState(): Int = 0

    override fun msgReceiveState(): Int = 0

    override fun cloudLogcatState(): Int = 0

    override fun bellSettingState(): Int = 0

    override fun cloudGateStateState(): Int = 0

    /**
     * The shareState value that disables this entry is 2, whereas cloudTimeZoneState and
     * alarmBoxTimeState disable on shareState 1.
     */
    override fun shareViewState(): Int {
        if (deviceKind == 2) { //云设备显示开启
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

    override fun audioRecordingState(): Int = 0

    /**
     * Same rule as cloudTimeZoneState: enabled for any deviceKind other than 2, and with
     * deviceKind 2 disabled by onlineFlag 2 or shareState 1.
     */
    override fun alarmBoxTimeState(): Int {
        if (deviceKind == 2 && (onlineFlag == 2
                        || shareState == 1)) {
            return 2
        }
        return 1
    }

    override fun volumeState(): Int = 0

    /**
     * Inverts the usual deviceKind gate: hidden for deviceKind 2 and enabled for all others, with
     * no online or share check.
     */
    override fun localDeviceTipsState(): Int {
        if (deviceKind == 2) { //云设备不显示
            return 0
        }
        return 1
    }

    override fun cloudGateSettingState(): Int = 0

    override fun deviceSetTitleState(): Int = 1

    /**
     * The ability test is negated, so with deviceKind 2 the entry appears only when the cloud
     * device lacks "TCM". Once shown, onlineFlag 2 disables it.
     */
    override fun customVideoEncryptionState(): Int {
        if (deviceKind == 2
                && !device.getCloudDevice().hasAbility("TCM")) {
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    /**
     * Writes the label and tip texts before returning, using the multi-channel strings for more
     * than one channel and the other pair for one or zero channels. For deviceKind 2 the count
     * comes from getCloudDevice().channelCount, otherwise from getChannelList().size; for example,
     * a list of 4 channels picks function_sub_multi.
     */
    override fun subscribeState(): Int {
        if (deviceKind == 2) { //云设备按通道数显示订阅文案
            if (device.getCloudDevice().channelCount > 1) {
                subscribeText.setText(mContext.getResources().getString(StringRes.function_sub_multi))
                subscribeTips.setText(mContext.getResources().getString(StringRes.subscribe_manager_tips))
            } else {
                subscribeText.setText(mContext.getResources().getString(StringRes.alarmbox_alarm_check))
                subscribeTips.setText(mContext.getResources().getString(StringRes.push_config_tips))
            }
            // Only this branch can disable the entry, on shareState 2 or onlineFlag 2. The branch
            // for other deviceKind values always returns 1.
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

    override fun aboutRingtoneState(): Int = 0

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

    override fun awakeSettingState(): Int = 0

    override fun cloudRemoteConfigState(): Int = 1

    /**
     * The NVR image is set after super.showCloudDeviceInfo(), so it is the last value this method
     * writes to deviceTypeImage.
     */
    override fun showCloudDeviceInfo() {
        super.showCloudDeviceInfo()
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_nvr_n)
    }

    /**
     * This hook and the three below are overridden with empty bodies, so their base
     * implementations do not run for this panel.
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
