package app.device.panel

import android.content.Context
import android.view.View
import app.contract.DeviceSettingView
import app.devicedetail.DeviceDetailBaseView
import app.res2.DrawableRes2
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter
import com.mm.android.mobilecommon.entity.db.Device

// Function states: 0 hidden, 1 enabled, 2 disabled
class VthDetailsPanel(
    private val mContext: Context,
    decorView: View,
    device: Device,
    private val mPresenter: DevicePresenter<*, *>,
    private val mView: DeviceSettingView
) : DeviceDetailBaseView(mContext, decorView, device, mPresenter, mView) {

    override fun cloudUpgradeState(): Int = 0

    override fun cloudStorageState(): Int = 0

    override fun messageRecordState(): Int = 1

    override fun timeZoneState(): Int = 0

    override fun rebootState(): Int = 0

    override fun nightVisionState(): Int = 0

    override fun solarState(): Int = 0

    override fun deviceInfoState(): Int = 1

    override fun privateProtocolState(): Int = 0

    override fun motionDetectState(): Int = 0

    override fun humanDetectState(): Int = 0

    override fun deviceNameState(): Int {
        // Only shareState 2 can disable this, and a saved setting lifts even that. onlineFlag is
        // never consulted.
        if (shareState == 2) {
            if (mPresenter.isSettingSaved()) {
                return 1
            }
            return 2
        }
        return 1
    }

    override fun depositState(): Int {
        // The pair flags are still reset even though the item is always hidden, so the host never
        // keeps a true value set earlier.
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

    override fun upgradeState(): Int = 0

    override fun indicatorLightState(): Int = 0

    override fun zoneState(): Int = 0

    override fun wlanState(): Int = 0

    override fun unbindState(): Int = 1

    override fun infraredState(): Int = 0

    override fun messageReceiveState(): Int {
        // Disables the switch widget as well as returning 2. Unlike deviceNameState, a saved
        // setting does not lift this.
        if (shareState == 2) {
            msgReceiveSwitch.setEnabled(false)
            return 2
        }
        return 1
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

    override fun deviceVersionState(): Int = 0

    override fun soundLightState(): Int = 0

    override fun audioEncodeState(): Int {
        if (shareState == 2) {
            // A saved setting returns 1 without touching the switch, so this method never
            // re-enables a switch that was disabled earlier.
            if (mPresenter.isSettingSaved()) {
                return 1
            }
            // The switch is disabled here, not only flagged by the returned 2.
            audioRecordingSwitch.setEnabled(false)
            return 2
        }
        return 1
    }

    override fun localSubscribeState(): Int = 0

    override fun alarmSubscribeState(): Int = 0

    override fun basicInfoState(): Int = 1

    override fun encryptionState(): Int = 0

    override fun networkConfigState(): Int {
        // This is the only state in this panel that reads onlineFlag or deviceKind.
        if (deviceKind == 2) {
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

    override fun deviceShareState(): Int = 0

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
