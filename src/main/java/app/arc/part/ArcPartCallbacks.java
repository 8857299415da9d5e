/*
 * Declares a wide set of update hooks for part pages, covering names, enable status, switch
 * toggles, volumes, levels and type strings. Every method body here is empty, so calling any hook
 * has no effect unless a subclass overrides it. A subclass needs to override only the hooks its
 * own screen shows.
 */
package app.arc.part;

public class ArcPartCallbacks {
    public void setDelayedTime(int leaveTime) {
    }

    public void setCloudUpgradeAvailable(boolean newVerAvailale) {
    }

    public void setAlarmDuration(int duration) {
    }

    public void toggleLinkageSignal() {
    }

    public void toggleSensitivity() {
    }

    public void setWifiSetting(String wifiSetting) {
    }

    public void setExternalPowerState(boolean open) {
    }

    public void setBeepVolume(int volume) {
    }

    public void toggleDefenceSwitch() {
    }

    public void setCloudUpgradeVersion(String version) {
    }

    public void toggleDefence() {
    }

    public void setName(String name) {
    }

    public void setEnabledStatus(String src) {
    }

    public void toggleExternalPower() {
    }

    public void toggleModeHomeStart() {
    }

    public void toggleHomeMode() {
    }

    /**
     * Takes a status string plus a second string where setEnabledStatus takes one; the empty body
     * gives no rule for either, so their meaning comes only from an override.
     */
    public void setEnabledTexts(String src, String isNeedExclus) {
    }

    public void toggleAlarmStatusIndicator() {
    }

    public void setSensitivity(int level) {
    }

    public void toggleDefenceSetting() {
    }

    public void setArmProfile(String armProfile) {
    }

    public void toggleLedIndicator() {
    }

    public void setLaunchPowerLevel(int level) {
    }

    public void setSensorCaps(String sensorCaps) {
    }

    public void setRingVolume(int volume) {
    }

    public void toggleAlarmLinkageVideo() {
    }

    public void toggleStopAlarm() {
    }

    public void setDefenceWithoutPsw(boolean status) {
    }

    public void setLedBrightness(int level) {
    }

    public void setPreventPressingLevel(int level) {
    }

    public void setAlarmType(String alarmType) {
    }

    public void setSensorType(String sensorType) {
    }

    /**
     * This hook and setEnabledTexts are the only ones here taking two values; like the rest, it
     * does nothing unless overridden.
     */
    public void setInputType(String inputType, String alarmType) {
    }

    public void setOperationMode(String mode) {
    }

    public void setWirelessType(int wirelessType) {
    }
}
