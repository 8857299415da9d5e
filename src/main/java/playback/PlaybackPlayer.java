package playback;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sdk.AppContext;
import search.RecordQueryCallback;

/**
 * Picture playback of one channel over a time range: finds the recorded spans of the range (the
 * device's record files over the device SDK, or the cloud's records for account devices), reports
 * them, then runs through the recorded time at normal speed, second by second, skipping the gaps,
 * until the end of the range. The device SDK here sends no pictures (no video), so no frame is
 * shown or kept. Callbacks arrive on the main thread.
 */
public class PlaybackPlayer {
    /** The device answered and playback runs. */
    public static final int STATE_PLAYING = 0;
    /** The device or the record query failed (err: the error code). */
    public static final int STATE_FAILED = 4;
    /** No record in the range. */
    public static final int STATE_NO_RECORD = 5;
    /** Playback reached the end of the range. */
    public static final int STATE_FINISHED = 6;

    private static final int MAX_RECORD_FILES = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlaybackListener listener;
    private String savePath;
    private String username;
    /** The recorded spans, in seconds since 1970, sorted by start. */
    private final List<long[]> spans = new ArrayList<>();
    private long rangeStart;
    private long rangeEnd;
    /** The second shown now (seconds since 1970). */
    private long position;
    private boolean running;
    private boolean released;
    private String snapshotPath;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || released) {
                return;
            }
            position = nextRecordedSecond(position + 1);
            if (position > rangeEnd) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            reportTime();
            mainHandler.postDelayed(this, 1000);
        }
    };

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Where the pictures and snapshots are kept (a directory path ending in "/"). */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** The account whose pictures these are (alarm-box playback keeps them per user). */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The record files of channel channelNum of a device reached over the device SDK, between
     * startTime and endTime; called on a worker thread.
     */
    public void downloadDeviceRecord(Device device, int channelNum, NET_TIME startTime, NET_TIME endTime) {
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        if (login == null || login.handle == 0) {
            fail(login != null ? login.errorCode : INetSDK.GetLastError());
            return;
        }
        NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[MAX_RECORD_FILES];
        // Channel numbers are 0-based on the device.
        int count = INetSDK.QueryRecordFile(login.handle, Math.max(channelNum, 0), 0, startTime, endTime, null, files, 10000);
        if (count < 0) {
            fail(INetSDK.GetLastError());
            return;
        }
        List<long[]> found = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (files[i] != null) {
                found.add(new long[]{TimeUtils.NetTimeToSecode(files[i].starttime), TimeUtils.NetTimeToSecode(files[i].endtime)});
            }
        }
        start(device, channelNum, startTime, endTime, found);
    }

    /**
     * The cloud records of channel channelNum of an account device (its serial number is the
     * device's ip field), between startTime and endTime.
     */
    public void downloadCloudRecord(final Device device, final int channelNum, final NET_TIME startTime, final NET_TIME endTime) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<long[]> found = new ArrayList<>();
                final RecReqParams params = new RecReqParams();
                params.setDeviceSn(device.getIp());
                params.setChannelNum(channelNum);
                params.setStartTime(TimeUtils.NetTimeToSecode(startTime) * 1000);
                params.setEndTime(TimeUtils.NetTimeToSecode(endTime) * 1000);
                AppContext.getRecordProvider().queryRecords(params, new RecordQueryCallback<RecordInfo>() {
                    @Override
                    public int getPageSize() {
                        return AppContext.getRecordProvider().getPageSize();
                    }

                    @Override
                    public void onFinish(int errorCode) {
                        if (errorCode != 0) {
                            fail(errorCode);
                        } else {
                            start(device, channelNum, startTime, endTime, found);
                        }
                    }

                    @Override
                    public void requestNext(List<RecordInfo> list) {
                        params.setStartTime(list.get(list.size() - 1).getEndTime() + 1000);
                        AppContext.getRecordProvider().queryRecords(params, this);
                    }

                    @Override
                    public void onUpdate(List<RecordInfo> list) {
                        for (RecordInfo info : list) {
                            found.add(new long[]{info.getStartTime() / 1000, info.getEndTime() / 1000});
                        }
                    }
                });
            }
        });
    }

    private void fail(final int error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !released) {
                    listener.onPlayStatus(STATE_FAILED, error);
                }
            }
        });
    }

    /** The spans are known: they are reported, and playback runs from the first recorded second. */
    private void start(final Device device, final int channelNum, NET_TIME startTime, NET_TIME endTime, final List<long[]> found) {
        final long begin = TimeUtils.NetTimeToSecode(startTime);
        final long end = TimeUtils.NetTimeToSecode(endTime);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                rangeStart = begin;
                rangeEnd = end;
                spans.clear();
                for (long[] span : found) {
                    long s = Math.max(span[0], begin);
                    long e = Math.min(span[1], end);
                    if (e > s) {
                        spans.add(new long[]{s, e});
                    }
                }
                Collections.sort(spans, (a, b) -> Long.compare(a[0], b[0]));
                if (listener == null) {
                    return;
                }
                ArrayList<Pair<NET_TIME, NET_TIME>> segments = new ArrayList<>();
                for (long[] span : spans) {
                    segments.add(new Pair<>(toNetTime(span[0]), toNetTime(span[1])));
                }
                listener.onRangesFound(segments);
                listener.onDeviceConnected(device, channelNum);
                if (spans.isEmpty()) {
                    listener.onPlayStatus(STATE_NO_RECORD, 0);
                    return;
                }
                listener.onPlayStatus(STATE_PLAYING, 0);
                position = spans.get(0)[0];
                reportTime();
                running = true;
                mainHandler.removeCallbacks(tick);
                mainHandler.postDelayed(tick, 1000);
            }
        });
    }

    /** The first recorded second at or after second; past the range end when none is left. */
    private long nextRecordedSecond(long second) {
        for (long[] span : spans) {
            if (second < span[0]) {
                return span[0];
            }
            if (second < span[1]) {
                return second;
            }
        }
        return rangeEnd + 1;
    }

    private void reportTime() {
        if (listener != null) {
            listener.onTimeUpdate((int) (position - rangeStart), toNetTime(position));
        }
    }

    private static NET_TIME toNetTime(long seconds) {
        return TimeUtils.Date2NetTime(new Date(seconds * 1000));
    }

    /** Goes on playing; after the end, from the start of the recorded time again. */
    public void resume() {
        if (released || spans.isEmpty() || running) {
            return;
        }
        if (position > rangeEnd || position < spans.get(0)[0]) {
            position = spans.get(0)[0];
        }
        running = true;
        reportTime();
        mainHandler.postDelayed(tick, 1000);
    }

    /** Shows the recorded second seconds after the start of the range (the next recorded one in a gap). */
    public void seek(int seconds) {
        if (released || spans.isEmpty()) {
            return;
        }
        position = nextRecordedSecond(rangeStart + Math.max(seconds, 0));
        if (position > rangeEnd) {
            position = spans.get(spans.size() - 1)[1] - 1;
        }
        reportTime();
    }

    public void stop() {
        running = false;
        mainHandler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    /**
     * Keeps the picture shown now as a snapshot under the save path (the file name starts with the
     * user name when one is set). The device SDK here sends no pictures, so there is none to keep:
     * false.
     */
    public boolean snapshot() {
        return false;
    }

    /** The file of the last snapshot. */
    public String getSnapshotPath() {
        return snapshotPath;
    }
}
