/*
 * Supplies the VTH function screen's state codes to DeviceDetailBaseView by overriding its
 * per-function queries, using the codes 0, 1, 2 and 4. Most queries are constants. The computed
 * ones combine deviceKind, onlineFlag, shareState and cloud-device abilities, and for message
 * receiving they also check whether the presenter has a saved setting. depositState is the only
 * query that reads a stored preference and the presenter's deposit value, and it reports the pair
 * flags to mView on every path before returning. msgReceiveState may disable its switch or reveal
 * msgReceiveView, and its result depends on the switch's visibility at call time.
 */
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

    override fun playTitleState(): Int = 0

    override fun startPreviewState(): Int = 0

    override fun openDoorRecordState(): Int = 0

    override fun cloudTimeZoneState(): Int = 0

    /**
     * Hidden unless deviceKind is 2 and the "Reboot" ability is present; then onlineFlag 2
     * disables it.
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

    override fun alarmTitleState(): Int = 0

    /**
     * Shown only when deviceKind is 2, the "DHPenetrate" ability exists, shareState is 1,
     * onlineFlag is 1 and the stored flag is true. Any failed check falls through to the shared
     * hidden path below.
     */
    override fun depositState(): Int {
        if (deviceKind == 2) {
            if (device.getCloudDevice().hasAbility("DHPenetrate")) {
                if (shareState == 1 && onlineFlag == 1) {
                    // Reads the "is_support_deposit" entry of "select_country_support_deposit".
                    // The result is cast with as Boolean, so the value must be stored as a
                    // Boolean.
                    val result = SPUtils.get("select_country_support_deposit", "is_support_deposit", true) as Boolean
                    if (result) {
                        // The first flag is always true here. The second is true only when
                        // mPresenter.getDeposit() is neither null nor empty; for example, a null
                        // deposit gives setPairFlags(true, false).
                        mView.setPairFlags(result, !TextUtils.isEmpty(mPresenter.getDeposit()))
                        return 1
                    }
                }
            }
        }

        // Every path that does not return 1 reaches this line, so mView receives false for both
        // flags whenever the entry is hidden.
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

    /**
     * Hidden for any deviceKind other than 2; otherwise onlineFlag 2 gives 2 and anything else
     * gives 1.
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

    override fun deleteState(): Int = 0

    override fun otherParametersState(): Int = 0

    /**
     * Disabled when onlineFlag is 2, or when shareState is 2 and no setting has been saved; in
     * both cases the switch is disabled too. For example, shareState 2 with a saved setting and
     * onlineFlag 1 goes on to the visibility check.
     */
    override fun msgReceiveState(): Int {
        if ((shareState == 2 && !mPresenter.isSettingSaved()) || onlineFlag == 2) {
            msgReceiveSwitch.setEnabled(false)
            return 2
        }
        // A visible switch makes msgReceiveView visible and returns 4. A switch in any other
        // visibility returns 1 without changing msgReceiveView.
        return if (msgReceiveSwitch.getVisibility() == View.VISIBLE) {
            msgReceiveView.setVisibility(View.VISIBLE)
            4
        } else
            1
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

    override fun aboutDeviceTitleState(): Int = 1

    override fun cloudAlarmOutState(): Int = 0

    override fun audioRecordingState(): Int = 0

    override fun localDeviceTipsState(): Int = 0

    override fun subscribeState(): Int = 0

    override fun deviceSetTitleState(): Int = 1

    override fun customVideoEncryptionState(): Int = 0

    /**
     * Hidden unless deviceKind is 2; then onlineFlag 2 disables it.
     */
    override fun cloudGateNetworkState(): Int {
        if (deviceKind == 2) { //云设备显示开启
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

    /**
     * Hidden unless deviceKind is 2; then either onlineFlag 2 or shareState 2 disables it.
     */
    override fun shareViewState(): Int {
        if (deviceKind == 2) {
            if (onlineFlag == 2 || shareState == 2) {
                return 2
            }
            return 1
        }
        return 0
    }

    /**
     * The VTH drawable is applied after the base device info, so it is the last value this method
     * writes to deviceTypeImage.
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
