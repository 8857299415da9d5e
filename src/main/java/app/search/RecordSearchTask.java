package app.search;

import android.os.AsyncTask;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a channel's recordings between two times on a device (FindFile / FindNextFile) and
 * reports them to the listener in one final step (isClearAll true). With attachVk set it first
 * attaches to the device's video keys; the attach handle (or -1) goes to the listener, which
 * detaches it. resultType is 0, or the login's or the SDK's error code.
 */
public class RecordSearchTask extends AsyncTask<String, Integer, Integer> {

    private static final int WAIT_TIME = 10000;

    public interface StepResultListener {
        void notifyStepResult(int index, int playbackType, NET_TIME startTime, Channel channel,
                              List<NET_RECORDFILE_INFO> recordInfos, int recordTotals, int resultType,
                              boolean isToSeek, String seekTimeString, long handle, boolean isClearAll,
                              List<NET_RECORDFILE_INFO> rawRecordInfos);
    }

    private final int index;
    private final Device device;
    private final Channel channel;
    private final NET_TIME startTime;
    private final NET_TIME endTime;
    private final int recordType;
    private final StepResultListener listener;
    private final boolean attachVk;
    private final CB_fAttachVK vkCallback;

    private final List<NET_RECORDFILE_INFO> records = new ArrayList<>();
    private volatile long findHandle;
    private long vkHandle = -1;

    public RecordSearchTask(int index, Device device, Channel channel, NET_TIME startTime, NET_TIME endTime,
                            int recordType, StepResultListener listener, boolean attachVk, CB_fAttachVK vkCallback) {
        this.index = index;
        this.device = device;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.listener = listener;
        this.attachVk = attachVk;
        this.vkCallback = vkCallback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        if (attachVk && vkCallback != null) {
            long attached = INetSDK.AttachVK(handle.handle, vkCallback, WAIT_TIME);
            vkHandle = attached != 0 ? attached : -1;
        }
        // The device reads record type 0 as every record; the playback pages give "all" as -1 and
        // "normal" as 0, so for "normal" only the files the device marks as normal (0) are kept.
        long find = INetSDK.FindFile(handle.handle, channel.getNum(), recordType < 0 ? 0 : recordType, null, startTime,
                endTime, false, WAIT_TIME);
        if (find == 0) {
            return INetSDK.GetLastError();
        }
        findHandle = find;
        try {
            while (!isCancelled()) {
                NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                int r = INetSDK.FindNextFile(find, info);
                if (r == 1) {
                    if (recordType != 0 || info.nRecordFileType == 0) {
                        records.add(info);
                    }
                } else if (r == 0) {
                    break;
                } else {
                    return INetSDK.GetLastError();
                }
            }
        } finally {
            release();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.notifyStepResult(index, recordType, startTime, channel, records, records.size(), result,
                    false, "", vkHandle, true, records);
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        long vk = vkHandle;
        vkHandle = -1;
        if (vk != -1) {
            INetSDK.DetachVK(vk, WAIT_TIME);
        }
    }

    /** Closes the open find, if any (also after a cancel). */
    public void release() {
        long find = findHandle;
        findHandle = 0;
        if (find != 0) {
            INetSDK.FindClose(find);
        }
    }
}
