/*
 * Holds the OEM configuration as a map from tag name to text. ConfigParser fills it through
 * setValues, and typed getters read it with a default for each key. The single instance is made
 * lazily under a lock. get and setValues synchronise on it, so a reader never sees a half-replaced
 * map. Switches are parsed from text, and ports stay strings except OpenPort. Several DCloud and
 * OpenApi getters fall back to other getters, so one address in the file can serve several
 * servers.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM settings of this build: server addresses and ports, FCM keys, feature switches. They are
 * read from the OEM config file by {@link ConfigParser#parseConfigXml}; a key the file leaves out
 * answers its default here (empty text, switches off unless noted).
 */
public class OEMMoudle {

    /**
     * Made on first use by instance(), which is synchronized, so all callers share one object.
     */
    private static OEMMoudle sInstance;

    /**
     * Empty until setValues runs, so every getter answers its default before the config is read.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * Has no state of its own; its getters read this map through instance().
     */
    private final P2PInfo p2pInfo = new P2PInfo();

    public static synchronized OEMMoudle instance() {
        if (sInstance == null) {
            sInstance = new OEMMoudle();
        }
        return sInstance;
    }

    /** Takes the values parsed from the OEM config (tag name to text). */
    synchronized void setValues(Map<String, String> parsed) {
        // Cleared first, so a key missing from the new config goes back to its default instead of
        // keeping an old value.
        values.clear();
        values.putAll(parsed);
    }

    private synchronized String get(String key, String def) {
        String v = values.get(key);
        // A key present in the file with empty text answers "" rather than the default; only a
        // missing key falls back.
        return v == null ? def : v;
    }

