package app.play.ui;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.playback3.PreviewModel;
import app.playback3.WindowControlModel;

/**
 * The play mode of cameras outside the PaaS platform (devices logged in directly or over P2P):
 * their playback camera searches its records itself, and PTZ goes to the device through the
 * window model.
 */
public class CommonPlayMode<T extends IBaseView, M extends PreviewModel> extends BasePlaybackPresenter<T, M> {

    CommonPlayMode(WeakReference<T> viewRef, IBasePresenter presenter, PlayController playController, M model) {
        super(viewRef, presenter, playController, model);
    }

    /**
     * The window's playback camera is already set for the channel: it is played and moved to the
     * start of the range.
     */
    @Override
    public void queryRecordFiles(int winIndex, Date queryBegin, Date queryEnd, int channel, int type) {
        if (playController == null || !playController.isWindowValid(winIndex)) {
            return;
        }
        playController.setWindowState(PlayHelper.WinState.PROGRESS, winIndex);
        playController.playSingleWindow(winIndex);
        if (queryBegin != null) {
            playController.seekByTime(winIndex, queryBegin.getTime() / 1000);
        }
    }

    /** Moves go to the device at the PTZ speed of the settings. */
    @Override
    public void ptzCommand(PTZDispatcher.PtzOperationType ptzCmd, boolean pushed, WindowInfo info, boolean refresh) {
        super.ptzCommand(ptzCmd, pushed, info, refresh);
        if (model instanceof WindowControlModel && info != null) {
            ((WindowControlModel) model).operatePtz(ptzCmd, pushed, info, refresh, model.getMaxWindowCount());
        }
    }
}
