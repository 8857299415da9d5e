package app.playback3;

import android.os.Handler;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

/**
 * Adds the choice of cloud or device records, record queries, downloads and record playback to the preview
 * lookups; results go through the Handler.
 */
public interface PlaybackModel extends PreviewModel {
    void setPlaybackMode(boolean isCloudRecord);

    void queryRecordCount(Handler handler);

    void playRecordFile(WindowInfo windowInfo, Handler handler);

    void downloadRecord(WindowInfo windowInfo, int recordIndex, NET_TIME beginTime, NET_TIME endTime, String path, List<NET_RECORDFILE_INFO> recordFiles, Handler handler);
}
