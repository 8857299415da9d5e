/*
 * Drives a record-playback screen, covering record lookup plus device commands for each playback
 * window. queryRecordFiles cancels any earlier query for the window, clears that window's file
 * list and reserves a playback slot. It then pages record lists from the app's record provider
 * through a callback whose onUpdate feeds each page into handleRecordList. handleRecordList stores
 * each record twice: once with its first/last start and end clamped to the query range in the
 * per-window list, and once with its original start in the shared recordFiles cache. It then
 * builds the window's first PlaybackState and playback parameters, or appends new files to an
 * existing state. Other methods forward PTZ, white-light, sound/camera, cloud-record-status and
 * auto-tracking requests to the model or to async tasks, and map the replies to whichever view
 * interfaces the current view implements.
 */
package app.play.ui;

import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.playback.PlaybackState;
import app.common.CameraHolder;
import app.contract3.PlayPresenter;
import app.contract3.PlayView;
import app.contract3.PlaybackControlView;
import app.contract3.PlayListView;
import app.contract3.PlayControlView;
import app.contract3.PlaybackBundlePresenter;
import app.contract3.PlaybackCalendarView;
import app.contract3.TimeLineView;
import app.playback3.PreviewModel;
import app.playback3.WindowControlModel;
import app.playback3.RecordDownloader;
import resources.StringRes;
import search.RecordQueryCallback;
import sdk.AppContext;

/**
 * @function 录像回放页控制器
 */

public class PlaybackPresenter<T extends IBaseView,M extends PreviewModel> extends BasePlaybackPresenter<T,M> implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener,SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {


    /**
     * Monitor for businessHandlers; the zero-length array is used only as the object of
     * synchronized blocks.
     */
    private byte[] lock = new byte[0];

    /**
     * At most one pending record-query callback per window index. queryRecordFiles puts it here;
     * the next query for the same window, onWindowClosed and cancelAllHandlers cancel and remove
     * it. Every access is inside synchronized (lock).
     */
    private Map<Integer, LCBusinessHandler> businessHandlers = new HashMap<>();

    /**
     * Channel number of the latest queryAutoTrackAbility call, read back in
     * getChannelAbilityStatusResult and used for the follow-up set request; a later call replaces
     * it before an earlier result arrives.
     */
    private int abilityChannel;

    /**
     * Playback stream type of the channel from the latest queryRecordFiles; each query callback
     * copies it when created and toggles only its own copy on retry.
     */
    private int streamType;
    /**
     * Cache shared by all windows of record entries with their original start time and
     * nRecordFileType set; containsRecordFile keeps one entry per
     * channel/type/start-second/file-name and getCachedRecordFiles filters it by channel, day and
     * type.
     */
    List<NET_RECORDFILE_INFO> recordFiles = new ArrayList<NET_RECORDFILE_INFO>();
    /**
     * Refers to the list of the window most recently passed to queryRecordFiles;
     * getFirstRecordFile and getLastRecordFile fall back to it when the day filter finds nothing.
     */
    List<NET_RECORDFILE_INFO> allRecordFiles;

    /**
     * Per-window lists of clamped record entries keyed by window index; queryRecordFiles creates
     * or empties the list before a query and handleRecordList appends to it, so it must exist
     * before any page is handled.
     */
    private Map<Integer, List<NET_RECORDFILE_INFO>> winRecordFiles = new ConcurrentHashMap<Integer, List<NET_RECORDFILE_INFO>>();

    /**
     * Package-private; every argument goes straight to the base presenter.
     */
    PlaybackPresenter(WeakReference<T> viewRef,
                      IBasePresenter baseView,
                      PlayController playController, M model) {
        super(viewRef, baseView, playController, model);
    }

    /**
     * Converts one page of RecordInfo into NET_RECORDFILE_INFO for the given channel. Only the
     * first element's start is raised to queryBegin and only the last element's end is lowered to
     * queryEnd, and those RecordInfo objects are changed in place. Example: query 00:00–24:00,
     * first record 23:50 (previous day) to 00:10 becomes 00:00–00:10. Called on a list that
     * handleRecordList has already clamped, so it yields the same times again.
     */
    private List<NET_RECORDFILE_INFO> toNetRecordFiles(List<RecordInfo> list, int channel, Date queryBegin, Date queryEnd) {
        List<NET_RECORDFILE_INFO> netList = new ArrayList<NET_RECORDFILE_INFO>();
        for (int i = 0; i < list.size(); i++) {
            NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
            Calendar c = Calendar.getInstance();

            RecordInfo recordInfo = list.get(i);
            long startTime = recordInfo.getStartTime();

            // The check uses the position inside this list, so each page's first entry is compared
            // with queryBegin.
            if (i == 0) {
                if (recordInfo.getStartTime() < queryBegin.getTime()) {
                    recordInfo.setStartTime(queryBegin.getTime());
                    startTime = recordInfo.getStartTime();
                }
            }
            // A one-element list is both first and last, so both its ends may be clamped.
            if (i == (list.size() - 1)) {
                if (recordInfo.getEndTime() > queryEnd.getTime()) {
                    recordInfo.setEndTime(queryEnd.getTime());
                }
            }

            // One Calendar is reused: set to the start, converted, then set to the end and
            // converted.
            c.setTimeInMillis(startTime);
            info.starttime = TimeUtils.Calendar2NetTime(c);
            c.setTimeInMillis(recordInfo.getEndTime());
            info.endtime = TimeUtils.Calendar2NetTime(c);
            // getFileName must not return null here, or toCharArray throws.
            info.filename = recordInfo.getFileName().toCharArray();
            info.ch = channel;
            netList.add(info);
        }
        return netList;
    }

