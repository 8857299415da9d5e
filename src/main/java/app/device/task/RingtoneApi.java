/*
 * Declares audio playback from raw bytes, cleanup, and asynchronous ringtone upload to a device
 * channel.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

public interface RingtoneApi {

    void play(byte[] audio, Handler handler);

    void release();

    void addRingtone(String deviceSn, int channelId, UploadRingRequest request, Handler handler);
}
