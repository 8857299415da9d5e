package app.devicedetail;

/**
 * The state code of each row of the device detail screen, in layout order. DeviceDetailBaseView's
 * loadData applies each through setViewsState: 0 hides the row, 1 shows it enabled, 2 shows it
 * greyed out. Each kind of device answers them in its subclass.
 */
public interface DetailStateProvider {
    int alarmTitleState();
    int msgReceiveState();
    int subscribeState();
    int localDeviceTipsState();
    int xvrProtectState();
    int bellSettingState();
    int cloudPirState();
    int areaSettingState();
    int alarmConfigState();
    int openDoorRecordState();
    int playTitleState();
    int streamConfigState();
    int customVideoEncryptionState();
    int deviceSetTitleState();
    int audioRecordingState();
    int quickResponseState();
    int fillLightState();
    int whiteLightState();
    int searchLightState();
    int ledIndicatorState();
    int cloudGateStateState();
    int cloudGateSettingState();
    int volumeState();
    int pgmSettingState();
    int linkageVideoState();
    int awakeSettingState();
    int workingModeState();
    int alarmBoxSoundState();
    int alarmBoxTimeState();
    int doorAccessState();
    int aboutDeviceTitleState();
    int aboutRingState();
    int aboutVtoState();
    int aboutRingtoneState();
    int normalTitleState();
    int cloudGateNetworkState();
    int wifiSettingState();
    int cloudTimeZoneState();
    int shareViewState();
    int depositState();
    int cloudUpgradeState();
    int frameRateState();
    int otherTitleState();
    int cloudRemoteConfigState();
    int cloudAlarmOutState();
    int specialDeviceStorageState();
    int otherParametersState();
    int cloudLogcatState();
    int startPreviewState();
    int restartState();
    int deleteState();
}
