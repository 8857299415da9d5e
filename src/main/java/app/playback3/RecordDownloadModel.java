/*
 * Adds downloading one channel's record between two NET_TIME points to PreviewModel.
 */
package app.playback3;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import playback.PlaybackPlayer;

public interface RecordDownloadModel extends PreviewModel {
    void downloadRecord(PlaybackPlayer dev,Device Device,int channelId,NET_TIME StartTime,NET_TIME EndTime);
}
