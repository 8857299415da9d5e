/*
 * Carries a device's capability set: support flags as booleans, a few numeric values as ints,
 * lists of supported item names, and version and enable strings, with one getter and setter per
 * field and no other logic. Unset fields read as false, 0 or null, so a capability that was never
 * filled in looks the same as an unsupported one. The class is Serializable and keeps list
 * references exactly as given, without copying.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

public class DeviceCaps implements Serializable {

	private String Version;
	private boolean SupSIA;
	private boolean SupDisableSensor;
	/**
	 * SupArmCheck and SupSIMType are ints rather than flags, so callers compare their values
	 * instead of testing them as true or false.
	 */
	private int SupArmCheck;
	private List<String> SupSensorType;
	private boolean SupChangeNet;
	private boolean SupSIARetransmissionDeadline;
	private boolean SupDisarmLinkageAlarmBellEnable;
	private List<String> SupUserManager;
	private boolean SupAttenuationMode;
	private boolean SupCard;
	private boolean SupPINCode;
	private boolean SupFluxStat;
	private boolean SupTriggerAlarm;
	private boolean SupCMS;
	private boolean SupDisableLed;
	/**
	 * enable is a String rather than a boolean, and nothing here converts it.
	 */
	private String enable;
	/**
	 * Spelled FunctionVerison; its getter and setter keep that spelling.
	 */
	private int FunctionVerison;
    private List<String> SupFaultDetectionItems;
    private int SupSIMType;

	public String getEnable() {
		return enable;
	}

	public int getFunctionVerison() {
		return FunctionVerison;
	}

	public int getSupArmCheck() {
		return SupArmCheck;
	}

	public boolean getSupAttenuationMode() {
		return SupAttenuationMode;
	}

	public boolean getSupCMS() {
		return SupCMS;
	}

	public boolean getSupCard() {
		return SupCard;
	}

	/**
	 * The getter is named getSupChangNet while the setter is setSupChangeNet; both use the
	 * SupChangeNet field.
	 */
	public boolean getSupChangNet() {
		return SupChangeNet;
	}

	public boolean getSupDisableLed() {
		return SupDisableLed;
	}

	public boolean getSupDisableSensor() {
		return SupDisableSensor;
	}

	public boolean getSupDisarmLinkageAlarmBellEnable() {
		return SupDisarmLinkageAlarmBellEnable;
	}

	/**
	 * List getters return the stored reference, so changes a caller makes to the list show up in
	 * this object.
	 */
	public List<String> getSupFaultDetectionItems() {
		return SupFaultDetectionItems;
	}

	public boolean getSupFluxStat() {
		return SupFluxStat;
	}

	public boolean getSupPINCode() {
		return SupPINCode;
	}

	public boolean getSupSIA() {
		return SupSIA;
	}

	public boolean getSupSIARetransmissionDeadline() {
		return SupSIARetransmissionDeadline;
	}

	public int getSupSIMType() {
		return SupSIMType;
	}

	public List<String> getSupSensorType() {
		return SupSensorType;
	}

	public boolean getSupTriggerAlarm() {
		return SupTriggerAlarm;
	}

	public List<String> getSupUserManager() {
		return SupUserManager;
	}

	public String getVersion() {
		return Version;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setFunctionVerison(int functionVerison) {
		FunctionVerison = functionVerison;
	}

	public void setSupArmCheck(int supArmCheck) {
		SupArmCheck = supArmCheck;
	}

	public void setSupAttenuationMode(boolean supAttenuationMode) {
		SupAttenuationMode = supAttenuationMode;
	}

	public void setSupCMS(boolean supCMS) {
		SupCMS = supCMS;
	}

	public void setSupCard(boolean supCard) {
		SupCard = supCard;
	}

	public void setSupChangeNet(boolean supChangeNet) {
		SupChangeNet = supChangeNet;
	}

	public void setSupDisableLed(boolean supDisableLed) {
		SupDisableLed = supDisableLed;
	}

	public void setSupDisableSensor(boolean supDisableSensor) {
		SupDisableSensor = supDisableSensor;
	}

	public void setSupDisarmLinkageAlarmBellEnable(
			boolean supDisarmLinkageAlarmBellEnable) {
		SupDisarmLinkageAlarmBellEnable = supDisarmLinkageAlarmBellEnable;
	}

	/**
	 * List setters keep the caller's list as is, null included.
	 */
	public void setSupFaultDetectionItems(List<String> supFaultDetectionItems) {
		SupFaultDetectionItems = supFaultDetectionItems;
	}

	public void setSupFluxStat(boolean supFluxStat) {
		SupFluxStat = supFluxStat;
	}

	public void setSupPINCode(boolean supPINCode) {
		SupPINCode = supPINCode;
	}

	public void setSupSIA(boolean supSIA) {
		SupSIA = supSIA;
	}

	public void setSupSIARetransmissionDeadline(
			boolean supSIARetransmissionDeadline) {
		SupSIARetransmissionDeadline = supSIARetransmissionDeadline;
	}

	public void setSupSIMType(int supSIMType) {
		SupSIMType = supSIMType;
	}

	public void setSupSensorType(List<String> supSensorType) {
		SupSensorType = supSensorType;
	}

	public void setSupTriggerAlarm(boolean supTriggerAlarm) {
		SupTriggerAlarm = supTriggerAlarm;
	}

	public void setSupUserManager(List<String> supUserManager) {
		SupUserManager = supUserManager;
	}

	public void setVersion(String version) {
		Version = version;
	}

}
