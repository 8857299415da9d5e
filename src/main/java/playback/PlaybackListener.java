package playback;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * Callbacks about recordings, on the main thread. Two sources tell through it: a PlaybackPlayer
 * (picture playback over a time range) and a VideoPlaybackAdapter (the grid of a day's records).
 * Each listener overrides the callbacks of the source it listens to; the others do nothing.
 */
public interface PlaybackListener {
    // PlaybackPlayer

    /** The recorded spans inside the requested range. */
    default void onRangesFound(ArrayList<Pair<NET_TIME, NET_TIME>> segments) {
    }

    /** A picture of the recording was saved under pictureName (a file path). */
    default void onPictureLoad(String pictureName) {
    }

    default void onMuteChanged(boolean mute) {
    }

    /** Playback reached nowTime, progress seconds after the start of the range. */
    default void onTimeUpdate(int progress, NET_TIME nowTime) {
    }

    /** Playback reached the end of the range. */
    default void onFinish() {
    }

    /** The device answered for channel channelNum: playback starts. */
    default void onDeviceConnected(Device device, int channelNum) {
    }

    /** A state change (PlaybackPlayer.STATE_*) with its error code. */
    default void onPlayStatus(int state, int err) {
    }

    // VideoPlaybackAdapter

    /** The grid holds no record of any kind (isEmpty) or some again. */
    default void onEmptyStateChanged(boolean isEmpty) {
    }

    /** The grid holds no public cloud record (isPublicEmpty), the only kind that can be selected. */
    default void onPublicEmptyChanged(boolean isPublicEmpty) {
    }

    /** The grid entered or left its edit (select) mode. */
    default void onEditModeChanged(boolean isEdit) {
    }

    /** The number of selected records changed. */
    default void onSelectedCountChanged(int selectedCount) {
    }

    /** Every public cloud record is selected (allSelected), or no longer. */
    default void onAllSelectedChanged(boolean allSelected) {
    }
}
