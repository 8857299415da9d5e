/*
 * Each sensor reading is mapped through toScreenOrientation. A reading is posted only when it is a
 * recognized orientation different from the one last posted. Readings in the dead zones between
 * orientations therefore leave the current orientation in place.
 */
package app.player.control;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.mm.android.mobilecommon.utils.OSHelper;

import org.greenrobot.eventbus.EventBus;

import sdk.AppContext;
import event.PlayEvent;

/**
 * OrientationEventListener that maps device orientation sensor readings to screen orientations and posts
 * a PlayEvent via EventBus when the orientation changes and auto-rotation is enabled.
 */
public class ScreenRotationListener extends OrientationEventListener {
    /**
     * Starts as UNSPECIFIED, so the first recognized angle is posted whenever auto-rotate is on.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public ScreenRotationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int screenOrientation = toScreenOrientation(orientation);
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && lastOrientation != screenOrientation && OSHelper.isScreenAutoRotate(AppContext.getAppProvider().getAppContext())) {
            try {
                // Blocks the thread that delivers the sensor callback for 200 ms before each post.
                Thread.sleep(200L);
                Bundle bundle = new Bundle();
                bundle.putInt("requestedOrientation", screenOrientation);
                EventBus.getDefault().post(new PlayEvent(PlayEvent.REQUEST_ORIENTATION, bundle));
                // Set only after the post, so an interrupted sleep posts nothing and the same
                // orientation is tried again on the next reading.
                lastOrientation = screenOrientation;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a sensor angle to a screen orientation; -1 for angles outside the recognized zones.
     */
    private int toScreenOrientation(int iAngle) {
        // Traced: 90 gives 8 (REVERSE_LANDSCAPE), 180 gives 9 (REVERSE_PORTRAIT), 270 gives 0
        // (LANDSCAPE), and 5 or 355 gives 1 (PORTRAIT). 45, 10 and 350 fall in no zone and give
        // -1, as does the sensor's -1.
        int res = -1;
        if (iAngle != -1) {
            if (iAngle >= 10 && iAngle <= 350) {
                if (iAngle < 100 && iAngle > 80) {
                    res = 8;
                } else if (iAngle < 190 && iAngle > 170) {
                    res = 9;
                } else if (iAngle < 280 && iAngle > 260) {
                    res = 0;
                }
            } else {
                res = 1;
            }
        }
        return res;
    }
}
