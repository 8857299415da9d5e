package app.play.ui;

import android.os.Message;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.CameraHolder;
import app.contract3.PlayControlView;
import app.contract3.PlayPresenter;
import app.contract3.PlaybackCalendarView;
import app.playback.PlaybackState;
import app.search.RecordSearchTask;

import app.contract3.TimeLineView;
import app.playback3.PreviewModel;
import app.playback3.RecordDownloader;
import app.playback3.WindowControlModel;

/**
 * The play mode of cameras outside the PaaS platform (devices logged in directly or over P2P):
 * their records are searched on the device itself, and PTZ goes to the device through the
 * window model.
 */
public class CommonPlayMode<T extends IBaseView, M extends PreviewModel> extends BasePlaybackPresenter<T, M> {

    CommonPlayMode(WeakReference<T> viewRef, IBasePresenter presenter, PlayController playController, M model) {
        super(viewRef, presenter, playController, model);
    }

    /**
     * The channel's records of type between queryBegin and queryEnd are searched on the device.
     * They become the window's timeline (winCell: their day, the records, the first one's place on
     * it) and the window plays them, from the first record's start to the last one's end. Without
     * records the screen shows range status 8001, on a failed search 8002.
     */
    @Override
    public void queryRecordFiles(final int winIndex, Date queryBegin, final Date queryEnd, final int channel, final int type) {
        Channel channelData = model.getChannelByID2(channel);
        Device device = model.getDeviceByChannelId(channel);
        if (playController == null || queryBegin == null || queryEnd == null || channelData == null || device == null) {
            return;
        }
        playController.setWindowState(PlayHelper.WinState.PROGRESS, winIndex);
        new RecordSearchTask(winIndex, device, channelData, TimeUtils.Date2NetTime(queryBegin), TimeUtils.Date2NetTime(queryEnd),
                type, new RecordSearchTask.StepResultListener() {
            @Override
            public void notifyStepResult(int index, int playbackType, NET_TIME startTime, Channel channelInfo,
                                         List<NET_RECORDFILE_INFO> recordInfos, int recordTotals, int resultType,
                                         boolean isToSeek, String seekTimeString, long handle, boolean isClearAll,
                                         List<NET_RECORDFILE_INFO> rawRecordInfos) {
                showRecords(winIndex, channel, type, queryEnd, resultType, recordInfos);
            }
        }, false, null).execute();
    }

    private void showRecords(int winIndex, int channel, int type, Date queryEnd, int result, List<NET_RECORDFILE_INFO> records) {
        if (viewRef.get() == null || !viewRef.get().isViewActive()) {
            return;
        }
        if (result != 0 || records.isEmpty()) {
            int status = result != 0 ? 8002 : 8001;
            if (viewRef.get() instanceof PlaybackCalendarView) {
                ((PlaybackCalendarView) viewRef.get()).showPlaybackTime(winIndex, status, channel);
            }
            if (viewRef.get() instanceof PlayControlView) {
                ((PlayControlView) viewRef.get()).setControlRange(winIndex, status, channel);
            }
            return;
        }
        NET_RECORDFILE_INFO first = records.get(0);
        long begin = TimeUtils.NetTimeToSecode(first.starttime);
        long end = TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime);
        PlaybackState cell = new PlaybackState();
        cell.setStartTime(TimeUtils.NetTimeToDataEX(first.starttime));
        cell.setEndTime(queryEnd);
        cell.setProgress(begin - cell.getStartTime().getTime() / 1000);
        cell.setSpeed(DateSeekBar.TOTAL_WIDTH / (float) Math.max(1, end - begin));
        cell.setRecordFiles(records);
        playController.addFlag(winIndex, WIN_CELL, cell);
        List<Integer> channels = new ArrayList<>();
        channels.add(channel);
        CameraHolder holder = PlayHelper.getPlaybackParamsByChannelIds(context, winIndex, channels, (int) begin, (int) end,
                new String(first.filename).trim(), type, 0, "", 0, false, records);
        if (holder != null && presenter instanceof PlayPresenter) {
            ((PlayPresenter) presenter).setCallback(winIndex, holder);
        }
        // The window holds its camera now: the screen draws its timeline.
        if (viewRef.get() instanceof PlaybackCalendarView) {
            ((PlaybackCalendarView) viewRef.get()).setCalendarDay(winIndex);
        }
        if (viewRef.get() instanceof PlayControlView) {
            ((PlayControlView) viewRef.get()).setControlIndex(winIndex);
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