    /**
     * Maps the playback type to a record event type: 0 DeviceNormal, 2 DeviceDetect, 4
     * SmdTypeVehicle, 5 SmdTypeHuman; every other value, including 1, 3 and 6, stays All. Its
     * description is sent as the recordEventType of every query.
     */
    private RecordInfo.RecordEventType mapRecordEventType(int oriType) {
        RecordInfo.RecordEventType type = RecordInfo.RecordEventType.All;
        switch (oriType){
            case 0:
                type = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                type = RecordInfo.RecordEventType.DeviceDetect;
                break;
            case 4:
                type = RecordInfo.RecordEventType.SmdTypeVehicle;
                break;
            case 5:
                type = RecordInfo.RecordEventType.SmdTypeHuman;
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Handles one page of query results for a window. viewRef.get() must be non-null and
     * winRecordFiles must already hold a list for windowIndex, or the calls below throw. With a
     * null list nothing is added, but the rest still runs against what the window already has.
     * onUpdate always passes controlsRange false and status 0.
     */
    private void handleRecordList(final int recordType, final int windowIndex, final int channel, List<RecordInfo> list, Date queryBegin, Date queryEnd, boolean controlsRange, int status) {
        // Pages that arrive while the view is inactive are dropped completely, so neither the
        // window list nor the cache gets them.
        if (!(viewRef.get()).isViewActive()) {
            return;
        }

        int index = 0;
        // This local shadows the field; it is the window's own list, shared by reference with the
        // map and with allRecordFiles when this is the latest window.
        List<NET_RECORDFILE_INFO> winRecordFiles = this.winRecordFiles.get(windowIndex);

        if (list != null) {
            for (RecordInfo recordFile : list) {
                LogHelper.i("waylen_pb", index + "  " + recordFile.getFileName(), null);

                // Saved before clamping so the cached copy below keeps the real start.
                long originalStartTime = recordFile.getStartTime();
                {
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    Calendar c = Calendar.getInstance();
                    long startTime = recordFile.getStartTime();


                    // index counts within this page, so only the page's first and last records are
                    // clamped, the same rule as toNetRecordFiles; setStartTime/setEndTime change
                    // the RecordInfo itself.
                    if (index == 0) {
                        if (recordFile.getStartTime() < queryBegin.getTime()) {
                            recordFile.setStartTime(queryBegin.getTime());
                            startTime = recordFile.getStartTime();
                        }
                    }
                    if (index == (list.size() - 1)) {
                        if (recordFile.getEndTime() > queryEnd.getTime()) {
                            recordFile.setEndTime(queryEnd.getTime());
                        }
                    }

                    c.setTimeInMillis(startTime);
                    info.starttime = TimeUtils.Calendar2NetTime(c);
                    c.setTimeInMillis(recordFile.getEndTime());
                    info.endtime = TimeUtils.Calendar2NetTime(c);
                    info.filename = recordFile.getFileName().toCharArray();
                    info.ch = channel;
                    // The clamped entry goes into the window list that drives the time bar and the
                    // day filters.
                    winRecordFiles.add(info);
                }


                //计算录像文件的原始时间
                {
                    // The cached copy takes the unclamped start, but its end is read after
                    // clamping, so a last record reaching past queryEnd is cached ending at
                    // queryEnd.
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    long startTime = originalStartTime;

                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(startTime);
                    info.starttime = TimeUtils.Calendar2NetTime(c);
                    c.setTimeInMillis(recordFile.getEndTime());
                    info.endtime = TimeUtils.Calendar2NetTime(c);
                    info.filename = recordFile.getFileName().toCharArray();
                    info.ch = channel;
                    // Only this cached copy carries the record type; getCachedRecordFiles and
                    // containsRecordFile match on it.
                    info.nRecordFileType = (byte) recordType;
                    // Deduplicated on channel, type, start second and file name, so a file
                    // returned again by a later query is cached once.
                    if (!containsRecordFile(info)) {
                        PlaybackPresenter.this.recordFiles.add(info);
                    }
                }
                index++;
            }
            LogUtil.d("V1.99.300", "add mAllRecordFlies size = " + winRecordFiles.size() + ", winIndex = " + windowIndex);
        }

        // A non-empty window list leads to setup or update; an empty one changes nothing unless
        // controlsRange is true and status is nonzero, which never holds for pages from onUpdate.
        if (winRecordFiles.size() > 0) {
            // The play controller's "winCell" flag holds the window's PlaybackState; null means no
            // state yet, so the first non-empty page builds it and its playback parameters.
            final PlaybackState cell = (PlaybackState) playController.getFlag(windowIndex, "winCell");
            if (cell == null) {
                // First and last entries are taken from the window's records on queryBegin's day,
                // or from allRecordFiles when that day has none.
                NET_TIME firstTime = getFirstRecordFile(windowIndex, channel,queryBegin).starttime;
                NET_TIME endTime = getLastRecordFile(windowIndex, channel, queryBegin).endtime;
                Date firstDate = TimeUtils.NetTimeToData(firstTime);
                Date endDate = TimeUtils.NetTimeToData(endTime);

                // End time is set to queryBegin and start time comes from the first file via
                // NetTimeToDataEX; later pages replace only the cell's record list.
                PlaybackState tmpCell = new PlaybackState();
                tmpCell.setEndTime(queryBegin);
                tmpCell.setStartTime(TimeUtils.NetTimeToDataEX(firstTime));

                // Millisecond difference between the first file's start (NetTimeToData) and the
                // cell's start (NetTimeToDataEX), divided by 1000 to give seconds.
                float process = ((float) (firstDate.getTime() - tmpCell.getStartTime().getTime())) / (float) 1000;
                tmpCell.setProgress(process);

                // Whole seconds from the first file's start to the last file's end; 0 becomes 1 so
                // the speed division below cannot divide by zero. Example: 08:00:00 to 08:30:00
                // gives 1800.
                long temp = (endDate.getTime() - firstDate.getTime()) / 1000;
                long duration = temp == 0 ? 1 : temp;

                // Time-bar width per second of recording: TOTAL_WIDTH / 1800 for the example
                // above, and TOTAL_WIDTH itself when duration was forced to 1.
                float speed = DateSeekBar.TOTAL_WIDTH / (float) duration;
                tmpCell.setSpeed(speed);
                tmpCell.setRecordFiles(getRecordFilesByDay(windowIndex, channel, queryBegin));
                // Storing the cell makes every later page for this window take the update branch
                // instead.
                playController.addFlag(windowIndex, "winCell", tmpCell);
                if (viewRef.get() instanceof PlaybackCalendarView) {
                    ((PlaybackCalendarView) viewRef.get()).setCalendarDay(windowIndex);
                }
                if (viewRef.get() instanceof PlayControlView) {
                    ((PlayControlView) viewRef.get()).setControlIndex(windowIndex);
                }

                List<Integer> channels = new ArrayList<Integer>();
                channels.add(channel);

                // Second values from NetTimeToSecode are cast to int for the playback parameters.
                int start_s = (int) TimeUtils.NetTimeToSecode(firstTime);
                int end_s = (int) TimeUtils.NetTimeToSecode(endTime);

                NET_RECORDFILE_INFO firstRecordFile = getFirstRecordFile(windowIndex, channel, queryBegin);

                // The first file's name becomes the file id; it stays null when that entry has no
                // name array.
                char[] filename = firstRecordFile.filename;
                String fileId = null;
                if (filename != null) {
                    fileId = String.valueOf(filename);
                }
                // Builds playback parameters for this single channel from the first file's type
                // and id, the range in seconds, and the cached entries of the same channel, day
                // and type; they reach the player only when presenter is a PlayPresenter.
                CameraHolder holder = PlayHelper.getPlaybackParamsByChannelIds(context,
                        windowIndex,
                        channels,
                        start_s,
                        end_s,
                        fileId,
                        firstRecordFile.nRecordFileType,
                        0, "", 0, false,
                        getCachedRecordFiles(channel, queryBegin, recordType));

                if (holder != null) {
                    if(presenter instanceof PlayPresenter){
                        ((PlayPresenter) presenter).setCallback(windowIndex, holder);
                    }
                }
            } else {
                // Later pages: the page is converted again. Its RecordInfo objects are already
                // clamped, so the times match the window entries added above.
                if (list != null) {
                    if (toNetRecordFiles(list, channel, queryBegin, queryEnd).size() > 0) {

                        List<RecordFileInfo> recordFileInfos = new ArrayList<RecordFileInfo>();
                        for (NET_RECORDFILE_INFO info : toNetRecordFiles(list, channel, queryBegin, queryEnd)) {
                            // Each entry's fields are copied into a RecordFileInfo; begin and end
                            // become int seconds from NetTimeToSecode.
                            RecordFileInfo element = new RecordFileInfo();
                            element.ch = info.ch;
                            element.size = info.size;
                            element.driveNo = info.driveno;
                            element.startCluster = info.startcluster;
                            element.recordFileType = (int) info.nRecordFileType;
                            element.importantReCId = (int) info.bImportantRecID;
                            element.hint = (int) info.bHint;
                            element.recType = (int) info.bRecType;

                            // The char[] file name is turned back into a String for the JSON.
                            element.fileName = new String(info.filename);

                            element.beginTime = (int) TimeUtils.NetTimeToSecode(info.starttime);
                            element.endTime = (int) TimeUtils.NetTimeToSecode(info.endtime);

                            LogUtil.d("V1.99.200", "starttime: " + info.starttime + ", endTime = " + info.endtime + ", beginTime =" + element.beginTime + " , endtime" + element.endTime);

                            recordFileInfos.add(element);
                        }

                        // The new page is serialized with Gsoner and appended to the window's
                        // player. The cast to PlayPresenter is unchecked here, so presenter must
                        // be one on this path.
                        String recordJson = Gsoner.getInstance().toJson(recordFileInfos);
                        LogHelper.d("pbopt", "PaasDeviceSpecial.notifyStepResult, add new file" +
                                ", count:" + toNetRecordFiles(list, channel, queryBegin, queryEnd).size()+
                                "\n, json len:\n" + recordJson.length(), null);
                        ((PlayPresenter) presenter).appendRecFile(windowIndex, recordJson);
                    }
                }


                // The cell's record list is rebuilt from the window's entries for queryBegin's
                // day, now including this page, and the cell is stored again under "winCell".
                cell.setRecordFiles(getRecordFilesByDay(windowIndex, channel, queryBegin));
                LogUtil.d("V1.99.300", "cell->" + cell + ", winIndex = " + windowIndex + ",size = " + getRecordFilesByDay(windowIndex, channel, queryBegin).size());
                playController.addFlag(windowIndex, "winCell", cell);

                // Calendar and control views are refreshed for the window after each page, as on
                // the first page.
                if (viewRef.get() instanceof PlaybackCalendarView) {
                    ((PlaybackCalendarView) viewRef.get()).setCalendarDay(windowIndex);
                }

                if (viewRef.get() instanceof PlayControlView) {
                    ((PlayControlView) viewRef.get()).setControlIndex(windowIndex);
                }
            }
        } else if (controlsRange && status != 0) {
            // A nonzero status with no records is passed unchanged to the calendar for this window
            // and channel.
            if (viewRef.get() instanceof PlaybackCalendarView) {
                ((PlaybackCalendarView) viewRef.get()).showPlaybackTime(windowIndex, status, channel);
            }
            if (viewRef.get() instanceof PlayControlView) {
                // The control view is updated only while active; the calendar call above has no
                // such check.
                if (viewRef.get().isViewActive()){
                    ((PlayControlView) viewRef.get()).setControlRange(windowIndex, status, channel);
                }

            }
        }
    }

    /**
     * Runs only when model is a WindowControlModel. When pushed is true it calls setWindowSource
     * with a generated stream name and a handler that shows the remaining countdown. Otherwise it
     * calls setWindowAudio with a handler that hides the related controls. selected is passed
     * through to both calls; onSoundOrLightCommand supplies it from its open argument.
     */
    private void setSoundCamera(WindowInfo info, boolean pushed, boolean selected) {
        if (model instanceof WindowControlModel) {
            if (pushed) {
                // handleBusiness runs with the reply message; what == 1 is handled as success and
                // anything else as failure.
                DHBaseHandler countDownHandler = new DHBaseHandler(this.viewRef) {
                    @Override
                    protected void handleBusiness(Message msg) {
                        // The progress dialog is hidden for every reply before the result is read.
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                            if (statusInfo != null) {
                                // Elapsed milliseconds since the status's client-local time are
                                // cast to int, divided by 1000, then by 2. Example: 10,000 ms
                                // gives 10 s, then 5; a countdown of 60 shows 55 on each matching
                                // view.
                                int usedTime = (int) (System.currentTimeMillis() - statusInfo.getClientLocalMillis()) / 1000 / 2;
                                if (viewRef.get() instanceof PlaybackControlView) {
                                    ((PlaybackControlView) viewRef.get()).setProgress(statusInfo.getCountDownTime() - usedTime);
                                }
                                if (viewRef.get() instanceof PlayControlView) {
                                    ((PlayControlView) viewRef.get()).setControlVolume(statusInfo.getCountDownTime() - usedTime);
                                }
                                if (viewRef.get() instanceof PlayListView) {
                                    ((PlayListView) viewRef.get()).setListOffset(statusInfo.getCountDownTime() - usedTime);
                                }
                            }
                        } else {
                            // Failure code 23030 in arg1 gets its own message; every other failure
                            // shows the generic control-failed text.
                            if (msg.arg1 == 23030) {
                                viewRef.get().showToastInfo(StringRes.talking_tip, Toast.LENGTH_SHORT);
                            } else {
                                viewRef.get().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                };
                // The stream name comes from TimeUtils.changeTimeFormat with this format pattern.
                String streamName = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
                ((WindowControlModel) model).setWindowSource(info, selected, streamName, countDownHandler);
            } else {
                // On success each matching view type hides its related UI; otherwise the generic
                // failure toast is shown.
                DHBaseHandler handler = new DHBaseHandler(this.viewRef) {
                    @Override
                    protected void handleBusiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            if (viewRef.get() instanceof PlaybackControlView) {
                                ((PlaybackControlView) viewRef.get()).showEmpty();
                            }
                            if (viewRef.get() instanceof PlayControlView) {
                                ((PlayControlView) viewRef.get()).hideControls();
                            }
                            if (viewRef.get() instanceof PlayListView) {
                                ((PlayListView) viewRef.get()).hideList();
                            }
                        } else {
                            viewRef.get().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                };
                ((WindowControlModel) model).setWindowAudio(info, selected, handler);
            }
        }
    }

    /**
     * Runs only when model is a WindowControlModel and sends the request through setWindowMute
     * with pushed as the flag. A successful reply carrying a WhiteLightModeInfo whose isResult is
     * true updates one view: the first match among PlaybackControlView, PlayControlView and
     * PlayListView, in that order.
     */
    private void setWhiteLight(WindowInfo info, boolean pushed) {
        if (model instanceof WindowControlModel) {
            DHBaseHandler handler = new DHBaseHandler(this.viewRef) {
                @Override
                protected void handleBusiness(Message msg) {
                    viewRef.get().hideProgressDialog();
                    if (msg.what == 1) {
                        WhiteLightModeInfo lightModeInfo = (WhiteLightModeInfo) msg.obj;
                        if (lightModeInfo != null) {
                            if (viewRef.get() instanceof PlaybackControlView || viewRef.get() instanceof PlayControlView ||
                                    viewRef.get() instanceof PlayListView) {
                                if (lightModeInfo.isResult()) {
                                    if (viewRef.get() instanceof PlaybackControlView) {
                                        ((PlaybackControlView) viewRef.get()).showMessage(lightModeInfo.getLightMode(), pushed);
                                    } else if (viewRef.get() instanceof PlayControlView) {
                                        ((PlayControlView) viewRef.get()).showControlText(lightModeInfo.getLightMode(), pushed);
                                    } else if (viewRef.get() instanceof PlayListView) {
                                        ((PlayListView) viewRef.get()).showListItem(lightModeInfo.getLightMode(), pushed);
                                    }
                                }
                            }
                        }
                    } else {
                        // On failure an Integer 3014 shows the not-supported toast, any other
                        // Integer shows nothing, and a non-Integer object, null included, shows
                        // the generic failure toast.
                        Object obj = msg.obj;
                        if(obj instanceof Integer){
                            if(((Integer) obj).intValue() == 3014){
                                viewRef.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                            }
                        }else{
                            viewRef.get().showToastInfo(StringRes.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }
            };
            ((WindowControlModel) model).setWindowMute(info, pushed, handler);
        }
    }


    /**
     * Returns a new list of cached entries with this channel, the same day as date and
     * nRecordFileType equal to playbackType; an empty list when none match.
     */
    private List<NET_RECORDFILE_INFO> getCachedRecordFiles(int channel, Date date, int playbackType) {
        List<NET_RECORDFILE_INFO> files = new ArrayList<NET_RECORDFILE_INFO>();
        NET_TIME compareTime = TimeUtils.Date2NetTime(date);
        for (NET_RECORDFILE_INFO file : recordFiles) {
            if (file.ch == channel && TimeUtils.sameOneDayByNET_TIME(compareTime, file.starttime)) {
                if(file.nRecordFileType == playbackType){
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Linear scan of the cache; matches on channel, type, start in seconds and exact file-name
     * characters, and ignores the end time.
     */
    private boolean containsRecordFile(NET_RECORDFILE_INFO info) {
        for (NET_RECORDFILE_INFO file : recordFiles) {
            if (file.ch == info.ch && file.nRecordFileType == info.nRecordFileType
                    && TimeUtils.NetTimeToSecode(file.starttime) == TimeUtils.NetTimeToSecode(info.starttime)
                    && Arrays.equals(file.filename, info.filename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the window's list by channel and by the day of date, keeping insertion order so
     * first and last follow the order pages arrived. Throws if the window has no list in
     * winRecordFiles.
     */
    private List<NET_RECORDFILE_INFO> getRecordFilesByDay(int windowIndex, int channel, Date date) {
        NET_TIME compareTime = TimeUtils.Date2NetTime(date);
        List<NET_RECORDFILE_INFO> files = new ArrayList<NET_RECORDFILE_INFO>();
        List<NET_RECORDFILE_INFO> src = winRecordFiles.get(windowIndex);
        for (NET_RECORDFILE_INFO file : src) {
            if (file.ch == channel) {
                if (TimeUtils.sameOneDayByNET_TIME(compareTime, file.starttime)) {
                    files.add(file);
                }
            }
        }

        return files;
    }

    /**
     * Returns the first entry of the window's list for that day, else the first entry of
     * allRecordFiles; throws IndexOutOfBoundsException if both are empty.
     */
    private NET_RECORDFILE_INFO getFirstRecordFile(int windowIndex, int currentChannel, Date compareTime) {
        List<NET_RECORDFILE_INFO> files = getRecordFilesByDay(windowIndex, currentChannel, compareTime);
        if (files != null && files.size() > 0) {
            return files.get(0);
        } else {
            return allRecordFiles.get(0);
        }
    }

    /**
     * Same fallback as getFirstRecordFile, returning the last entry instead.
     */
    private NET_RECORDFILE_INFO getLastRecordFile(int windowIndex, int currentChannel, Date compareTime) {
        List<NET_RECORDFILE_INFO> files = getRecordFilesByDay(windowIndex, currentChannel, compareTime);
        if (files != null && files.size() > 0) {
            return files.get(files.size() - 1);
        } else {
            return allRecordFiles.get(allRecordFiles.size() - 1);
        }
    }

    /**
     * After the base stop handling, calls setWindowAudio with refresh as the flag; only a
     * successful reply changes the UI, and only on a PlaybackControlView.
     */
    @Override
    public void onWindowPlaybackStop(WindowInfo info, boolean refresh) {
        super.onWindowPlaybackStop(info, refresh);
        if (model instanceof WindowControlModel) {
            DHBaseHandler handler = new DHBaseHandler(this.viewRef) {
                @Override
                protected void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        if (viewRef.get() instanceof PlaybackControlView) {
                            ((PlaybackControlView) viewRef.get()).showEmpty();
                        }
                    }
                }
            };
            ((WindowControlModel) model).setWindowAudio(info, refresh, handler);
        }
    }

    /**
     * After the base close handling, cancels and forgets this window's pending record query so no
     * later page updates the closed window.
     */
    @Override
    public void onWindowClosed(int winIndex) {
        super.onWindowClosed(winIndex);
        synchronized (lock) {
            LCBusinessHandler handler = businessHandlers.get(winIndex);
            if (handler != null) {
                handler.cancle();
                businessHandlers.remove(winIndex);
            }
        }
    }

    /**
     * After the base handling, asks a RecordDownloader model for cloud-record status of the given
     * day and hour. queryType must parse as an int, or parseInt throws NumberFormatException. A
     * successful reply's boolean[] is handed to a TimeLineView with the same day and hour.
     */
    @Override
    public void onChannelParamsChanged(final Device device, final int channelId, final int day, final int hour, String queryType) {
        super.onChannelParamsChanged(device, channelId, day, hour, queryType);
        if (model instanceof RecordDownloader) {
            int params = Integer.parseInt(queryType);
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        boolean[] data = (boolean[]) msg.obj;
                        if (viewRef.get() instanceof TimeLineView) {
                            ((TimeLineView) viewRef.get()).setTimeLineData(day, hour, data);
                        }
                    }
                }
            };
            ((RecordDownloader) model).queryCloudRecordStatus(device, channelId, day, hour, params,handler);
        }
    }

    /**
     * Type 0 sends the white-light command, type 1 the sound/camera command with open as the
     * selected flag; other types do nothing. The window's channel info is converted to a
     * WindowInfo first.
     */
    @Override
    public void onSoundOrLightCommand(int winIndex, boolean open, int type, boolean pushed) {
        WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
        if (type == 0) {
            setWhiteLight(info, pushed);
        } else if (type == 1) {
            setSoundCamera(info, pushed, open);
        }
    }

    /**
     * The base ptzCommand runs first. Then, for a WindowControlModel, each direction maps to a
     * command code, with speed taken from getMaxWindowCount cast to byte; diagonal moves also set
     * startPoint to that value. Example: a count of 4 sends command 0 with speed 4 and start point
     * 0 for up, and 32 with speed 4 and start point 4 for leftUp. Operations without a case keep
     * -1 and send nothing.
     */
    @Override
    public void ptzCommandByCode(PTZDispatcher.PtzOperationType ptzCmd, boolean pushed, WindowInfo info, boolean needStop) {
        super.ptzCommand(ptzCmd, pushed, info, needStop);
        if (model instanceof WindowControlModel) {
            int magnification = model.getMaxWindowCount();
            int ptzCommand = -1;
            byte startPoint = 0;
            byte speed = 0;
            switch (ptzCmd) {
                case up:
                    ptzCommand = 0;
                    speed = (byte) magnification;
                    break;
                case down:
                    ptzCommand = 1;
                    speed = (byte) magnification;
                    break;
                case left:
                    ptzCommand = 2;
                    speed = (byte) magnification;
                    break;
                case right:
                    ptzCommand = 3;
                    speed = (byte) magnification;
                    break;
                case leftUp:
                    ptzCommand = 32;
                    speed = (byte) magnification;
                    startPoint = (byte) magnification;
                    break;
                case leftDown:
                    ptzCommand = 34;
                    speed = (byte) magnification;
                    startPoint = (byte) magnification;
                    break;
                case rightUp:
                    ptzCommand = 33;
                    speed = (byte) magnification;
                    startPoint = (byte) magnification;
                    break;
                case rightDown:
                    ptzCommand = 35;
                    speed = (byte) magnification;
                    startPoint = (byte) magnification;
                    break;
                case zoomin:
                    ptzCommand = 5;
                    speed = (byte) magnification;
                    break;
                case zoomout:
                    ptzCommand = 4;
                    speed = (byte) magnification;
                    break;
                case focus_add:
                    ptzCommand = 6;
                    speed = (byte) magnification;
                    break;
                case focus_dec:
                    ptzCommand = 7;
                    speed = (byte) magnification;
                    break;
                case aperture_add:
                    ptzCommand = 8;
                    speed = (byte) magnification;
                    break;
                case aperture_dec:
                    ptzCommand = 9;
                    speed = (byte) magnification;
                    break;
            }


            if (ptzCommand != -1) {
                ((WindowControlModel) model).setPtzSpeed(ptzCommand, pushed, startPoint, speed, info);
            }
        }
    }

    /**
     * After the base cancellation, cancels every pending record query under the lock and empties
     * the map.
     */
    @Override
    public void cancelAllHandlers() {
        super.cancelAllHandlers();
        synchronized (lock) {
            for (Map.Entry<Integer, LCBusinessHandler> entry : businessHandlers.entrySet()) {
                entry.getValue().cancle();
            }
            businessHandlers.clear();
        }
    }

    /**
     * On code 20000 with the stored abilityChannel among the map's keys, this toggles tracking: it
     * shows a wait dialog and sends smartTrack as the inverse of the current value, reusing
     * resultSignature. A missing map or channel, or code 40020, shows the not-supported toast; any
     * other code shows the fetch-failed toast. A null value for the channel would throw when
     * unboxed.
     */
    @Override
    public void getChannelAbilityStatusResult(int code, HashMap<Integer, Boolean> abilityMap, String resultSignature) {
        (viewRef.get()).hideProgressDialog();

        if (code == 20000) {
            if (abilityMap != null) {
                boolean supportAbility = false;
                for (Map.Entry<Integer, Boolean> entry : abilityMap.entrySet()) {
                    if (entry.getKey() == abilityChannel) {
                        supportAbility = true;
                    }
                }
                if (supportAbility) {
                    (viewRef.get()).showProgressDialog(StringRes.common_msg_wait, false);
                    boolean open = abilityMap.get(abilityChannel);
                    HashMap<String, Boolean> paramMap = new HashMap<String, Boolean>();
                    paramMap.put("smartTrack", !open);
                    SetChannelAbilityStatusTask task = new SetChannelAbilityStatusTask(this, resultSignature, abilityChannel, paramMap);
                    task.execute();
                } else {
                    (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), Toast.LENGTH_SHORT);
                }
            } else {
                (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), Toast.LENGTH_SHORT);
            }

        } else if (code == 40020) {
            (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), Toast.LENGTH_SHORT);
        } else {
            (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_getting_failed), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Stores the channel number in abilityChannel and starts an async request for that channel's
     * smartTrack status on the window's device serial; the result arrives in
     * getChannelAbilityStatusResult.
     */
    @Override
    public void queryAutoTrackAbility(int windowIndex, WindowInfo windowInfo) {
        abilityChannel = windowInfo.getChannelNum();
        HashMap<Integer, String> abilityMap = new HashMap<Integer, String>();
        abilityMap.put(abilityChannel, "smartTrack");

        GetChannelAbilityStatusTask task = new GetChannelAbilityStatusTask(this, windowInfo.getDeviceSN(), abilityMap);
        task.execute();
    }

    /**
     * Starts a paged record query for one window. The sequence is: look up the channel entity,
     * cancel the window's previous query, reset the window's list, reserve a playback slot, start
     * the first page, then register the callback so closing or cancelling can stop it. The channel
     * entity is looked up by channel - 1000000 and must not be null.
     */
    @Override
    public void queryRecordFiles(final int winIndex,
                                 final Date queryBegin,
                                 final Date queryEnd,
                                 final int channel,
                                 final int type) {

        ChannelEntity extras = model.getChannelEntityById2(channel - 1000000);

        final String deviceSn = extras.getDeviceSN();
        streamType = extras.getPlaybackStream();
        final int channelNum = extras.getNum();
        final List<RecordInfo> cloudRecordFiles = new ArrayList<RecordInfo>();
        final List<RecordInfo> localRecordFiles = new ArrayList<RecordInfo>();

        // The previous query is cancelled before the list is cleared, so a late page from it is
        // not mixed into the new results.
        synchronized (lock) {
            LCBusinessHandler previous = businessHandlers.remove(winIndex);
            if (previous != null) {
                previous.cancle();
            }
        }

        // The existing list object is cleared in place, so the map entry and allRecordFiles keep
        // pointing at the same list; the log line below therefore always prints size 0.
        allRecordFiles = winRecordFiles.get(winIndex);
        if (allRecordFiles == null) {
            allRecordFiles = new ArrayList<NET_RECORDFILE_INFO>();
            winRecordFiles.put(winIndex, allRecordFiles);
        } else {
            allRecordFiles.clear();
        }
        LogUtil.d("V1.99.300", "清除mAllRecorsFiles，old size = " + allRecordFiles.size());

        // The callback is stored in businessHandlers, so it is also an LCBusinessHandler that can
        // be cancelled. Its fields and the captured lists belong to this query only.
        RecordQueryCallback<RecordInfo> callback = new RecordQueryCallback<RecordInfo>() {
            // Per-query state, so queries for other windows keep their own settings. Each query
            // allows one retry with the other stream type when nothing is found; isRetrying
            // changes the mode of the event query during that retry.
            private boolean needRetry = true;
            private boolean isRetrying = false;
            // Copied when the callback is built, so a later query changing the field does not
            // affect this one.
            private int streamType = PlaybackPresenter.this.streamType;
            // Reused for every later page and for the retry; a session id set on an earlier page
            // stays when the retry passes a null list.
            private final RecReqParams reqParams = new RecReqParams();

            @Override
            public int getPageSize() {
                return AppContext.getRecordProvider().getPageSize();
            }


            @Override
            public void onFinish(int errorCode) {
                // Error codes 11, 12, 13 and 7 report status 8002 and code 4 reports 8003 to
                // active calendar and control views. With no error code matched and nothing
                // received, the first finish retries and the second reports 8001. Otherwise the
                // collected records are copied into localRecordFiles.
                if (errorCode == 11 || errorCode == 12 || errorCode == 13 || errorCode == 7) {
                    if ((viewRef.get()instanceof PlaybackCalendarView ) && (viewRef.get()).isViewActive()) {
                        ((PlaybackCalendarView) (viewRef.get())).showPlaybackTime(winIndex, 8002, channel);
                    }
                    if ((viewRef.get()instanceof PlayControlView ) && (viewRef.get()).isViewActive()) {
                        ((PlayControlView) (viewRef.get())).setControlRange(winIndex, 8002, channel);
                    }
                }else if (errorCode == 4) {
                    if ((viewRef.get()instanceof PlaybackCalendarView ) && (viewRef.get()).isViewActive()) {
                        ((PlaybackCalendarView) (viewRef.get())).showPlaybackTime(winIndex, 8003, channel);
                    }
                    if ((viewRef.get()instanceof PlayControlView ) && (viewRef.get()).isViewActive()) {
                        ((PlayControlView) (viewRef.get())).setControlRange(winIndex, 8003, channel);

                    }
                }else if(cloudRecordFiles.size()<=0){
                    if(needRetry){
                        // nothing found: retry once with the other stream type
                        streamType = streamType==1?2:1;
                        needRetry = false;
                        // isRetrying is true only during this synchronous requestNext call, so the
                        // event query is sent with mode 0 for the retry and 1 for normal later
                        // pages.
                        isRetrying = true;
                        requestNext(null);
                        isRetrying = false;
                        return;
                    }else{
                        if ((viewRef.get()instanceof PlaybackCalendarView ) && (viewRef.get()).isViewActive()) {
                            ((PlaybackCalendarView) (viewRef.get())).showPlaybackTime(winIndex, 8001, channel);
                        }
                        if ((viewRef.get()instanceof PlayControlView ) && (viewRef.get()).isViewActive()) {
                            ((PlayControlView) (viewRef.get())).setControlRange(winIndex, 8001, channel);
                        }
                    }
                } else{
                    localRecordFiles.clear();
                    localRecordFiles.addAll(cloudRecordFiles);
                }


            }

            @Override
            public void requestNext(List<RecordInfo> list) {
                // A non-empty list starts the next page 1000 ms after the last record's end; a
                // null or empty list restarts from queryBegin. Example: last end 10:15:30.000
                // gives a next start of 10:15:31.000. The end stays queryEnd and the stream type
                // is this callback's own copy.
                reqParams.setDeviceSn(deviceSn);
                reqParams.setChannelNum(channelNum);
                if (list != null && list.size() > 0) {
                    long startTime = list.get(list.size() - 1).getEndTime();
                    reqParams.setStartTime(startTime + 1000);
                } else {
                    reqParams.setStartTime(queryBegin.getTime());
                }
                reqParams.setEndTime(queryEnd.getTime());
                reqParams.setRecordEventType(mapRecordEventType(type).getDescription());
                reqParams.setPlaybackType(type);
                reqParams.setStreamType(streamType);
                if (list != null && list.size() > 0) {
                    // The session id is taken from the first record of the page just received.
                    reqParams.setSessionId(list.get(0).getSessionId());
                }

                // Dispatch by type mirrors the first request: 4 and 5 use the smart-detection
                // query, 6 the typed query, 1 to 3 the event query, and every other type the plain
                // query.
                if (type == 4 || type == 5) {
                    AppContext.getRecordProvider().querySmdRecords(reqParams, 0, this);
                } else if (type == 6) {

                    AppContext.getRecordProvider().queryTypedRecords(reqParams, 1, this);
                } else if (type == 3 || type == 1 || type == 2) {
                    AppContext.getRecordProvider().queryEventRecords(reqParams, isRetrying ? 0 : 1, type, this);
                } else {
                    AppContext.getRecordProvider().queryRecords(reqParams, this);
                }

            }

            @Override
            public void onUpdate(List<RecordInfo> list) {
                LogUtil.i("PaasDeviceSpecial update list: " + list);
                // Results are added to cloudRecordFiles, which onFinish checks for emptiness, and
                // each page is shown right away.
                cloudRecordFiles.addAll(list);
                handleRecordList(type, winIndex, channel, list, queryBegin, queryEnd, false, 0);
            }
        };

        List<Integer> channels = new ArrayList<Integer>();
        channels.add(channel);
        //先预留一路直播位的时间
        CameraHolder holder = PlayHelper.getPlaybackParamsByChannelIds(context, winIndex, channels, (int) (queryBegin.getTime() / (long) 1000), (int) (queryEnd.getTime() / (long) 1000), "temp", type, 0, "", 0, false, getCachedRecordFiles(channel, queryBegin, type));
        if (holder != null) {
            // The holder's first camera is registered for this window and its channel extras are
            // added; the bundle is refreshed when presenter is a PlaybackBundlePresenter.
            playController.addCamera(winIndex, holder.getCameras().get(0));
            playController.addExtendAttributes(holder.getChannelExtras());
            if(presenter instanceof PlaybackBundlePresenter){
                ((PlaybackBundlePresenter) presenter).updateBundle(((PlaybackBundlePresenter) presenter).getBundle());
            }

        }


        // The first page's parameters. requestNext fills the callback's own object for later pages
        // and the retry.
        RecReqParams reqParams = new RecReqParams();
        // The first page uses a separate params object with no session id; later pages fill the
        // callback's own object.
        reqParams.setDeviceSn(deviceSn);
        reqParams.setChannelNum(channelNum);
        reqParams.setStartTime(queryBegin.getTime());
        reqParams.setEndTime(queryEnd.getTime());
        reqParams.setRecordEventType(mapRecordEventType(type).getDescription());
        reqParams.setPlaybackType(type);
        reqParams.setStreamType(streamType);

        if (type == 4 || type == 5) {
            AppContext.getRecordProvider().querySmdRecords(reqParams, 0, callback);
        } else if (type == 6) {
            AppContext.getRecordProvider().queryTypedRecords(reqParams, 1, callback);
        } else if (type == 3 || type == 1 || type == 2) {
            // The first event query is sent with mode 0; non-retry later pages use 1.
            AppContext.getRecordProvider().queryEventRecords(reqParams, 0,type, callback);
        } else {
            AppContext.getRecordProvider().queryRecords(reqParams, callback);
        }

        synchronized (lock) {
            // Registered after the first request starts; from then on onWindowClosed,
            // cancelAllHandlers or the next query for this window can cancel it.
            businessHandlers.put(winIndex, callback);
        }
    }

    /**
     * After the base handling, a WindowControlModel gets the operation with getMaxWindowCount
     * passed as the magnification value.
     */
    @Override
    public void ptzCommand(PTZDispatcher.PtzOperationType ptzCmd, boolean pushed, WindowInfo info, boolean refresh) {
        super.ptzCommand(ptzCmd, pushed, info, refresh);
        if (model instanceof WindowControlModel) {
            int magnification = model.getMaxWindowCount();
            ((WindowControlModel) model).operatePtz(ptzCmd, pushed, info, refresh, magnification);
        }
    }

    /**
     * The dialog is hidden first. On code 20000 the toast reflects the value just sent, on or off;
     * params must contain smartTrack, or unboxing throws. Any other code shows the generic failure
     * toast.
     */
    @Override
    public void setChannelAbilityStatusResult(int code, String resultSignature, int channel, HashMap<String, Boolean> params) {
        (viewRef.get()).hideProgressDialog();

        if (code == 20000) {
            if (params.get("smartTrack")) {
                (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_detect_on), AppDefine.TOAST_COMPLETE_CODE);
            } else {
                (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.auto_track_detect_off), AppDefine.TOAST_COMPLETE_CODE);
            }
        } else {
            (viewRef.get()).showToastInfo(context.getResources().getString(StringRes.device_function_control_failed), Toast.LENGTH_SHORT);
        }

    }
}
