/*
 * Pushes server addresses, credentials and client details into the Easy4Ip component and the REST
 * SDK, using one lazily created instance. initEasy4IpSdk fills the component from the OEM
 * settings. It sends the service addresses and ports as JSON, sets the SSL switch, client info and
 * user agent, and then tells the user provider that login completed. initAfterLogin runs once a
 * user is known: it stores the username, sets the token, applies per-service addresses from the
 * server config and then initialises the REST SDK. The version field is the only state the methods
 * share.
 */
package com.mm.android.base.devicemain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import helper.LoginStore;
import helper.ServerConfig;
import sdk.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Easy4IpConfig {
    /**
     * Client version sent in the client-info JSON; it starts at the constructor default and is
     * replaced when initEasy4IpSdk reads the package version name.
     */
    private String version;

    /**
     * Returns the instance held by the nested holder class, which the JVM initialises on first
     * access, so the constructor runs once without explicit locking.
     */
    public static Easy4IpConfig getInstance() {
        return Easy4IpConfig.SingletonHolder.INSTANCE;
    }

    /**
     * Initialises the REST SDK with the app provider's host, client id and secret. It then reports
     * the same client identity (type "phone", app version, OS release, brand) to the SDK and to
     * the app provider.
     */
    private void initSdk(Context context, ServiceAddressInfo addressInfo) {
        String url = AppContext.getAppProvider().getHost();
        String clientId = AppContext.getAppProvider().getClientId();
        String clientSecret = AppContext.getAppProvider().getClientSecret();
        LCSDK_RestApi.getInstance().init(url, 1, clientId, clientSecret);

        String softVersion;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            softVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            softVersion = "2.60";
        }

        LCSDK_RestApi.getInstance().setClientUaInfo("phone", softVersion, Build.VERSION.RELEASE, Build.BRAND, "");
        AppContext.getAppProvider().initClientInfo(url, "phone", "", "", "", softVersion, 1);
        // The access key pairs getUsername(4) with the client secret; this is a different argument
        // from the 3 used in initAfterLogin.
        AppContext.getDeviceService().setAccessKey(AppContext.getAccountProvider().getUsername(4), clientSecret);
    }

    /**
     * The token is set before the service addresses are applied and the REST SDK is initialised.
     * The token-server lookup comes last and runs only for accounts that are not local.
     */
    public void initAfterLogin(Context context, boolean isLocalAccount) {
        String userName = AppContext.getAccountProvider().getUsername(3);
        String appSecret = AppContext.getAppProvider().getClientSecret();
        // Creates a per-user directory through SDCardUtil, keyed by the username as returned.
        SDCardUtil.createDir(userName);
        // Only the stored copy is lower-cased: for "Alice", the preference gets "alice" while the
        // directory and token use "Alice".
        LoginStore.saveUsername(userName.toLowerCase(), context);
        Easy4IpComponentApi.instance().SetToken(userName, "", appSecret);
        ServiceAddressInfo addressInfo = ServerConfig.getServiceAddress();
        this.setServerAddresses(addressInfo);
        this.initSdk(context, addressInfo);
        // Local accounts skip the token server; for online accounts the server is looked up by
        // username and passed on with the app secret.
        if (!isLocalAccount) {
            String onlineTokenServer = ServerConfig.getTokenServer(userName);
            setTokenInfo(onlineTokenServer, appSecret);
        }

    }

    /**
     * The flag passed with the CA text is fixed at true; the text goes to the component as given.
     */
    public void setCaInfo(String text) {
        Easy4IpComponentApi.instance().SetCaInfo(true, text);
    }

    /**
     * Returns true once every JSON step succeeds and false on any JSONException. If the exception
     * comes after InitEasy4IpSDK, the component has already received the address block.
     */
    public boolean initEasy4IpSdk(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            // One switch picks the HTTPS or HTTP port for the us, token and third-access servers
            // and also sets SSL below. The dus, device, MSS, TS and web entries have a single port
            // each.
            boolean usHttpsEnable = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            jsonObject.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            jsonObject.put("usport", usHttpsEnable ? OEMMoudle.instance().getUsServerAddrPortHttps() : OEMMoudle.instance().getUsServerAddrPortHttp());
            jsonObject.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            jsonObject.put("tokenSvrPort", usHttpsEnable ? OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle.instance().getTokenSvrAddrPortHttp());
            jsonObject.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            jsonObject.put("thirdAccessSvrPort", usHttpsEnable ? OEMMoudle.instance().getThirdAccessSvrAddrPortHttps() : OEMMoudle.instance().getThirdAccessSvrAddrPortHttp());
            jsonObject.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            jsonObject.put("dusport", OEMMoudle.instance().getDusServerAddrPort());
            jsonObject.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            jsonObject.put("deviceport", OEMMoudle.instance().getDeviceServerAddrPort());
            jsonObject.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            jsonObject.put("mssDataCenterPort", OEMMoudle.instance().getMSSDataCenterAddrPort());
            jsonObject.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            jsonObject.put("mtsLBport", OEMMoudle.instance().getTSLBAddrPort());
            jsonObject.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            jsonObject.put("WebServerPort", OEMMoudle.instance().getShareWebServerPort());
            // The dhs and fcv endpoints are fixed in code rather than read from the OEM settings.
            jsonObject.put("dhsAddr", "mobileapi.vendor.example");
            jsonObject.put("dhsPort", 443);
            jsonObject.put("fcvAddr", "fcv-show.cloud.example");
            jsonObject.put("fcvPort", 18008);
            // The whole address block is sent as one JSON string, so every entry must be put
            // before this call.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(jsonObject.toString());
            if (usHttpsEnable) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }

            JSONObject clinetInfoJSON = new JSONObject();
            clinetInfoJSON.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            clinetInfoJSON.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            clinetInfoJSON.put("clientId", OEMMoudle.instance().getClientId());
            // softVersion keeps this default unless the package lookup succeeds, in which case the
            // version field is updated in the same assignment.
            String softVersion = "2.22.000";

            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                softVersion = this.version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The client info takes the field, not softVersion. After a failed lookup it holds the
            // constructor default or a version read by an earlier call.
            clinetInfoJSON.put("version", this.version);
            Easy4IpComponentApi.instance().SetClientInfo(clinetInfoJSON.toString());
            JSONObject uaJson = new JSONObject();
            uaJson.put("clientType", "phone");
            uaJson.put("clientVersion", softVersion);
            uaJson.put("clientOV", Build.VERSION.RELEASE);
            uaJson.put("terminalModel", Build.MODEL);
            uaJson.put("terminalId", Build.SERIAL);
            Easy4IpComponentApi.instance().SetUserAgent(uaJson.toString());
            // Login completion is signalled only on the success path, after the address,
            // client-info and user-agent JSON have all been sent.
            AppContext.getUserProvider().onLoginComplete();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // Each address is "host:port"; empty or port-less entries are skipped
    public void setServerAddresses(ServiceAddressInfo addressInfo) {
        String es_Addr = addressInfo.getCFS_Addr();
        int index;
        // An entry such as ":80" passes this test and sends an empty host.
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetCfsSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        // The following blocks repeat the same parse for ten services in total, each with its own
        // setter, in this fixed order.
        es_Addr = addressInfo.getAS_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetApsSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getCS_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetCSSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getFAQ_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetFaqSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getVQS_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetVqsSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getUAD_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetUadSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getShareWeb_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetWebSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getDUS_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetDusSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getMSSLB_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetMssSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

        es_Addr = addressInfo.getUSV_Addr();
        if (es_Addr.length() > 0 && es_Addr.contains(":")) {
            index = es_Addr.indexOf(":");
            Easy4IpComponentApi.instance().SetUsvSvrInfo(es_Addr.substring(0, index), Integer.valueOf(es_Addr.substring(index + 1, es_Addr.length())));
        }

    }

    /**
     * Private so that instances come only from the holder; sets the default version reported when
     * the package version can't be read.
     */
    private Easy4IpConfig() {
        this.version = "2.22.000";
    }

    private static void setTokenInfo(String onlineTokenServer, String appSecret) {
    }

    /**
     * Its static field is created only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final Easy4IpConfig INSTANCE = new Easy4IpConfig();

        private SingletonHolder() {
        }
    }
}
