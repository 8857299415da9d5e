/*
 * Drives the detail screen of an access-control device on top of DeviceDetailBaseView, filling in
 * the hooks that the base type declares. onBeforeLoad makes this device type's rows visible. It
 * adds the frame-rate and storage rows only when the cloud device reports the matching abilities,
 * and when frame rate applies it also asks the presenter to query settings. setupExtraFunctions
 * wires the open-record and temporary-password rows to start their activities, passing the
 * presenter's device as the "device" extra. The two disable methods grey rows out at half alpha,
 * and every feature-state getter returns 0.
 */
package app.devicedetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.contract.DeviceSettingView;
import app.res2.DrawableRes2;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceTempPasswordActivity;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Fields such as view, presenter, device, deviceKind, onlineFlag, shareState, channelFunctionFlag
 * and all the row views are not declared in this class, so they come from DeviceDetailBaseView or
 * a type above it.
 */
public class AccessControlDetailView extends DeviceDetailBaseView {

    /**
     * Both listeners call presenter.getDevice() when the row is tapped, not when the listener is
     * set, so they pass whatever device the presenter holds at click time rather than the device
     * field used by onBeforeLoad.
     */
    @Override
    protected void setupExtraFunctions() {
        openDoorRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the host view's activity, and navigation goes through
                // that activity's goToActivity instead of a direct startActivity call.
                Intent intent = new Intent(view.getActivity(),
                        AccessControlOpenRecordActivity.class);
                intent.putExtra("device", presenter.getDevice());
                view.getActivity().goToActivity(intent);
            }
        });

        doorAccessPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.getActivity(),
                        DeviceTempPasswordActivity.class);
                intent.putExtra("device", presenter.getDevice());
                view.getActivity().goToActivity(intent);
            }
        });
    }

    /**
     * Hands every argument to the base constructor unchanged and adds no state of its own.
     */
    public AccessControlDetailView(Context context, View view, Device device, DevicePresenter presenter, DeviceSettingView host) {
        super(context, view, device, presenter, host);
    }

    @Override
    public void showCodeMessage() {
        // Forwards the fixed arguments 405 and 0 to the host view's setItemVisibility and reads no
        // device state.
        view.setItemVisibility(405, 0);
    }


    @Override
    public void onBeforeLoad() {
        // This method only ever sets rows to VISIBLE and never hides any, so a row made visible by
        // an earlier call stays visible even if the device's abilities change before a later call.
        editNewView.setVisibility(View.VISIBLE);

        alarmTitle.setVisibility(View.VISIBLE);
        msgReceiveView.setVisibility(View.VISIBLE);

        openDoorRecordView.setVisibility(View.VISIBLE);
        playTitle.setVisibility(View.VISIBLE);
        streamConfigView.setVisibility(View.VISIBLE);

        deviceSetTitle.setVisibility(View.VISIBLE);
        doorAccessPasswordView.setVisibility(View.VISIBLE);

        normalTitle.setVisibility(View.VISIBLE);
        cloudTimeZoneView.setVisibility(View.VISIBLE);

        shareView.setVisibility(View.VISIBLE);

        // Each ability check calls device.getCloudDevice() again and assumes it returns a non-null
        // object, otherwise these lines throw NullPointerException.
        if (device.getCloudDevice().hasAbility("DHPenetrate")) {
            frameRateView.setVisibility(View.VISIBLE);
            // Of all the rows shown here, only the frame-rate row also triggers a presenter call,
            // and that call uses the device field.
            presenter.queryDeviceSetting(device);
        }

        // Either ability is enough: a device reporting only MultipleLocalStorage still gets the
        // storage row.
        if (device.getCloudDevice().hasAbility("LocalStorage") || device.getCloudDevice().hasAbility("MultipleLocalStorage")) {
            specialDeviceStorage.setVisibility(View.VISIBLE);
        }
        cloudUpgradeView.setVisibility(View.VISIBLE);
        restartView.setVisibility(View.VISIBLE);

        deleteView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCloudDeviceInfo() {
        super.showCloudDeviceInfo();
        // Because super runs first, this image is the last one set on deviceTypeImage in this
        // method; swapping the two lines would let anything the base sets on it win.
        deviceTypeImage.setImageResource(DrawableRes2.devicemanager_manual_details_access_n);
    }

    /**
     * Left empty, so for this device type the non-cloud state changes nothing on screen.
     */
    @Override
    public void showNonCloudState() {
    }

    // 0 unless the device kind is 2; then 2 if either flag is 2, otherwise 1
    @Override
    public int getAccessStatus() {
        if (deviceKind == 2) {
            // Example: deviceKind 2, onlineFlag 1, shareState 2 gives 2; deviceKind 2 with both
            // flags 1 gives 1; deviceKind 3 gives 0 whatever the flags are.
            if(onlineFlag==2 || shareState == 2) {
                return 2;
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * The effects only go one way: nothing in this class turns these controls back on or resets
     * their alpha to 1.
     */
    @Override
    public void disableCloudControls() {
        msgReceiveView.setEnabled(false);
        msgReceiveView.setAlpha(0.5f);
        msgReceiveSwitch.setEnabled(false);
        msgReceiveSwitch.setClickable(false);
        msgReceiveFailed.setClickable(false);

        shareView.setEnabled(false);
        shareView.setAlpha(0.5f);

        titleRightImage.setEnabled(false);
        // INVISIBLE hides the image but still keeps its layout space, so neighbouring views do not
        // shift; the alpha set next matters only if something later makes it visible again.
        titleRightImage.setVisibility(View.INVISIBLE);
        titleRightImage.setAlpha(0.5f);

        frameRateView.setEnabled(false);
        frameRateView.setAlpha(0.5f);

    }

    @Override
    public void disableOperationButtons() {
        // The first three groups match disableCloudControls exactly, but frame rate is left alone
        // here, and the extra rows below depend on the channel flag.
        msgReceiveView.setEnabled(false);
        msgReceiveView.setAlpha(0.5f);
        msgReceiveSwitch.setEnabled(false);
        msgReceiveSwitch.setClickable(false);
        msgReceiveFailed.setClickable(false);

        shareView.setEnabled(false);
        shareView.setAlpha(0.5f);

        titleRightImage.setEnabled(false);
        titleRightImage.setVisibility(View.INVISIBLE);
        titleRightImage.setAlpha(0.5f);

        // lowest bit unset: record, stream and password entries are disabled too
        if((channelFunctionFlag & 1) != 1) {
            // Example: channelFunctionFlag 6 (binary 110) gives 6 & 1 = 0, so these three rows are
            // disabled; a flag of 5 gives 1 and they stay as they were.
            openDoorRecordView.setEnabled(false);
            openDoorRecordView.setAlpha(0.5f);
            openDoorRecordView.setClickable(false);

            streamConfigView.setEnabled(false);
            streamConfigView.setAlpha(0.5f);
            streamConfigView.setClickable(false);

            doorAccessPasswordView.setEnabled(false);
            doorAccessPasswordView.setAlpha(0.5f);
            doorAccessPasswordView.setClickable(false);
        }
    }

    /**
     * Empty, so nothing runs after loading for this device type.
     */
    @Override
    public void onAfterLoad() {

    }

    // 默认
    @Override
    public int getNightVisionState() {
        // Each state getter from here to the end of the class returns the constant 0 and reads no
        // field.
        return 0;
    }

    @Override
    public int getMotionDetectState() {
        return 0;
    }

    @Override
    public int getAlarmSoundState() {
        return 0;
    }

    @Override
    public int getIndicatorLightState() {
        return 0;
    }

    @Override
    public int getImageFlipState() {
        return 0;
    }

    @Override
    public int getWideDynamicState() {
        return 0;
    }

    @Override
    public int getAudioTalkState() {
        return 0;
    }

    @Override
    public int getVoiceTipState() {
        return 0;
    }

    @Override
    public int getHumanDetectState() {
        return 0;
    }

    @Override
    public int getPrivacyModeState() {
        return 0;
    }

    @Override
    public int getSmartTrackState() {
        return 0;
    }

    @Override
    public int getSirenState() {
        return 0;
    }

    @Override
    public int getWhiteLightState() {
        return 0;
    }

    @Override
    public int getCloudStorageState() {
        return 0;
    }

    @Override
    public int getSdCardState() {
        return 0;
    }

    @Override
    public int getDoorbellState() {
        return 0;
    }

    @Override
    public int getChimeState() {
        return 0;
    }

    @Override
    public int getLensMaskState() {
        return 0;
    }

    @Override
    public int getPtzState() {
        return 0;
    }

    @Override
    public int getRecordPlanState() {
        return 0;
    }

    @Override
    public int getAlarmPlanState() {
        return 0;
    }

    @Override
    public int getPirState() {
        return 0;
    }

    @Override
    public int getBatteryState() {
        return 0;
    }

    @Override
    public int getSolarState() {
        return 0;
    }

    @Override
    public int getWifiSignalState() {
        return 0;
    }

    @Override
    public int getTimeZoneState() {
        return 0;
    }

    @Override
    public int getDaylightSavingState() {
        return 0;
    }

    @Override
    public int getFirmwareState() {
        return 0;
    }

    @Override
    public int getLinkageState() {
        return 0;
    }

    @Override
    public int getScreenState() {
        return 0;
    }

    @Override
    public int getFaceRecognitionState() {
        return 0;
    }

    @Override
    public int getVehicleDetectState() {
        return 0;
    }

    @Override
    public int getSoundDetectState() {
        return 0;
    }

    @Override
    public int getTamperState() {
        return 0;
    }

    @Override
    public int getAbnormalAlarmState() {
        return 0;
    }

    @Override
    public int getLocalRecordState() {
        return 0;
    }

    @Override
    public int getStreamModeState() {
        return 0;
    }

    @Override
    public int getVolumeState() {
        return 0;
    }

    @Override
    public int getMicrophoneState() {
        return 0;
    }

    @Override
    public int getSpeakerState() {
        return 0;
    }

    @Override
    public int getInfraredState() {
        return 0;
    }

    @Override
    public int getHeaterState() {
        return 0;
    }

    @Override
    public int getAntiFlickerState() {
        return 0;
    }

    @Override
    public int getWatermarkState() {
        return 0;
    }

    @Override
    public int getAreaDetectState() {
        return 0;
    }

    @Override
    public int getRingtoneState() {
        return 0;
    }

    @Override
    public int getAutoUpgradeState() {
        return 0;
    }

    @Override
    public int getRemoteUnlockState() {
        // Even the unlock and lock getters return 0, so this class exposes no lock state through
        // them.
        return 0;
    }

    @Override
    public int getLockState() {
        return 0;
    }

    @Override
    public int getDeviceSharingState() {
        return 0;
    }
}
