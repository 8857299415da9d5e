package app.play.ui;

import android.content.Context;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.player.control.PlayerWindowCallback;
import app.playback3.PreviewModel;
import sdk.AppContext;

/**
 * Base of the play modes PlayPresenter hands a window to: PlaybackPresenter (cameras of the PaaS
 * platform, whose records and switches go through the cloud) and CommonPlayMode (the others).
 * It turns the PlayerWindowCallback calls into the hooks the modes override, and does what every
 * mode shares: the window's timeline state ("winCell") and the PTZ arrow on the window.
 */
public abstract class BasePlaybackPresenter<T extends IBaseView, M extends PreviewModel> implements PlayerWindowCallback {
    protected static final String TAG = "BasePlaybackPresenter";
    /** The flag under which a window keeps its PlaybackState (timeline of the queried day). */
    protected static final String WIN_CELL = "winCell";

    protected WeakReference<T> viewRef;
    /** The presenter that owns the play screen (a contract3.PlayPresenter on the play screens). */
    protected IBasePresenter presenter;
    protected PlayController playController;
    protected M model;
    protected Context context;

    protected BasePlaybackPresenter(WeakReference<T> viewRef, IBasePresenter presenter, PlayController playController, M model) {
        this.viewRef = viewRef;
        this.presenter = presenter;
        this.playController = playController;
        this.model = model;
        this.context = AppContext.getAppProvider().getAppContext();
    }

    // ---- PlayerWindowCallback: each call goes to its hook ----

    @Override
    public void setWindowSelected(WindowInfo windowInfo, boolean bLinkage) {
        onWindowPlaybackStop(windowInfo, bLinkage);
    }

    @Override
    public void setSplitMode(int windowIndex) {
        onWindowClosed(windowIndex);
    }

    @Override
    public void playDevice(Device device, int channel, int year, int month, String queryType) {
        onChannelParamsChanged(device, channel, year, month, queryType);
    }

    @Override
    public void updateWindowState(int window, boolean open, int type, boolean pushed) {
        onSoundOrLightCommand(window, open, type, pushed);
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType ptzOperationType, boolean begin, WindowInfo windowInfo, boolean puls) {
        ptzCommand(ptzOperationType, begin, windowInfo, puls);
    }

    @Override
    public void controlPtzAux(PTZDispatcher.PtzOperationType ptzOperationType, boolean begin, WindowInfo windowInfo, boolean puls) {
        ptzCommandByCode(ptzOperationType, begin, windowInfo, puls);
    }

    @Override
    public void stopAll() {
        cancelAllHandlers();
    }

    @Override
    public void setWindowIndex(int window, WindowInfo windowInfo) {
        queryAutoTrackAbility(window, windowInfo);
    }

    @Override
    public void queryRecords(int iWindow, Date queryBeginDate, Date queryEndDate, int channel, int type) {
        queryRecordFiles(iWindow, queryBeginDate, queryEndDate, channel, type);
    }

    /** Before a local recording of channel of device sn starts; the modes log it. */
    @Override
    public void showAlert(String sn, int channel, Context context) {
        LogUtil.d(TAG, "local record of " + sn + " channel " + channel + " in " + getClass().getSimpleName());
    }

    // ---- hooks ----

    /** Stops the mode's pending work (record queries); nothing is pending in the base. */
    public void cancelAllHandlers() {
    }

    /** A window starts playing in this mode. */
    public void queryAutoTrackAbility(int windowIndex, WindowInfo windowInfo) {
    }

    /** Looks up the records of channel between begin and end (type: record type) for the window. */
    public abstract void queryRecordFiles(int winIndex, Date queryBegin, Date queryEnd, int channel, int type);

    /** A window leaves playback: its timeline state is dropped, so the next query builds it again. */
    public void onWindowClosed(int winIndex) {
        if (playController != null) {
            playController.addFlag(winIndex, WIN_CELL, null);
        }
    }

    /** Playback of a window was stopped; refresh tells whether its controls are to be refreshed. */
    public void onWindowPlaybackStop(WindowInfo info, boolean refresh) {
        if (info != null && info.getWindowChannelInfo() != null) {
            onWindowClosed(info.getWindowChannelInfo().getWinIndex());
        }
    }

    /** The calendar month (year, month) of a channel is shown: the modes look up its record days. */
    public void onChannelParamsChanged(Device device, int channelId, int year, int month, String queryType) {
    }

    /** Light (type 0) or siren (type 1) of a window; only platform cameras have them. */
    public void onSoundOrLightCommand(int winIndex, boolean open, int type, boolean pushed) {
    }

    /**
     * A PTZ move starts (pushed) or stops: the window shows the direction of a move while it is
     * held. The modes send the command.
     */
    public void ptzCommand(PTZDispatcher.PtzOperationType ptzCmd, boolean pushed, WindowInfo info, boolean refresh) {
        if (!pushed || playController == null || info == null || info.getWindowChannelInfo() == null || ptzCmd == null) {
            return;
        }
        Direction direction = null;
        switch (ptzCmd) {
            case up:
                direction = Direction.Up;
                break;
            case down:
                direction = Direction.Down;
                break;
            case left:
                direction = Direction.Left;
                break;
            case right:
                direction = Direction.Right;
                break;
            default:
                break;
        }
        if (direction != null) {
            playController.notifyPtzEvent(info.getWindowChannelInfo().getWinIndex(), direction);
        }
    }

    /** The lens and auxiliary PTZ commands (sent by their codes). */
    public void ptzCommandByCode(PTZDispatcher.PtzOperationType ptzCmd, boolean pushed, WindowInfo info, boolean needStop) {
        ptzCommand(ptzCmd, pushed, info, needStop);
    }
}
