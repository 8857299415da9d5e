package com.mm.android.playmodule.dipatcher;

import android.os.Handler;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import app.contract3.PlayView;
import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;
import app.playback3.WindowControlModel;
import event.PlayEvent;

/**
 * PTZ of the selected window: moves from the PTZ buttons and from swipes over a window whose PTZ
 * is on, zoom, focus and aperture, and presets. A move goes to the play mode of the window's camera
 * (PlayPresenter.ptzOperate); presets go to the device through the window model.
 */
public class PTZDispatcher<T extends PlayView, F> extends IPTZListener {

    /** What a PTZ command does; unknow sends nothing. */
    public enum PtzOperationType {
        up, down, left, right, leftUp, leftDown, rightUp, rightDown,
        zoomin, zoomout, focus_add, focus_dec, aperture_add, aperture_dec, unknow
    }

    protected WeakReference<T> mView;
    protected F model;
    protected PlayController playController;
    protected PlayPresenter playOperator;
    protected app.ixlarix.PlayPresenter presenter;

    public PTZDispatcher(WeakReference<T> view, F model, PlayController playController,
                         PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        this.mView = view;
        this.model = model;
        this.playController = playController;
        this.playOperator = playOperator;
        this.presenter = presenter;
        if (playController != null) {
            playController.setPtzListener(this);
        }
    }

    /** Zoom, focus and aperture are lens commands (aux); the rest move the head. */
    private static boolean isLensOperation(PtzOperationType type) {
        return type == PtzOperationType.zoomin || type == PtzOperationType.zoomout
                || type == PtzOperationType.focus_add || type == PtzOperationType.focus_dec
                || type == PtzOperationType.aperture_add || type == PtzOperationType.aperture_dec;
    }

    /** Starts (isStart) or stops the operation on the window; repeatSend keeps sending while held. */
    public void operate(int window, PtzOperationType type, boolean isStart, boolean repeatSend) {
        if (type == null || type == PtzOperationType.unknow || playOperator == null) {
            return;
        }
        playOperator.ptzOperate(window, type, isStart, repeatSend, !isLensOperation(type));
    }

    /**
     * The same operation at a given speed. A window whose device is already logged in, or whose
     * function is not limited to the platform (isSupportFunction false), sends it to the device
     * through the window model; otherwise it goes the way operate sends it.
     */
    public void operateWithLogin(int window, PtzOperationType type, boolean isSupportFunction, int speed,
                                 boolean isStart, boolean loggedIn) {
        if (type == null || type == PtzOperationType.unknow) {
            return;
        }
        if ((loggedIn || !isSupportFunction) && model instanceof WindowControlModel && playController != null) {
            WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(window));
            if (info != null) {
                ((WindowControlModel) model).operatePtz(type, isStart, info, false, speed);
            }
            return;
        }
        operate(window, type, isStart, false);
    }

    /** Sends preset command type (go to, set, delete) for preset param3 of the window's channel. */
    public void sendPreset(int window, int type, byte speed, int param3, Handler handler) {
        if (!(model instanceof WindowControlModel) || playController == null) {
            return;
        }
        WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(window));
        if (info == null) {
            return;
        }
        ((WindowControlModel) model).sendPtzCommand(true, param3, speed, type, info, handler);
    }

    /** Turns on PTZ over the window: swipes then move the head, and the screen shows the PTZ mode. */
    public void openPtz(int window, boolean isSupportFunction, Camera camera) {
        if (playController == null || camera == null) {
            return;
        }
        playController.setPtzEnable(window, true);
        if (presenter != null) {
            presenter.setWindowMode(PlayHelper.WindowMode.ptz);
        }
        PlayHelper.sendEvent(PlayEvent.SHOW_PTZ);
    }

    @Override
    public void onPTZControl(int winIndex, Direction direction, boolean isStop) {
        if (direction == null) {
            return;
        }
        PtzOperationType type;
        switch (direction) {
            case Up:
                type = PtzOperationType.up;
                break;
            case Down:
                type = PtzOperationType.down;
                break;
            case Left:
                type = PtzOperationType.left;
                break;
            case Right:
                type = PtzOperationType.right;
                break;
            default:
                type = PtzOperationType.unknow;
                break;
        }
        operate(winIndex, type, !isStop, false);
    }
}
