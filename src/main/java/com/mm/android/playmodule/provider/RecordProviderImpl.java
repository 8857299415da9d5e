/*
 * Answers record queries from the cloud server in one place, sendPage, which filters by event
 * type, sorts by start time and cuts a single page before posting it to the handler. The query
 * methods differ only in the record type stamped on the results, the page limit and whether
 * device-held recordings are merged in. Results and errors arrive as handler messages: what 1
 * carries the list (or, for deletes, a Boolean), and what 2 with arg1 1 reports missing params.
 * Deletion works by record id.
 */
package com.mm.android.playmodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import android.text.TextUtils;

import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.RecordProvider;
import search.RecordQueryCallback;

/**
 * The record service over the cloud server (its record store): each query takes the records of
 * the params' device and channel in the time range, of the asked event type, oldest first, one
 * page of getPageSize() from the params' start time on. The playback queries of all records and
 * of the device's storage also take the recordings the device itself holds (reported through the
 * cloud).
 */
public class RecordProviderImpl implements RecordProvider {
    /**
     * Also the fallback: sendPage uses it when a caller's limit is zero or negative.
     */
    private static final int PAGE_SIZE = 30;

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void queryRecords(RecReqParams params, RecordQueryCallback<RecordInfo> callback) {
        // The only query that passes withDevice true; the source-based queries merge device
        // recordings only when typeOfSource gives DeviceLocal.
        sendPage(params, RecordInfo.RecordType.PublicCloud, PAGE_SIZE, callback, true);
    }

    @Override
    public void querySmdRecords(RecReqParams params, int source, RecordQueryCallback<RecordInfo> callback) {
        // Source 1 queries the public cloud; any other value queries as DeviceLocal and so also
        // merges the device's recordings.
        sendPage(params, typeOfSource(source), PAGE_SIZE, callback);
    }

    @Override
    public void queryTypedRecords(RecReqParams params, int source, RecordQueryCallback<RecordInfo> callback) {
        sendPage(params, typeOfSource(source), PAGE_SIZE, callback);
    }

    @Override
    public void queryEventRecords(RecReqParams params, int source, int playbackType, RecordQueryCallback<RecordInfo> callback) {
        // Alarm and smart come without an event name: they take the event recordings too.
        if (params != null && TextUtils.isEmpty(params.getRecordEventType())) {
            // This changes the caller's params, so a later query reusing the same object keeps
            // DeviceDetect as its event type.
            params.setRecordEventType(RecordInfo.RecordEventType.DeviceDetect.getDescription());
        }
        sendPage(params, typeOfSource(source), PAGE_SIZE, callback);
    }

