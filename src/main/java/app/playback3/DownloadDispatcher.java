/*
 * Starts a record download on the base class's rx thread and lets the player fetch it either from
 * the cloud or from the device itself, chosen by device id. The call returns at once, and this
 * class hands no result back to the caller.
 */
package app.playback3;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

import playback.PlaybackPlayer;

public class DownloadDispatcher extends PreviewModelImpl implements RecordDownloadModel {

    @Override
    public void downloadRecord(final PlaybackPlayer player, final Device device, final int recordType, final NET_TIME startTime, final NET_TIME endTime) {
        // Built with a null handler, so the task has no handler to report results to.
        BaseRxOnSubscribe downloadRecordRx = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                // Devices with ids from 1000000 upward are cloud-bound
                if(device.getId() >= 1000000) {
                    player.downloadCloudRecord(device, recordType, startTime, endTime);
                }else {
                    player.downloadDeviceRecord(device, recordType, startTime, endTime);
                }
            }
        };
        this.rxThread.createThread(downloadRecordRx);
    }
}
