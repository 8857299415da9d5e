package playback;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * Callbacks of a PlaybackPlayer, on the main thread.
 */
public interface PlaybackListener {
    /** The recorded spans inside the requested range. */
    void onRangesFound(ArrayList<Pair<NET_TIME, NET_TIME>> segments);

    /** A picture of the recording was saved under pictureName (a file path). */
    void onPictureLoad(String pictureName);

    void onMuteChanged(boolean mute);

    /** Playback reached nowTime, progress seconds after the start of the range. */
    void onTimeUpdate(int progress, NET_TIME nowTime);

    /** Playback reached the end of the range. */
    void onFinish();

    /** The device answered for channel channelNum: playback starts. */
    void onDeviceConnected(Device device, int channelNum);

    /** A state change (PlaybackPlayer.STATE_*) with its error code. */
    void onPlayStatus(int state, int err);
}
