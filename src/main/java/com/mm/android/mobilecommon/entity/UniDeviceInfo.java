/*
 * Describes one device for display and feature checks on top of DataInfo. It holds the device's
 * state, type, catalog and speech state enums, its platform and encryption mode, its RTSP
 * credentials, its name, mode and weather texts, share flags, and a raw ability string.
 * getEncryptState turns encryptMode into a boolean. The two hasAbility overloads check the ability
 * string for a name: the enum version passes the constant's name to the string version, which
 * splits the string into words. Nested types supply the ability names, bit masks for functions and
 * share state, and the device type and share enums.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class UniDeviceInfo extends DataInfo {
    /**
     * The enum fields state, type, speechState and catalog start as null, not as UNKNOWN or
     * Unknown, until their setters are called.
     */
    private DeviceState state;

    private DeviceType type;
    private SpeechState speechState;

    private DeviceCatalog catalog;

    private int devPlatform;

    private int encryptMode;

    private String rtspAuthUserName;
    private String rtspAuthPassword;

    private String name;
    private String mode;
    /**
     * Display defaults: temperature "N/A", both weather texts "--", and region a fixed placeholder
     * text. The getters return these until they are replaced, and passing null to a setter
     * replaces them with null.
     */
    private String temperature = "N/A";
    private String dayWeather = "--";
    private String nightWeather = "--";
    private String region = "未知位置";
    private String brand;

    /**
     * Read through isShareFrom and written through setShareFrom.
     */
    private boolean beShareFrom;

    /**
     * A plain int with no checks. It can hold several ShareState bits at once, for example 0x03
     * for Shared and Authoritied together.
     */
    private int shareState;

    private boolean canUpgrade;

    private String pano;

    private String snCode;

    private boolean isMultiDevice;

    /**
     * A single raw string listing ability names. It is set only through setAbility and read only
     * by hasAbility(String).
     */
    private String mAbility;

    public UniDeviceInfo() {
    }

    public String getBrand() {
        return brand;
    }

    public DeviceCatalog getCatalog() {
        return catalog;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * True only when encryptMode is exactly 1. The default 0, a value of 2, or a negative value
     * all give false.
     */
    public boolean getEncryptState() {
        return encryptMode == 1;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getPano() {
        return pano;
    }

    public String getRTSPAuthPassword() {
        return rtspAuthPassword;
    }

    public String getRTSPAuthUserName() {
        return rtspAuthUserName;
    }

    public String getRegion() {
        return region;
    }

    public int getShareState() {
        return shareState;
    }

    public String getSnCode() {
        return snCode;
    }

    public SpeechState getSpeechState() {
        return speechState;
    }

    public DeviceState getState() {
        return state;
    }

    public String getTemperature() {
        return temperature;
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * Looks for the constant's declared name, so Abilitys.AGW searches for the word "AGW". A null
     * argument throws NullPointerException when name() is called.
     */
    public boolean hasAbility(Abilitys ability) {
        String abilityName = ability.name();
        return hasAbility(abilityName);
    }

    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public boolean isMultiDevice() {
        return isMultiDevice;
    }

    public boolean isShareFrom() {
        return beShareFrom;
    }

    public void setAbility(String ability) {
        this.mAbility = ability;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public void setCatalog(DeviceCatalog catalog) {
        this.catalog = catalog;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMultiDevice(boolean multiDevice) {
        isMultiDevice = multiDevice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public void setPano(String pano) {
        this.pano = pano;
    }

    public void setRTSPAuthPassword(String rtspAuthPassword) {
        this.rtspAuthPassword = rtspAuthPassword;
    }

    public void setRTSPAuthUserName(String rtspAuthUserName) {
        this.rtspAuthUserName = rtspAuthUserName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShareFrom(boolean beShareFrom) {
        this.beShareFrom = beShareFrom;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setSpeechState(SpeechState speechState) {
        this.speechState = speechState;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    /**
     * Writes the uuid field inherited from DataInfo, since no such field is declared in this
     * class.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean hasAbility(String ability) {
        // A null or empty ability string gives false for every name, before any splitting happens.
        if (TextUtils.isEmpty(mAbility)) {
            return false;
        }

        // Whole-word and case-sensitive match: asking for AGW is false when only AGWDisarm is
        // listed, and smartLocate never matches SmartLocate.
        for (String item : mAbility.split("\\W+")) {
            // Any run of characters other than letters, digits and underscore separates the words.
            // For example, "WLAN, PTZ|AGW" splits into WLAN, PTZ and AGW, so hasAbility("PTZ") is
            // true. A string that starts with a separator yields an empty first word, which
            // matches only an empty ability name.
            if (item.equals(ability)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The constant names are the exact spellings that hasAbility(Abilitys) looks for in the
     * ability string, so renaming a constant changes which word it matches.
     */
    public enum Abilitys {
        WLAN, AlarmPIR, AlarmMD, AudioTalk, VVP2P, DHP2P, PTZ, HSEncrypt, CloudStorage, AGW, BreathingLight, PlaybackByFilename,
        LocalStorage, RegCode, RemoteControl, Panorama, RD, SLAlarm, CK, AudioEncodeOff, MDS, MDW, HeaderDetect, SR, AGWDisarm, CollectionPoint, TimedCruise, SmartTrack, SmartLocate, LocalRecord, XUpgrade, Auth, NumberStat, UnsupportLiveShare
    }

    /**
     * Lower-camel names. hasAbility takes only an Abilitys value or a String, so passing one of
     * these names as a string is matched case-sensitively against the ability words.
     */
    public enum AbilitysSwitch {
        smartLocate, smartTrack, localRecord, regularCruise, motionDetect, headerDetect

    }

    /**
     * Each value is a distinct single bit from 0x01 to 0x200, so the values can be OR-ed into one
     * int and tested with &. For example, videoMonitor | alarmMsg is 0x05; 0x05 & alarmMsg is
     * non-zero, while 0x05 & configure is 0.
     */
    public static class Function {
        public static final int videoMonitor = 0x01;
        public static final int configure = 0x02;
        public static final int alarmMsg = 0x04;
        public static final int videoRecord = 0x08;
        public static final int realtime = 0x10;
        public static final int localVideoRecord = 0x20;
        public static final int cloudRecordManage = 0x40;
        public static final int seniorConfigure = 0x80;
        public static final int healthDiagnosis = 0x100;
        public static final int alarmOperation = 0x200;
    }

    /**
     * Single-bit values 1, 2 and 4, so they can be combined in shareState. For example, 0x06 &
     * Owner is non-zero and means the Owner bit is set.
     */
    public static class ShareState {
        public static final int Shared = 0x01;
        public static final int Authoritied = 0x02;
        public static final int Owner = 0x04;
    }

    /**
     * Plain tags. The catalog field starts as null rather than UNKNOWN.
     */
    public enum DeviceCatalog {
        UNKNOWN, NVR, DVR, HCVR, IPC, SD, IHG, ARC
    }

    public enum DeviceState {
        Online, Offline, Upgrade
    }






    public enum DeviceType {
        @Deprecated
        CameraAlarm(""), UNKNOWN(""), IPC(""), IPC_KW12W(""), IPC_HFW(""), IPC_HDW(""), IPC_TC1(""), IPC_TK1(""), IPC_TC3(""),
        IPC_TK3(""), CE_TC5S(""), IPDOME(""), NVR(""), DVR(""), HDVR(""), BOX(
                ""), SWITCH(""), JACK(""), INFRARED_SENSOR(""), MOVE_SENSOR(""),
        HCVR(""), G1(""), WP2("WP2"), WP3("WP3"),WM1("WM1"),WD1("WD1"),WR1("WR1"), WE1("WE1"), LOCK(
                "K4S,K1,K6"), WL1("WL1"), WS1("WS1"), WT1("WT1"), K5("K5"), TP7("TP7"),
        SAK923("HY-SA-K923-E1"),GASK9A("DH-HY-GAS-K9A-E1"),SAM1000("HY-SAM-1000-E1"),
        DEFENCE("defence"), CURTAINSENSOR("curtainsensor"), ALARMBELL(
                "alarmbell"), MAGNETOMER("magnetomer"),MOBILESENSOR("mobilesensor"),URGENCYBUTTON("urgencybutton"),SMARTLOCK("smartlock"),
        WATERDETECTOR("waterdetector"),
		SMOKEDETECTOR("smokedetector"),SmokeAlarmDetector("fPSmokingSensor"),CombustibleGasDetector("fPCH4Sensor"),		
		DB10("DB10"),WM2("WM2"),
        AD2("LC-AD2");

        /**
         * The "" initializer runs first, and the constructor then overwrites it with the string
         * each constant passes.
         */
        private String mDeviceTypeStr = "";

        DeviceType(String typeStr) {
            mDeviceTypeStr = typeStr;
        }

        public String getDeviceTypeStr() {
            return mDeviceTypeStr;
        }
    }

    /**
     * Unknown is only a constant here. The speechState field starts as null until setSpeechState
     * is called.
     */
    public enum SpeechState {
        Unknown, Open, Close
    }

    public enum Share {
        ShareUserName, ShareUserNcikName, ShareFunctions, ShareUserIcon, ShareTime
    }

    /**
     * The ordinals do not equal the ShareState bits. Shared is ordinal 1 and bit 0x01, and
     * Authoritied is 2 and 0x02, but Owner is ordinal 3 against bit 0x04, so the two cannot be
     * converted by number.
     */
    public enum ShareToState {
        Both, Shared, Authoritied, Owner
    }

}
