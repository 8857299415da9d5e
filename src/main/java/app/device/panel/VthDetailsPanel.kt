/*
 * Supplies the VTH detail screen's state codes to DeviceDetailBaseView by overriding its
 * per-function queries. Most entries are fixed at 0 or 1. The computed ones hinge on shareState,
 * and in the shareState 2 case on mPresenter.isSettingSaved(); only cloudGateNetworkState reads
 * deviceKind and onlineFlag. Some queries also act on views or mView while answering: depositState
 * sends both pair flags as false, and msgReceiveState and audioRecordingState may disable their
 * switches. showCloudDeviceInfo runs the base version and then sets the VTH type image.
 */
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

    override fun playTitleState(): Int = 0

    override fun startPreviewState(): Int = 0

    override fun openDoorRecordState(): Int = 1

    override fun cloudTimeZoneState(): Int = 0

    override fun restartState(): Int = 0

    override fun fillLightState(): Int = 0

    override fun workingModeState(): Int = 0

    override fun otherTitleState(): Int = 1

    override fun xvrProtectState(): Int = 0

    override fun areaSettingState(): Int = 0

    override fun cloudPirState(): Int = 0

    /**
     * With shareState 2 the title is disabled unless the presenter reports the setting as saved;
     * any other shareState enables it. For example, shareState 2 with isSettingSaved() false gives
     * 2.
     */
    override fun alarmTitleState(): Int {
        if (shareState == 2) {
            if (mPresenter.isSettingSaved()) {
                return 1
            }
            return 2
        }
        return 1
    }

    /**
     * Always hidden, but it first passes false for both pair flags to mView on every call.
     */
    override fun depositState(): Int {
        mView.setPairFlags(false, false)
        return 0
    }

    override fun whiteLightState(): Int = 0

    override fun aboutRingState(): Int = 0

    override fun doorAccessState(): Int = 0

    override fun specialDeviceStorageState(): Int = 0

    override fun alarmBoxSoundState(): Int = 0

    override fun searchLightState(): Int = 0

    override fun streamConfigState(): Int = 0

    override fun cloudUpgradeState(): Int = 0

    override fun ledIndicatorState(): Int = 0

    override fun aboutVtoState(): Int = 0

    override fun wifiSettingState(): Int = 0

    override fun deleteState(): Int = 1

    override fun otherParametersState(): Int = 0

    /**
     * Unlike alarmTitleState, shareState 2 disables this entry even when a setting is saved. The
     * switch itself is disabled before 2 is returned.
     */
    override fun msgReceiveState(): Int {
        if (shareState == 2) {
            msgReceiveSwitch.setEnabled(false)
            return 2
        }
        return 1
    }

    override fun cloudLogcatState(): Int = 0

    override fun bellSettingState(): Int = 0

    override fun cloudGateStateState(): Int = 0

    override fun quickResponseState(): Int = 0

    override fun alarmConfigState(): Int = 0

    override fun pgmSettingState(): Int = 0

    override fun frameRateState(): Int = 0

    override fun linkageVideoState(): Int = 0

    override fun normalTitleState(): Int = 0

    override fun aboutDeviceTitleState(): Int = 0

    override fun cloudAlarmOutState(): Int = 0

    /**
     * With shareState 2, a saved setting still yields 1, and only an unsaved one disables
     * audioRecordingSwitch and returns 2. Other shareState values return 1 without touching the
     * switch.
     */
    override fun audioRecordingState(): Int {
        if (shareState == 2) {
            if (mPresenter.isSettingSaved()) {
                return 1
            }
            audioRecordingSwitch.setEnabled(false)
            return 2
        }
        return 1
    }

    override fun localDeviceTipsState(): Int = 0

    override fun subscribeState(): Int = 0

    override fun deviceSetTitleState(): Int = 1

    override fun customVideoEncryptionState(): Int = 0

    /**
     * The only query here that reads deviceKind or onlineFlag: hidden unless deviceKind is 2, and
     * then onlineFlag 2 disables it.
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

    override fun cloudRemoteConfigState(): Int = 0

    override fun aboutRingtoneState(): Int = 0

    override fun alarmBoxTimeState(): Int = 0

    override fun volumeState(): Int = 0

    override fun cloudGateSettingState(): Int = 0

    override fun shareViewState(): Int = 0

    /**
     * Base setup runs first, and the VTH drawable is then applied to deviceTypeImage.
     */
    override fun showCloudDeviceInfo() {
        super.showCloudDeviceInfo()
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_vth_n)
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
