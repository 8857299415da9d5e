package sdk;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

import search.RecordQueryCallback;

/**
 * Record (video file) queries of cloud-account channels: paged queries for the playback timeline
 * (the source argument: 0 the device's storage, 1 the cloud), the cloud-storage page's lists and
 * deletes. The handlers get what 1 with the result (a List of RecordInfo, or Boolean for a
 * delete) or what 2 with the error code in arg1.
 */
public interface RecordProvider {

    /** Records per page of the paged queries. */
    int getPageSize();

    /** All records of the channel and time range of the params. */
    void queryRecords(RecReqParams params, RecordQueryCallback<RecordInfo> callback);

    /** Smart-motion records (human, vehicle) of the params' event type. */
    void querySmdRecords(RecReqParams params, int source, RecordQueryCallback<RecordInfo> callback);

    /** Records of the params' event type. */
    void queryTypedRecords(RecReqParams params, int source, RecordQueryCallback<RecordInfo> callback);

    /** Alarm, motion and smart event records (playback types 1, 2 and 3). */
    void queryEventRecords(RecReqParams params, int source, int playbackType, RecordQueryCallback<RecordInfo> callback);

    /** Drops the records that can't be played (no duration). */
    List<RecordInfo> filterRecords(List<RecordInfo> records);

    void queryPublicCloudRecords(RecReqParams params, LCBusinessHandler handler);

    void queryPrivateCloudRecords(RecReqParams params, LCBusinessHandler handler);

    void queryDeviceRecords(RecReqParams params, LCBusinessHandler handler);

    void deleteCloudRecords(List<RecordInfo> records, String deviceSn, String channelIndex,
                            RecordInfo.RecordEventType eventType, LCBusinessHandler handler);

    void deleteAllCloudRecords(String deviceSn, String channelIndex, RecordInfo.RecordEventType eventType,
                               long startTime, long endTime, LCBusinessHandler handler);
}