    @Override
    public List<RecordInfo> filterRecords(List<RecordInfo> records) {
        List<RecordInfo> list = new ArrayList<>();
        if (records != null) {
            for (RecordInfo info : records) {
                // Drops nulls and any record whose end is not after its start, e.g. start 100 and
                // end 100; the order of the rest is kept.
                if (info != null && info.getEndTime() > info.getStartTime()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    @Override
    public void queryPublicCloudRecords(RecReqParams params, LCBusinessHandler handler) {
        // params must not be null here, because its limit is read before sendPage makes its own
        // check.
        sendPage(params, RecordInfo.RecordType.PublicCloud, params.getLimit(), handler);
    }

    @Override
    public void queryPrivateCloudRecords(RecReqParams params, LCBusinessHandler handler) {
        sendPage(params, RecordInfo.RecordType.PrivateCloud, params.getLimit(), handler);
    }

    @Override
    public void queryDeviceRecords(RecReqParams params, LCBusinessHandler handler) {
        // DeviceLocal makes sendPage merge the device's recordings as well.
        sendPage(params, RecordInfo.RecordType.DeviceLocal, params.getLimit(), handler);
    }

    @Override
    public void deleteCloudRecords(List<RecordInfo> records, String deviceSn, String channelIndex,
                                   RecordInfo.RecordEventType eventType, LCBusinessHandler handler) {
        List<Long> ids = new ArrayList<>();
        // records must not be null; all the ids go into one delete call, so an empty list still
        // calls deleteRecords, with no ids.
        for (RecordInfo info : records) {
            ids.add(info.getId());
        }
        int result = CloudServer.instance().deleteRecords(ids);
        // The Boolean is true only when the server returns CloudServer.OK.
        handler.obtainMessage(1, result == CloudServer.OK).sendToTarget();
    }

    @Override
    public void deleteAllCloudRecords(String deviceSn, String channelIndex, RecordInfo.RecordEventType eventType,
                                      long startTime, long endTime, LCBusinessHandler handler) {
        List<Long> ids = new ArrayList<>();
        String type = eventType == null ? null : eventType.getDescription();
        // Channel text that is not a number queries channel -1; a null eventType matches every
        // record found.
        for (CloudServer.Record r : CloudServer.instance().queryRecords(deviceSn, parseChannel(channelIndex), startTime, endTime)) {
            if (matches(r, type)) {
                ids.add(r.id);
            }
        }
        int result = CloudServer.instance().deleteRecords(ids);
        handler.obtainMessage(1, result == CloudServer.OK).sendToTarget();
    }

    /**
     * 1 is the public cloud; every other source, 0 included, counts as the device's local store.
     */
    private static RecordInfo.RecordType typeOfSource(int source) {
        return source == 1 ? RecordInfo.RecordType.PublicCloud : RecordInfo.RecordType.DeviceLocal;
    }

    /** Sends one page (what 1, a List of RecordInfo) to the handler. */
    private void sendPage(RecReqParams params, RecordInfo.RecordType recordType, int limit, Handler handler) {
        sendPage(params, recordType, limit, handler, false);
    }

    /** Sends one page, with withDevice also of the recordings the device holds. */
    private void sendPage(RecReqParams params, RecordInfo.RecordType recordType, int limit, Handler handler, boolean withDevice) {
        // No params or an empty device SN posts what 2 with arg1 1, and no page is sent.
        if (params == null || TextUtils.isEmpty(params.getDeviceSn())) {
            handler.obtainMessage(2, 1, 0).sendToTarget();
            return;
        }
        List<CloudServer.Record> found = new ArrayList<>();
        // Copied into a new list so that device records can be appended without touching the list
        // the server returned.
        List<CloudServer.Record> all = new ArrayList<>(CloudServer.instance().queryRecords(params.getDeviceSn(),
                params.getChannelNum(), params.getStartTime(), params.getEndTime()));
        // Device recordings join the results when they are asked for or when the page is of local
        // records.
        if (withDevice || recordType == RecordInfo.RecordType.DeviceLocal) {
            all.addAll(CloudServer.instance().deviceRecords(params.getDeviceSn(), params.getChannelNum(),
                    params.getStartTime(), params.getEndTime()));
        }
        for (CloudServer.Record r : all) {
            if (matches(r, params.getRecordEventType())) {
                found.add(r);
            }
        }
        // Sorted by begin before the page is cut, so it holds the oldest matches; Collections.sort
        // is stable, so equal begins keep the order server records first, then device records.
        Collections.sort(found, (a, b) -> Long.compare(a.begin, b.begin));
        // For example, a getLimit() of 0 gives a page of 30.
        if (limit <= 0) {
            limit = PAGE_SIZE;
        }
        List<RecordInfo> page = new ArrayList<>();
        for (CloudServer.Record r : found) {
            // With 45 matches and a limit of 30, the first 30 by begin are sent and the other 15
            // are not.
            if (page.size() >= limit) {
                break;
            }
            page.add(toRecordInfo(r, recordType, params));
        }
        handler.obtainMessage(1, page).sendToTarget();
    }

    private static boolean matches(CloudServer.Record r, String eventType) {
        // An empty type or "all" in any case matches every record; otherwise case is ignored, e.g.
        // "alarm" matches "Alarm", and a null r.type never matches a non-empty type.
        return TextUtils.isEmpty(eventType) || "all".equalsIgnoreCase(eventType) || eventType.equalsIgnoreCase(r.type);
    }

    private static int parseChannel(String channelIndex) {
        // For example, "2" gives 2, while null, "" or "ch2" give -1.
        try {
            return Integer.parseInt(channelIndex);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static RecordInfo toRecordInfo(CloudServer.Record r, RecordInfo.RecordType recordType, RecReqParams params) {
        RecordInfo info = new RecordInfo();
        info.setId(r.id);
        // The uuid is the id as text, e.g. id 42 gives "42".
        info.setUuid(String.valueOf(r.id));
        info.setDeviceSnCode(r.sn);
        info.setChannelIndex(String.valueOf(r.channel));
        info.setStartTime(r.begin);
        info.setEndTime(r.end);
        info.setRecordEventType(r.type);
        // Id 0 forces DeviceLocal whatever type was asked for; any other id takes recordType.
        info.setType(r.id == 0 ? RecordInfo.RecordType.DeviceLocal : recordType);
        // For example, sn ABC, channel 2 and begin 1000 give ABC_2_1000.
        info.setFileName(r.sn + "_" + r.channel + "_" + r.begin);
        // The stream type and session come from the request, not from the record.
        info.setStreamType(String.valueOf(params.getStreamType()));
        info.setSessionId(params.getSessionId());
        return info;
    }
}
