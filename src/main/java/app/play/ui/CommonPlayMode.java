package app.play.ui;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.CameraHolder;

import app.contract3.TimeLineView;
import app.playback3.PreviewModel;
import app.playback3.RecordDownloader;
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
     * The window gets the channel's playback camera over the range (the camera searches the
     * device's records itself), plays it and is moved to the start of the range.
     */
    @Override
    public void queryRecordFiles(int winIndex, Date queryBegin, Date queryEnd, int channel, int type) {
        if (playController == null) {
            return;
        }
        if (queryBegin != null && queryEnd != null) {
            List<Integer> channels = new ArrayList<>();
            channels.add(channel);
            CameraHolder holder = PlayHelper.getPlaybackParamsByChannelIds(context, winIndex, channels,
                    (int) (queryBegin.getTime() / 1000L), (int) (queryEnd.getTime() / 1000L), "temp", type, 0, "", 0, false, null);
            if (holder != null && holder.getCameras() != null && !holder.getCameras().isEmpty()) {
                playController.addCamera(winIndex, holder.getCameras().get(0));
                playController.addExtendAttributes(holder.getChannelExtras());
            }
        }
        if (!playController.isWindowValid(winIndex)) {
            return;
        }
        playController.setWindowState(PlayHelper.WinState.PROGRESS, winIndex);
        playController.playSingleWindow(winIndex);
        if (queryBegin != null) {
            playController.seekByTime(winIndex, queryBegin.getTime() / 1000);
        }
    }

    /**
     * The date page's month (year, month 1 to 12) for the channel: the days with records come from
     * the device itself (queryType, the record type, is not asked for: the device marks any record).
     */
    @Override
    public void onChannelParamsChanged(Device device, final int channelNum, final int year, final int month, String queryType) {
        if (!(model instanceof RecordDownloader) || device == null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1 && viewRef.get() instanceof TimeLineView) {
                    ((TimeLineView) viewRef.get()).setTimeLineData(year, month, (boolean[]) msg.obj);
                }
            }
        };
        ((RecordDownloader) model).queryMonthRecordStatus(device, channelNum, year, month, 0, handler);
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
