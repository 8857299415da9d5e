/*
 * Turns press and release on the inherited plus and minus views into a start and a stop PTZ
 * command on the inherited controller. controlType picks the pair of operations. On ACTION_DOWN
 * the operation is stored in running and started; on ACTION_UP or ACTION_CANCEL that same stored
 * operation is stopped, so the stop always matches what was started. Touches on other views, or
 * with no controller, go to the parent's onTouch.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * The plus/minus panel of the PTZ lens: zoom (type 1), focus (type 2) or aperture (type 3). The
 * lens moves while a key is held and stops when it is released.
 */
public class PlayPtzChildControlView extends PlayChildControlView {
    /**
     * The operation started by the current press. It is null when no key is held or when
     * controlType has no mapping.
     */
    private PTZDispatcher.PtzOperationType running;

    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: controlType 2 with the minus view gives focus_dec. Any controlType other than 1, 2
     * or 3 gives null, and then no command is sent.
     */
    private PTZDispatcher.PtzOperationType operationOf(View v) {
        boolean plus = v == plusView;
        switch (controlType) {
            case 1:
                return plus ? PTZDispatcher.PtzOperationType.zoomin : PTZDispatcher.PtzOperationType.zoomout;
            case 2:
                return plus ? PTZDispatcher.PtzOperationType.focus_add : PTZDispatcher.PtzOperationType.focus_dec;
            case 3:
                return plus ? PTZDispatcher.PtzOperationType.aperture_add : PTZDispatcher.PtzOperationType.aperture_dec;
            default:
                return null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (controller == null || (v != plusView && v != minusView)) {
            return super.onTouch(v, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                running = operationOf(v);
                if (running != null) {
                    // Both flags true start the movement; the release below sends the same
                    // operation with both flags false to stop it.
                    controller.operatePtz(running, true, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (running != null) {
                    controller.operatePtz(running, false, false);
                    // Clearing it means a second UP or CANCEL sends no extra stop command.
                    running = null;
                }
                break;
            default:
                break;
        }
        // Not consumed, so the key still shows its pressed state and gets its click.
        return false;
    }
}
