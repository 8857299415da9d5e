package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import event.PlayEvent;

/**
 * The device SDK's callbacks for record downloads by time. Each download handle is mapped (by the
 * caller) to the name of the file it writes; progress is posted as a PlayEvent DOWNLOAD_PROGRESS
 * with that name and the percent done. The SDK writes the file itself, so the data callback only
 * accepts the data.
 */
public class DownloadCallback implements CB_fTimeDownLoadPosCallBack, CB_fDataCallBack {

    private static DownloadCallback sInstance;

    private final Map<Long, String> names = new ConcurrentHashMap<>();

    public static synchronized DownloadCallback getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadCallback();
        }
        return sInstance;
    }

    /** Download handle to file name (without folder or extension). */
    public Map<Long, String> getNames() {
        return names;
    }

    /** dwDownLoadSize of -1 means the download is complete. */
    @Override
    public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo) {
        String name = dwDownLoadSize == -1 ? names.remove(lPlayHandle) : names.get(lPlayHandle);
        if (name == null) {
            return;
        }
        int percent;
        if (dwDownLoadSize == -1) {
            percent = 100;
        } else if (dwTotalSize > 0) {
            percent = (int) Math.min(99, (long) dwDownLoadSize * 100 / dwTotalSize);
        } else {
            percent = 0;
        }
        PlayEvent event = new PlayEvent(PlayEvent.DOWNLOAD_PROGRESS);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("percent", percent);
        event.setBundle(bundle);
        event.notifyEvent();
    }

    @Override
    public int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
        return 1;
    }
}
