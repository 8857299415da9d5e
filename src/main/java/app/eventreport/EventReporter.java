/*
 * Implements EventReportService in two ways. Play and talk lifecycle calls become bean objects,
 * and their toString() text goes to EventLogger.event under an EventCollectionType tag. Plain
 * info, error and trace calls are forwarded to EventLogger. Start events return the request id
 * they were given, and the later success and result calls take the same id. Durations are computed
 * as the current time minus a start time the caller supplies. Debug mode is kept in two places:
 * the preference user_debug_mode, which holds the enable timestamp, and static DebugConfig fields.
 * init should run before generateRequestId, because the saved-password check reads the stored
 * context.
 */
package app.eventreport;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStart;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStreamBegin;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkStart;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import device.MacAddressProvider;
import eventlog.DebugConfig;
import eventlog.EventLogger;
import eventlog.RequestConfig;
import sdk.AppContext;
import services.EventReportService;

public class EventReporter implements EventReportService {

    /**
     * Shared across all instances and incremented on each generateRequestId call, so ids built in
     * the same millisecond still hash differently.
     */
    public static int requestCounter;
    /**
     * Stored by init and read only by generateRequestId for the saved-password check; it stays
     * null until init runs.
     */
    Context context;

    // Returns true if the user has a saved password (non-empty USER_PSW_HELP)
    private boolean hasSavedPassword(final Context ctx) {
        return !TextUtils.isEmpty(PreferencesHelper.getInstance(ctx).getString("USER_PSW_HELP"));
    }

    @Override
    public void reportPlayStatus(final String requestId, final Object channelInfo, final long startTimeMs, final String type, final int statusCode) {
        // cost is the wall-clock gap since startTimeMs; a start time in the future gives a
        // negative value.
        final long elapsed = System.currentTimeMillis() - startTimeMs;
        final PlayResult playResult = new PlayResult();
        playResult.requestid = requestId;
        playResult.channelInfo = channelInfo;
        playResult.cost = elapsed;
        playResult.type = type;
        // The int status is stored as text, for example 0 becomes "0".
        playResult.code = String.valueOf(statusCode);
        this.reportEvent(EventCollectionType.EventType.PlayResult.type, playResult.toString());
    }

    @Override
    public void reportTalkResult(final String requestId, final Object channelInfo, final long startTimeMs, final int type, final String code) {
        final long endTimeMs = System.currentTimeMillis();
        final TalkResult talkResult = new TalkResult();
        talkResult.requestid = requestId;
        talkResult.channelInfo = channelInfo;
        // The caller passes the talk's start time; cost is the time since then, as for play.
        talkResult.cost = endTimeMs - startTimeMs;
        // time records the moment of reporting, which is also the end point used for cost.
        talkResult.time = endTimeMs;
        talkResult.code = code;
        talkResult.type = type;
        this.reportEvent(EventCollectionType.EventType.TalkResult.type, talkResult.toString());
    }

    // Reads the log report server addresses and applies them
    @Override
    public void updateReportServers() {
        String logreportIp = "";
        int logreportPort = 0;
        String traceLogreportIp = "";
        int traceLogreportPort = 0;
        // A later entry of a type overwrites an earlier one, so the last logreport and the last
        // tracelogreport entries win. A type that never appears stays "" with port 0.
        for (final ServerInfo servinfo : AppContext.getServerProvider().getServerList()) {
            if (servinfo.getType().equals("logreport")) {
                logreportIp = servinfo.getIp();
                logreportPort = servinfo.getPort();
            }
            else if (servinfo.getType().equals("tracelogreport")) {
                traceLogreportIp = servinfo.getIp();
                traceLogreportPort = servinfo.getPort();
            }
        }
        // Goes through the service registered in AppContext rather than this, so whichever
        // implementation AppContext holds receives the values. With this class's setReportServers,
        // a missing logreport entry becomes ":0".
        AppContext.getEventReportService().setReportServers(logreportIp, logreportPort, traceLogreportIp, traceLogreportPort);
    }

