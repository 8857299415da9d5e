package services;

import android.app.Application;
import android.content.Context;

/** Reports play and talk events and keeps the event-report debug mode. */
public interface EventReportService {
    void init(Context context);

    void uninit();

    void initSdk(Application app);

    /** A new id for one play or talk request. */
    String generateRequestId();

    /** A play request was sent; returns the request id. */
    String recordPlayRequest(String requestId, Object traceCtx, String playProtocol, long timestamp);

    /** The first stream data of a play request arrived. */
    void reportPlaySuccess(String requestId, Object channelInfo, long startTimeMs);

    /** A play request ended with a status. */
    void reportPlayStatus(String requestId, Object channelInfo, long startTimeMs, String type, int statusCode);

    /** A talk request was sent; returns the request id. */
    String recordTalkRequest(String requestId, Object traceCtx, String talkProtocol, long timestamp, boolean isSucc,
            String channelKey, String deviceName, boolean isGroupCall);

    void reportTalkResult(String requestId, Object channelInfo, long duration, int type, String code);

    /** A user action of the app's event list (EventCollectionType.EventType: type, object, name). */
    void reportEvent(String type, String object, String name);

    void updateReportServers();

    void setReportServers(String logIp, int logPort, String traceIp, int tracePort);

    boolean isDebugModeActive();

    void setDebugMode(boolean enabled);

    void logInfo(String tag, String message, String url);

    void logError(String tag, String message);

    void logTrace(String tag, String message);
}
