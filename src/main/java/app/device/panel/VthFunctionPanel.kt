package app.device.panel

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.contract.DeviceSettingView
import app.devicedetail.DeviceDetailBaseView
import app.res2.DrawableRes2
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.utils.SPUtils

// Function states: 0 hidden, 1 enabled, 2 disabled, 4 shown with its switch
class VthFunctionPanel(
    private val mContext: Context,
    decorView: View,
    device: Device,
    private val mPresenter: DevicePresenter<*, *>,
    private val mView: DeviceSettingView
) : DeviceDetailBaseView(mContext, decorView, device, mPresenter, mView) {

    override fun cloudUpgradeState(): Int = 0

    override fun cloudStorageState(): Int = 0

    override fun messageRecordState(): Int = 0

    override fun timeZoneState(): Int = 0

    override fun rebootState(): Int {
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

    override fun deviceNameState(): Int = 0

    override fun depositState(): Int {
        // Same rule as the wired camera: only deviceKind 2 with DHPenetrate, shareState 1,
        // onlineFlag 1 and a true or unset preference returns 1.
        if (deviceKind == 2) {
            if (device.getCloudDevice().hasAbility("DHPenetrate")) {
                if (shareState == 1 && onlineFlag == 1) {
                    val result = SPUtils.get("select_country_support_deposit", "is_support_deposit", true) as Boolean
                    if (result) {
                        mView.setPairFlags(result, !TextUtils.isEmpty(mPresenter.getDeposit()))
                        return 1
                    }
                }
            }
        }

        // Every path other than the enabled one falls through to here, so the host flags are reset
        // whenever the item is hidden.
        mView.setPairFlags(false, false)
        return 0
    }

    override fun whiteLightState(): Int = 0

    override fun chimeState(): Int = 0

    override fun lockState(): Int = 0

    override fun localStorageState(): Int = 0

    override fun sirenState(): Int = 0

    override fun floodlightState(): Int = 0

    override fun imageSettingState(): Int = 0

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

    override fun unbindState(): Int = 0

    override fun infraredState(): Int = 0

    override fun messageReceiveState(): Int {
        // A saved setting lifts only the shareState 2 restriction, never the onlineFlag 2 one.
        // Example: shareState 2, saved, onlineFlag 1 goes on to the visibility check.
        if ((shareState == 2 && !mPresenter.isSettingSaved()) || onlineFlag == 2) {
            msgReceiveSwitch.setEnabled(false)
            return 2
        }
        // Returns 4 only when the switch is already visible before this call, and also reveals
        // msgReceiveView.
        return if (msgReceiveSwitch.getVisibility() == View.VISIBLE) {
            msgReceiveView.setVisibility(View.VISIBLE)
            4
        } else
            1
    }

    override fun sdCardFormatState(): Int = 0

    override fun doorbellState(): Int = 0

    override fun wifiSignalState(): Int = 0

    override fun screenSettingState(): Int = 0

    override fun defenceState(): Int = 0

    override fun ptzState(): Int = 0

    override fun lensState(): Int = 0

    override fun smartTrackState(): Int = 0

    override fun privacyModeState(): Int = 0

    override fun deviceVersionState(): Int = 1

    override fun soundLightState(): Int = 0

    override fun audioEncodeState(): Int = 0

    override fun localSubscribeState(): Int = 0

    override fun alarmSubscribeState(): Int = 0

    override fun basicInfoState(): Int = 1

    override fun encryptionState(): Int = 0

    override fun networkConfigState(): Int {
        if (deviceKind == 2) { //云设备显示开启
            if (onlineFlag == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun batteryState(): Int = 0

    override fun deviceSettingState(): Int = 0

    override fun customRingState(): Int = 0

    override fun dateTimeState(): Int = 0

    override fun ringtoneVolumeState(): Int = 0

    override fun sceneModeState(): Int = 0

    override fun deviceShareState(): Int {
        // Disabled when either onlineFlag or shareState is 2. Only deviceKind 2 shows it at all.
        if (deviceKind == 2) {
            if (onlineFlag == 2 || shareState == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    override fun showCloudDeviceInfo() {
        // The image is set after super.showCloudDeviceInfo(), so this one is applied last in this
        // method.
        super.showCloudDeviceInfo()
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_vth_n)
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