    // Checks if debug mode is active (persisted + within time window)
    @Override
    public boolean isDebugModeActive() {
        // The stored value is the millisecond time debug mode was switched on, or 0 when it is
        // off.
        long loadedTime = PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).getLong("user_debug_mode");
        if (loadedTime != 0L) {
            DebugConfig.debugModeTime = loadedTime;
        }
        // An absent or expired stamp also clears the preference and the static flags through
        // setDebugMode(false). For example, a stamp 10 minutes old against a 5 minute window fails
        // the check and switches debug mode off.
        if (loadedTime == 0L || System.currentTimeMillis() - loadedTime > DebugConfig.debugWindow) {
            setDebugMode(false);
            return false;
        }
        return true;
    }

    @Override
    public String recordPlayRequest(final String requestId, final Object traceCtx, final String playProtocol, final long timestamp) {
        final PlayStart playStart = new PlayStart();
        playStart.requestid = requestId;
        playStart.playProtocolOnStart = playProtocol;
        playStart.time = timestamp;
        playStart.channelInfo = traceCtx;
        String networkType;
        // Any state where WiFi is not available, including no network at all, is labelled "4G".
        if (NetWorkHelper.isWifiNetworkAvailable(AppContext.getAppProvider().getAppContext())) {
            networkType = "WIFI";
        }
        else {
            networkType = "4G";
        }
        playStart.networkType = networkType;
        this.reportEvent(EventCollectionType.EventType.PlayStart.type, playStart.toString());
        // Returns the id it was given unchanged; it does not create one.
        return requestId;
    }

    @Override
    public void initSdk(final Application app) {
        // Set before the builder runs, as the inverse of the preference provider's report-disabled
        // flag.
        DebugConfig.reportEnabled = !AppContext.getPreferenceProvider().isReportDisabled();
        // isDebugModeActive runs while the configuration is built, so SDK setup also clears an
        // expired debug stamp. DebugConfig.timeout serves as both the request timeout and the
        // upload timeout.
        new RequestConfig.RequestConfigBuilder(app).setPrintLog(false).setTimeout(DebugConfig.timeout).setRetryCount(DebugConfig.retryCount).setDebugWindow(DebugConfig.debugWindow).setDebugMode(AppContext.getEventReportService().isDebugModeActive()).setUploadTimeout(DebugConfig.timeout).build();
    }

    @Override
    public void logInfo(final String tag, final String message, final String url) {
        EventLogger.info(tag, message, url);
    }

    @Override
    public void reportPlaySuccess(final String requestId, final Object channelInfo, final long startTimeMs) {
        final long elapsed = System.currentTimeMillis() - startTimeMs;
        final PlayStreamBegin landmark = new PlayStreamBegin();
        landmark.requestid = requestId;
        landmark.channelInfo = channelInfo;
        landmark.cost = elapsed;
        this.reportEvent(EventCollectionType.EventType.PlayStreamBegin.type, landmark.toString());
    }

    @Override
    public void reportEvent(final String type, final String object, final String name) {
        // Joins object and name with a colon, so "cam" and "open" become "cam:open", then reuses
        // the two-argument form.
        this.reportEvent(type, object + ":" + name);
    }

    public void reportEvent(final String t, final String content) {
        EventLogger.event(t, content);
    }

    @Override
    public void init(final Context context) {
        this.context = context;
    }

    @Override
    public void logError(final String tag, final String message) {
        EventLogger.error(tag, message);
    }

    @Override
    public void setDebugMode(final boolean enabled) {
        // Enabling stores the current time as the start of the debug window; disabling stores 0,
        // which isDebugModeActive treats as off.
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).set("user_debug_mode", enabled ? System.currentTimeMillis() : 0L);
        DebugConfig.debugMode = enabled;
        DebugConfig.debugModeTime = (enabled ? System.currentTimeMillis() : 0L);
    }

    @Override
    public String recordTalkRequest(final String requestId, final Object traceCtx, final String talkProtocol, final long timestamp, final boolean isSucc, final String channelKey, final String deviceName, final boolean isGroupCall) {
        final TalkStart talkStart = new TalkStart();
        talkStart.requestid = requestId;
        talkStart.channelInfo = traceCtx;
        String networkType;
        if (NetWorkHelper.isWifiNetworkAvailable(AppContext.getAppProvider().getAppContext())) {
            networkType = "WIFI";
        }
        else {
            networkType = "4G";
        }
        talkStart.networkType = networkType;
        talkStart.time = timestamp;
        talkStart.talkProtocolOnStart = talkProtocol;
        // deviceName is stored as talkType and isSucc as isOptHandleOk. The network label follows
        // the same WiFi-or-"4G" rule as recordPlayRequest.
        talkStart.talkToChannel = channelKey;
        talkStart.isOptHandleOk = isSucc;
        talkStart.talkType = deviceName;
        talkStart.isMultiChannel = isGroupCall;
        this.reportEvent(EventCollectionType.EventType.TalkStart.type, talkStart.toString());
        return requestId;
    }

    // Builds a request id from the MD5 of user id, MAC address, current time and a counter
    @Override
    public String generateRequestId() {
        ++EventReporter.requestCounter;
        String macValue;
        try {
            macValue = MacAddressProvider.getMacAddress();
        }
        catch (Exception ex) {
            // When the MAC lookup fails, the failure is logged and an empty string is used, so an
            // id is still produced.
            LogUtil.e("blue", "macAddress get fail");
            macValue = "";
        }
        // The user id is mixed in only when a saved password exists; otherwise that slot is empty.
        // The bytes of the string use the platform default charset.
        final byte[] digest = StringUtils.encryptMD5(("public-cloud-request" + (this.hasSavedPassword(this.context) ? (Object) AppContext.getUserProvider().getUserInfo().getUserId() : "") + macValue + System.currentTimeMillis() + EventReporter.requestCounter).getBytes());
        String hex = "";
        // A null digest yields an empty id instead of an exception; otherwise the id is the hex
        // form of the MD5 bytes.
        if (digest != null) {
            hex = HexUtil.bytesToHexString(digest);
        }
        return hex;
    }

    @Override
    public void setReportServers(final String logIp, final int logPort, final String traceIp, final int tracePort) {
        // Formats each pair as ip:port, so "host" and 8080 give "host:8080".
        EventLogger.setServers(logIp + ":" + logPort, traceIp + ":" + tracePort);
    }

    @Override
    public void logTrace(final String tag, final String message) {
        EventLogger.trace(tag, message);
    }

    @Override
    public void uninit() {
    }
}
