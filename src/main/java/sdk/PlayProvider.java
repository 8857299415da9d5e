package sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Play pages and the play component, for callers outside the play module. The play type
 * arguments are ordinals of AppDefine.PlayType; the bundles carry the channels ("gIds" ...) and
 * flags that the play pages read.
 */
public interface PlayProvider {

    /** Opens the play page of the given play type with the bundle as its arguments. */
    void startPlay(Bundle bundle, int playType, Context context);

    /** As startPlay, from the application context. */
    default void startPlay(Bundle bundle, int playType) {
        startPlay(bundle, playType, null);
    }

    /** As startPlay, with the shared element (sharedView under transitionName) carried over. */
    void startPlayWithTransition(Activity activity, Bundle bundle, int playType, View sharedView, String transitionName);

    /** Opens the alarm box page (ContainActivity page indexType) with the bundle ("alarmBoxInfo"). */
    void startAlarmBoxPlay(Activity activity, Bundle bundle, int indexType);

    /** The fragment DoorCallingActivity shows for an incoming door call. */
    Fragment createDoorFragment(Bundle bundle);

    /** Whether the fragment is a play page (free rotation). */
    boolean isPlayFragment(Fragment fragment);

    /** Whether the fragment is a play page held in portrait on phones. */
    boolean isPortraitFragment(Fragment fragment);

    /** A play page turned to landscape: its window goes full screen. */
    void onLandscape(Fragment fragment);

    /** Leaves the play page. */
    void dismissMenu(Fragment fragment);

    /** Stops what plays on every window of the open play page. */
    void clearWindows();

    /** Stops the windows that play a channel of the device. */
    void stopPlayer(String deviceId);

    /**
     * The files a local recording of a window (of the named channel) is written to: the
     * recording itself (.dav, or .mp4 when not in the device format) and its cover picture.
     */
    String[] getRecordFilePaths(String channelName, boolean isDahuaFormat);

    /** Whether the play component and device SDK log at debug level. */
    boolean isSdkLogEnabled();
}