    private boolean flag(String key, boolean def) {
        String v = get(key, null);
        // parseBoolean is true only for "true" in any letter case. Any other text, such as "", "1"
        // or "yes", gives false, so a switch whose default is true is turned off by any present
        // value other than true.
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    /** The P2P server the devices are reached through. */
    public static class P2PInfo {
        public String getP2PServer() {
            // Read on each call, so it reflects the latest setValues.
            return instance().get("P2PServer", "");
        }

        public String getP2PPort() {
            return instance().get("P2PPort", "");
        }
    }

    public P2PInfo getP2pInfo() {
        return p2pInfo;
    }

    // ---- features ----

    public boolean isNeedCloudAccount() {
        // Missing key means true here, as with EnableDoorAlarm; see flag for how present text is
        // read.
        return flag("NeedCloudAccount", true);
    }

    public boolean isNeedCloudStorage() {
        return flag("NeedCloudStorage", false);
    }

    public boolean isCustomVersion() {
        return flag("CustomVersion", false);
    }

    public boolean isNeedSynchronize() {
        return flag("NeedSynchronize", false);
    }

    public boolean isEnableDoorAlarm() {
        return flag("EnableDoorAlarm", true);
    }

    /** "true" or "false": callers compare the text. */
    public String getIsOSVersion() {
        // Unlike the switches, returned as text with a default of "false", not parsed.
        return get("IsOSVersion", "false");
    }

    public String getDefaultChnName() {
        return get("DefaultChnName", "Channel");
    }

    public String getClientId() {
        return get("ClientId", "");
    }

    public String getFakeUsername() {
        return get("FakeUsername", "");
    }

    public String getFakePasswd() {
        return get("FakePasswd", "");
    }

    // ---- push (FCM) ----

    public String getSenderID() {
        return get("SenderID", "");
    }

    public String getFcmNewApiKey() {
        return get("FcmApiKey", "");
    }

    public String getFcmApplicationId() {
        return get("FcmApplicationId", "");
    }

    public String getFcmProjectId() {
        return get("FcmProjectId", "");
    }

    public String getFcmStorageBucket() {
        return get("FcmStorageBucket", "");
    }

    public String getTopic() {
        return get("Topic", "");
    }

    // ---- account (token) server ----

    /** "true" or "false". */
    public String getHttpsEnable() {
        return get("HttpsEnable", "false");
    }

    public String getTokenSvrAddr() {
        return get("TokenSvrAddr", "");
    }

    public String getTokenSvrAddrPortHttp() {
        // A missing port gives "80" here and "443" for https.
        return get("TokenSvrPortHttp", "80");
    }

    public String getTokenSvrAddrPortHttps() {
        return get("TokenSvrPortHttps", "443");
    }

    /** "true" or "false". */
    public String getHttpsEnableDCloud() {
        return get("HttpsEnableDCloud", "false");
    }

    public String getTokenSvrAddrDCloud() {
        // Falls back to TokenSvrAddr, so a config naming only that address gives the same host for
        // DCloud.
        return get("TokenSvrAddrDCloud", getTokenSvrAddr());
    }

    public String getTokenSvrAddrDCloudTest() {
        // Falls back through getTokenSvrAddrDCloud: with neither key set the chain ends at
        // TokenSvrAddr, and with nothing set at "".
        return get("TokenSvrAddrDCloudTest", getTokenSvrAddrDCloud());
    }

    public String getTokenSvrAddrDCloudDev() {
        return get("TokenSvrAddrDCloudDev", getTokenSvrAddrDCloud());
    }

    public String getTokenSvrAddrDCloudE2E() {
        return get("TokenSvrAddrDCloudE2E", getTokenSvrAddrDCloud());
    }

    public String getTokenSvrAddrPortHttpDCloud() {
        // Falls back to the plain token server's http port, which itself defaults to "80".
        return get("TokenSvrPortHttpDCloud", getTokenSvrAddrPortHttp());
    }

    public String getTokenSvrAddrPortHttpsDCloud() {
        return get("TokenSvrPortHttpsDCloud", getTokenSvrAddrPortHttps());
    }

    public String getOpenApiAddr() {
        // Falls back to the DCloud token address, and from there to TokenSvrAddr.
        return get("OpenApiAddr", getTokenSvrAddrDCloud());
    }

    public int getOpenPort() {
        try {
            // Text such as " 8080 " gives 8080 after trim. A missing key reads "0" and gives 0,
            // and text that is not a number, including "", also gives 0.
            return Integer.parseInt(get("OpenPort", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- P2P component servers ----

    public String getUsServerAddr() {
        return get("UsServerAddr", "");
    }

    public String getUsServerAddrPortHttp() {
        return get("UsServerPortHttp", "80");
    }

    public String getUsServerAddrPortHttps() {
        return get("UsServerPortHttps", "443");
    }

    public String getThirdAccessSvrAddr() {
        return get("ThirdAccessSvrAddr", "");
    }

    public String getThirdAccessSvrAddrPortHttp() {
        return get("ThirdAccessSvrPortHttp", "80");
    }

    public String getThirdAccessSvrAddrPortHttps() {
        return get("ThirdAccessSvrPortHttps", "443");
    }

    public String getDusServerAddr() {
        return get("DusServerAddr", "");
    }

    public String getDusServerAddrPort() {
        // Unlike the http and https ports above, these ports default to empty text.
        return get("DusServerPort", "");
    }

    public String getDeviceServerAddr() {
        return get("DeviceServerAddr", "");
    }

    public String getDeviceServerAddrPort() {
        return get("DeviceServerPort", "");
    }

    public String getMSSDataCenterAddr() {
        return get("MSSDataCenterAddr", "");
    }

    public String getMSSDataCenterAddrPort() {
        return get("MSSDataCenterPort", "");
    }

    public String getTSLBAddr() {
        return get("TSLBAddr", "");
    }

    public String getTSLBAddrPort() {
        return get("TSLBPort", "");
    }

    /**
     * Address and port come from separate keys, and either may be empty on its own.
     */
    public String getShareWebServer() {
        return get("ShareWebServer", "");
    }

    public String getShareWebServerPort() {
        return get("ShareWebServerPort", "");
    }
}
