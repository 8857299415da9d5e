/*
 * Loads the recording list of one channel for one day and turns it into grid cells for a
 * RecordListView. dispatchIntentData reads the launch bundle, shows any cached list at once, then
 * calls fetchDeviceRecord; queryRecords, refreshRecords and clearRecords change the type or move
 * the date a day, cancel running work and fetch again. fetchDeviceRecord either runs a
 * RecordSearchTask, whose final step reaches the UI through a handler, or calls searchRecord,
 * which pages through the record provider and retries once with the other stream type. Both paths
 * end in buildRecordItems. Running work is kept under key 0 behind lock so cancelTasks and uninit
 * can stop it. VK handles kept under cacheLock are detached on a background thread by uninit.
 */
package app.ixlarix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.contract3.RecordListView;
import app.contract3.RecordPresenter;
import app.playback3.DataSource;
import app.playback3.PlaybackRecordInfoModel;
import sdk.AppContext;
import search.RecordQueryCallback;
import app.res.StringRes;
import app.search.RecordSearchTask;

/**
 * The data source defaults to a PlaybackRecordInfoModel cast to F, so a subclass must keep F
 * compatible with that model or replace dataSource itself.
 */
public class PlaybackRecordPresenter<T extends RecordListView, F extends DataSource> extends BasePresenter<T> implements RecordPresenter {
    private static final String TAG = "PlayBackRecordInfo";
    /**
     * The list last handed to the view. Fetch results replace it, getRecordFiles returns it, and
     * getRecordBundle copies it into WeakDataHolder.
     */
    private List<NET_RECORDFILE_INFO> recordFiles;
    protected Date date;
    /**
     * Hour label of the group that buildRecordItems is filling. Callers set it to null before each
     * build so the first group opens with a visible title cell.
     */
    private String currentDateTitle;
    private PBExtandInfo extInfo;
    private int playbackType;
    private boolean fromOutside = false;
    protected Date beginDate;
    protected Date endDate;
    private PBRecordType recordType;
    private Device device;
    private boolean isPaas;
    private int channelNum;
    private boolean needHideSmd;
    private boolean isNorthAmerica;
    private int channelId;
    /**
     * Cells per grid row: 3 on phones, 7 on pads (set in the constructor). buildRecordItems uses
     * it for padding and for repeated title cells.
     */
    private int columnCount = 3;
    /**
     * Guards asyncTasks and businessHandles, which fetches register into and cancelTasks and
     * uninit clear.
     */
    private byte[] lock = new byte[0];
    private Map<Integer, RecordSearchTask> asyncTasks = new HashMap<>();
    /**
     * Guards vkHandles. Search callbacks write to it and detachAllVk snapshots and clears it.
     */
    private Object cacheLock = new Object();
    private HashMap<Integer , Long> vkHandles = new HashMap<>();
    private String vkId;
    private int streamType;
    private Map<Integer, LCBusinessHandler> businessHandles = new HashMap<>();

    /**
     * Accumulates converted pages across the onUpdate calls of one searchRecord run. searchRecord
     * clears it at the start, so pages from an earlier day do not mix in.
     */
    List<NET_RECORDFILE_INFO> recordInfos = new ArrayList<>();
    private boolean canRetry;

    /**
     * Unchecked cast; a ClassCastException appears only where a value is used as a concrete F
     * other than PlaybackRecordInfoModel.
     */
    protected F dataSource = (F)new PlaybackRecordInfoModel();

    public PlaybackRecordPresenter(T view) {
        super(view);
        if (AppContext.getAppProvider().isPad()) {
            columnCount = 7;
        }
    }

    /**
     * Maps an operate code to the event type sent with provider queries: 0 gives DeviceNormal, 2
     * gives DeviceDetect, and any other value, for example 6 or -1, keeps All.
     */
    private RecordInfo.RecordEventType getRecordEventType(int recordOperator) {
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.All;
        switch (recordOperator) {
            case 0:
                recordEventType = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                recordEventType = RecordInfo.RecordEventType.DeviceDetect;
                break;
            default:
                break;
        }
        return recordEventType;
    }

    /**
     * Converts one provider page to NET_RECORDFILE_INFO entries, appends them to the recordInfos
     * field (not the parameter of the same name), then redraws from everything accumulated so far.
     */
    private void showRecordList(int requestType, int channelId, List<RecordInfo> recordInfos, Date beginTime, Date endTime, boolean isShowEmptyTips, int rRet) {
        // A page that arrives after the view is gone or inactive is dropped and is not stored in
        // the field.
        if(mView == null || mView.get() == null || !mView.get().isViewActive()){
            return;
        }
        if (recordInfos != null) {
            int i = 0;
            for (RecordInfo info : recordInfos) {
                LogHelper.i("waylen_pb", i + "  " + info.getFileName(), null);
                NET_RECORDFILE_INFO netRecordFileInfo = new NET_RECORDFILE_INFO();
                Calendar beginCal = Calendar.getInstance();
                long startTime = info.getStartTime();
                if (i == 0) {//查找返回的第一条录像可能在开始时间之前
                    if (info.getStartTime() < beginTime.getTime()) {
                        long beginSeconds = beginTime.getTime() / 1000;
                        long startSeconds = info.getStartTime() / 1000;
                    }
                }
                // The start time is taken unchanged from the record, so a first record that begins
                // before beginTime keeps its earlier start.
                beginCal.setTimeInMillis(startTime);
                netRecordFileInfo.starttime = TimeUtils.Calendar2NetTime(beginCal);
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(info.getEndTime());
                netRecordFileInfo.endtime = TimeUtils.Calendar2NetTime(endCal);
                netRecordFileInfo.filename = info.getFileName().toCharArray();
                this.recordInfos.add(netRecordFileInfo);
                i = i + 1;
            }
        }
        // With anything accumulated, the whole list is rebuilt and shown, not just this page. An
        // empty result reaches setRecordCount only when isShowEmptyTips is true and rRet is
        // nonzero; onUpdate passes false and 0, so empty pages change nothing here.
        if (this.recordInfos.size() > 0 ) {
            // recordFiles now refers to the same list object, so pages appended later also appear
            // in recordFiles.
            recordFiles = this.recordInfos;
            currentDateTitle = null;
            mView.get().showRecordFiles(buildRecordItems(recordFiles));
            mView.get().hideProgressDialog();
        } else if (isShowEmptyTips && rRet != 0) {
            mView.get().setRecordCount(rRet);
        }
    }
    /**
     * Runs on a new thread. It snapshots the handle map under cacheLock, detaches each nonzero
     * handle with a 5000 timeout outside the lock so the blocking calls do not hold it, then
     * clears the map under the lock again.
     */
    private void detachAllVk(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> cache = new HashMap<>();
                synchronized (cacheLock){
                    cache = CloneUtils.clone(vkHandles);
                }
                Iterator<Map.Entry<Integer, Long>> iterator = cache.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<Integer, Long> item = iterator.next();
                    if(item.getValue() != 0){
                        INetSDK.DetachVK(item.getValue() , 5000);
                    }
                }
                synchronized (cacheLock){
                    vkHandles.clear();
                }
            }
        }).start();
    }

    /**
     * Builds the flat cell list for the grid. Each valid file is grouped by the hour of its start
     * time, and every row starts with a title cell, so a row holds one title and columnCount-1
     * files. Example with columnCount 3, files A, B, C, D at 08:00 and E at 09:00: the result is
     * [T08, A, B, t, C, D, T09, E], where t is a title cell with the date hidden. Without D, C is
     * followed by one empty padding cell before T09.
     */
    private List<RecordFileInfo> buildRecordItems(List<NET_RECORDFILE_INFO> recordInfos) {
        List<RecordFileInfo> infoList = new ArrayList<>();
        List<RecordFileInfo> validInfoList = new ArrayList<>();
        if (recordInfos != null && recordInfos.size() > 0) {
            for (int i = 0; i < recordInfos.size(); i++) {
                RecordFileInfo recordFileInfo = new RecordFileInfo();
                NET_RECORDFILE_INFO info = recordInfos.get(i);
                // Relies on NET_TIME.toString giving the yyyy-MM-dd HH:mm:ss form parsed below.
                // Index 11 cuts off the date part, so a time part of 08:15:30 becomes the group
                // 08:00.
                String tempTime = info.starttime.toString();
                tempTime = tempTime.substring(11, tempTime.length());
                recordFileInfo.setHandle_date(tempTime.substring(0, tempTime.indexOf(":")) + ":00");
                recordFileInfo.setInfo(recordInfos.get(i));
                recordFileInfo.setThumbnail("");
                long endTime = TimeUtils.changeTimeStrToStamp(info.endtime.toString(), "yyyy-MM-dd HH:mm:ss");
                long startTime = TimeUtils.changeTimeStrToStamp(info.starttime.toString(), "yyyy-MM-dd HH:mm:ss");
                long offset = endTime - startTime;
                // Files whose end is not after their start are left out of the grid entirely,
                // including their hour title.
                if (offset > 0) {
                    // Stores the same end-minus-start difference as offset.
                    recordFileInfo.setFileLength(TimeUtils.changeTimeStrToStamp(info.endtime.toString(), "yyyy-MM-dd HH:mm:ss") -
                            TimeUtils.changeTimeStrToStamp(info.starttime.toString(), "yyyy-MM-dd HH:mm:ss"));
                    validInfoList.add(recordFileInfo);
                }
            }
            // The opening title is added only when currentDateTitle is null. If it already holds a
            // label, the first group is handled by the loop below as either a continuation or a
            // new group.
            if (currentDateTitle == null && validInfoList.size() > 0) {
                currentDateTitle = validInfoList.get(0).handle_date;
                RecordFileInfo titleInfo = new RecordFileInfo();
                titleInfo.setTitle(true);
                titleInfo.setHandle_date(currentDateTitle);
                titleInfo.setShowTitleDate(true);
                infoList.add(titleInfo);
            }
            for (int i = 0; i < validInfoList.size(); i++) {
                if (validInfoList.get(i).handle_date.equals(currentDateTitle)) {// same hour group as the current title
                    infoList.add(validInfoList.get(i));
                    // After a full row, another hidden-date title is inserted only if the next
                    // file belongs to the same hour. This keeps each continued row starting with a
                    // title cell without repeating the label visibly.
                    if (infoList.size() % columnCount == 0 &&
                            i < validInfoList.size() - 1 &&
                            validInfoList.get(i + 1).handle_date.equals(currentDateTitle)) {
                        RecordFileInfo titleInfo = new RecordFileInfo();
                        titleInfo.setTitle(true);
                        titleInfo.setHandle_date(currentDateTitle);
                        titleInfo.setShowTitleDate(false);
                        infoList.add(titleInfo);
                    }
                } else {// pad the current row, then start a new hour group
                    // Padding cells carry the old hour and are flagged as empty so the previous
                    // group's last row is filled out before the new title begins a fresh row.
                    while (infoList.size() % columnCount != 0) {
                        RecordFileInfo recordFileInfo = new RecordFileInfo();
                        recordFileInfo.setTitle(false);
                        recordFileInfo.setHandle_date(currentDateTitle);
                        recordFileInfo.setEmeptyPath(true);
                        infoList.add(recordFileInfo);
                    }
                    currentDateTitle = validInfoList.get(i).handle_date;
                    RecordFileInfo titleInfo = new RecordFileInfo();
                    titleInfo.setTitle(true);
                    titleInfo.setShowTitleDate(true);
                    titleInfo.setHandle_date(currentDateTitle);
                    infoList.add(titleInfo);
                    infoList.add(validInfoList.get(i));
                }
            }
        }
        return infoList;
    }

    @Override
    public PBExtandInfo getExtendInfo() {
        return extInfo;
    }

    /**
     * Chooses how to search. Channel ids of 1000000 and above are looked up as cloud channel
     * entities by id minus 1000000. For those, device types 5, 8 and 9 force recordType -1, and
     * P2P-platform devices go to searchRecord instead of a RecordSearchTask. Lower ids use
     * DeviceManager, where type 0x01 forces -1, and always use the task.
     */
    public void fetchDeviceRecord(final Date date , boolean early) {
        LogUtil.d(TAG, "fetchDeviceRecord date:" + date + "--showProgress:" + early);
        boolean useAsyncTask = true;
        int recordType = this.recordType.getRecordType();
        Device device;
        Channel channelData;
        if(this.channelId >= 1000000) {
            ChannelEntity channelEntity = this.dataSource.getChannelEntityById2(this.channelId-1000000);
            String deviceSN = channelEntity.getDeviceSN();
            DeviceEntity deviceEntity = this.dataSource.getDeviceBySN2(deviceSN);

            if (deviceEntity.getDeviceType() == 5 || deviceEntity.getDeviceType() == 8 || deviceEntity.getDeviceType() == 9) {
                recordType = -1;
            }
            boolean isDevPlatformP2p = PlayHelper.isDevPlatformP2p(deviceEntity);
            useAsyncTask = !isDevPlatformP2p;

        }else{
            int deviceType = DeviceManager.instance().getDeviceType(channelId);
            if (deviceType == 0x01) {
                recordType = -1;
            }
        }

        if (useAsyncTask) {
            if(this.channelId >= 1000000) {
                channelData = this.dataSource.getChannelEntityById2(this.channelId-1000000).toChannel();
                DeviceEntity entity = this.dataSource.getDeviceBySN2(channelData.getChannelEntity().getDeviceSN());
                device = entity.toDevice();
                // The stored device password is decrypted with the user's password, so the Device
                // handed to the task carries the decrypted value.
                String thirdCode = Easy4IpComponentApi.instance().AesDecrypt256(AppContext.getUserProvider().getPassword(), device.getPassWord());
                device.setPassWord(thirdCode);
            }else{
                channelData = this.dataSource.getChannelByID2(this.channelId);
                device = this.dataSource.getDeviceByChannelId(this.channelId);
            }

            // When either lookup yields null, nothing is shown or searched and the current list
            // stays on screen.
            if (device == null || channelData == null) {
                return;
            }
            // Only callers passing early=true show the wait dialog. dispatchIntentData passes
            // false because a cached list is already visible.
            if (early) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            // Receives results on the handler's thread. For what 1 with data, playbackType is
            // taken from the bundle, where the listener put recordTotals, and recordFiles is
            // replaced and redrawn. Any other message shows an Integer obj as the record count, or
            // 0 otherwise.
            final BaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message message) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().hideProgressDialog();
                    if (message.what == 1) {
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            playbackType = bundle.getInt("playbackType");
                            List recordfiles = (List) bundle.getSerializable("recordfiles");
                            LogUtil.d(TAG, "fetchDeviceRecord recordfiles:" + recordfiles);
                            recordFiles = recordfiles;
                            currentDateTitle = null;
                            mView.get().showRecordFiles(buildRecordItems(recordFiles));
                        } else {
                            mView.get().setRecordCount(0);
                        }
                    } else {
                        if (message.obj instanceof Integer) {
                            int state = (int) message.obj;
                            mView.get().setRecordCount(state);
                        } else {
                            mView.get().setRecordCount(0);
                        }

                    }
                }
            };
            // The task searches the whole day, from the begin to the end of date converted to
            // NET_TIME, with the possibly overridden recordType.
            final RecordSearchTask task = new RecordSearchTask(0, device, channelData, TimeUtils.Date2NetTime(TimeUtils.getBeginDate(date)), TimeUtils.Date2NetTime(TimeUtils.getEndDate(date)), recordType, new RecordSearchTask.StepResultListener() {

                @Override
                public void notifyStepResult(int i, int playbackType, NET_TIME starttime, Channel channel,
                              List<NET_RECORDFILE_INFO> recordInfos, int recordTotals, int resultType,
                              boolean isToSeek, String seekTimeString, long handle, boolean isClearAll, List<NET_RECORDFILE_INFO> rawRecordInfos) {
                    LogUtil.d(TAG, "notifyStepResult isEndStep:" + isClearAll);
                    // Only the step flagged isClearAll reaches the UI; intermediate steps are
                    // ignored here.
                    if (isClearAll) {
                        if (handler == null) {
                            return;
                        }
                        // A handle other than -1 is remembered per channel id under cacheLock so
                        // detachAllVk can release it later.
                        if(handle != -1) {
                            LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + handle, null);
                            synchronized (cacheLock){
                                vkHandles.put(channel.getId() , handle);
                            }
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recordfiles", (Serializable) recordInfos);
                        // recordTotals travels under the playbackType key, and the handler stores
                        // it into the playbackType field.
                        bundle.putInt("playbackType", recordTotals);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }, true, new CB_fAttachVK() {
                @Override
                public void invoke(long lLoginID, long lHandle, int type, NET_VKINFO info) {
                    // vkId is only set and logged here.
                    vkId = StringUtility.getVk(info.szVKID, info.szVK);
                    LogUtil.d(TAG, "invoke vk:" + vkId);
                }
            });
            // The task is registered under key 0 after it starts. A new fetch overwrites that
            // entry, so callers run cancelTasks first, as queryRecords, refreshRecords and
            // clearRecords do.
            task.execute();
            synchronized (lock) {
                asyncTasks.put(0, task);
            }
        } else {
            LogUtil.d(TAG, "fetchDeviceRecordPass date:" + date + "--" +
                    TimeUtils.getBeginDate(date) + "--TimeUtils.getEndDate(date):" + TimeUtils.getEndDate(date));
            // The P2P cloud path uses the same day bounds but goes through the record provider's
            // paged queries.
            searchRecord(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType, early);
        }
    }

    /**
     * Pages through the record provider for one channel. It always resolves the channel as a cloud
     * entity by channelId minus 1000000, so it fits only the ids that fetchDeviceRecord's cloud
     * branch handles.
     */
    public void searchRecord(Date beginTime, Date endTime, final int operate, boolean showProgress) {
        final List<RecordInfo> resultList = new ArrayList<RecordInfo>();
        final List<RecordInfo> cacheList = new ArrayList<RecordInfo>();
        RecordQueryCallback callback;
        ChannelEntity channelEntity = this.dataSource.getChannelEntityById2(this.channelId-1000000);
        final String deviceSn = channelEntity.getDeviceSN();
        final int channelNum = channelEntity.getNum();
        // Each search starts from the channel's stored playback stream and re-arms the single
        // stream-type retry.
        streamType = channelEntity.getPlaybackStream();
        canRetry = true;

        recordInfos.clear();
        callback = new RecordQueryCallback<RecordInfo>() {

            @Override
            public int getPageSize() {
                return AppContext.getRecordProvider().getPageSize();
            }

            @Override
            public void onFinish(int rt) {
                if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
                    return;
                }

                LogUtil.d(TAG, "searchEnd is enter");
                // Result codes 11, 12, 13 and 7 go straight to record count 8002 without a retry.
                if (rt == 11
                        || rt == 12
                        || rt == 13
                        || rt == 7) {
                    mView.get().setRecordCount(8002);
                } else if (resultList.size() <= 0) {
                    if (canRetry) {
                        // nothing found: retry once with the other stream type
                        streamType = streamType == 1 ? 2 : 1;
                        canRetry = false;
                        requestNext(null);
                        return;
                    } else {
                        mView.get().setRecordCount(8002);
                    }
                } else {
                    cacheList.clear();
                    cacheList.addAll(resultList);
                }
                // Every branch except the retry hides the wait dialog.
                mView.get().hideProgressDialog();
            }

            @Override
            public void requestNext(List<RecordInfo> recordInfos) {
                RecReqParams params = new RecReqParams();
                params.setDeviceSn(deviceSn);
                params.setChannelNum(channelNum);
                if (recordInfos != null && recordInfos.size() > 0) {
                    params.setStartTime(recordInfos.get(recordInfos.size() - 1).getEndTime() + 1000);
                } else {
                    params.setStartTime(beginTime.getTime());
                }

                params.setEndTime(endTime.getTime());
                params.setRecordEventType(getRecordEventType(operate).getDescription());
                params.setPlaybackType(operate);
                params.setStreamType(streamType);

                if (operate != 4 && operate != 5) {
                    if (operate == 6) {
                        AppContext.getRecordProvider().queryTypedRecords(params, 1, this);
                    } else if (operate == 3 || operate == 1 || operate == 2) {
                        AppContext.getRecordProvider().queryEventRecords(params, 0, operate, this);
                    } else {
                        AppContext.getRecordProvider().queryRecords(params, this);
                    }
                } else {
                    AppContext.getRecordProvider().querySmdRecords(params, 0, this);
                }
            }


            @Override
            public void onUpdate(List<RecordInfo> recordInfos) {
                // Each page is filtered before it is added to resultList. resultList drives the
                // empty check in onFinish.
                recordInfos = AppContext.getRecordProvider().filterRecords(recordInfos);
                resultList.addAll(recordInfos);

                PlaybackRecordPresenter.this.showRecordList(0, channelId, recordInfos, beginTime, endTime, false, 0);
            }
        };

        if (showProgress) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }

        RecReqParams params = new RecReqParams();
        params.setDeviceSn(deviceSn);
        params.setChannelNum(channelNum);
        params.setStartTime(beginTime.getTime());
        params.setEndTime(endTime.getTime());
        params.setRecordEventType(getRecordEventType(operate).getDescription());
        params.setPlaybackType(operate);
        params.setStreamType(streamType);

        // Query choice: operate 4 and 5 use querySmdRecords, 6 uses queryTypedRecords with 1, and
        // 1, 2 and 3 use queryEventRecords. Every other value, including 0 and -1, uses
        // queryRecords.
        if (operate != 4 && operate != 5) {

            if (operate == 6) {
                AppContext.getRecordProvider().queryTypedRecords(params, 1, callback);
            } else if (operate == 3 || operate == 1 || operate == 2) {
                AppContext.getRecordProvider().queryEventRecords(params, 0, operate, callback);
            } else {
                AppContext.getRecordProvider().queryRecords(params, callback);
            }
        } else {
            AppContext.getRecordProvider().querySmdRecords(params, 0, callback);
        }

        // The callback is stored under key 0 only after the first query starts, so cancelTasks and
        // uninit can cancel it.
        synchronized (lock) {
            businessHandles.put(0, callback);
        }
    }

    @Override
    public boolean isRecordEnabled() {
        return isPaas;
    }

    /**
     * Stops the task and the provider callback registered under key 0, under lock so it cannot
     * interleave with a fetch registering new work.
     */
    public void cancelTasks() {
        synchronized (lock) {
            if (asyncTasks.containsKey(0)) {
                asyncTasks.get(0).cancel(true);
                asyncTasks.get(0).release();
                asyncTasks.remove(0);
            }
            if (businessHandles.containsKey(0)) {
                LCBusinessHandler handler = businessHandles.get(0);
                if (handler != null) {
                    handler.cancle();
                    businessHandles.remove(0);
                }
            }
        }
    }

    @Override
    public Bundle getRecordBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", playbackType);
        bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
        bundle.putBoolean("is_paas", isPaas);
        bundle.putSerializable("type", recordType);

        List recordInfoBackList = new ArrayList();
        if (recordFiles != null){
            recordInfoBackList.addAll(recordFiles);
        }
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", recordInfoBackList);
        return bundle;
    }

    /**
     * Keeps date together with the begin and end of its day.
     */
    protected void setDate(Date date) {
        this.date = date;
        beginDate = TimeUtils.getBeginDate(date);
        endDate = TimeUtils.getEndDate(date);
    }

    @Override
    public void queryRecords(Date date , PBRecordType recordType) {
        String oldDateStr = TimeUtils.Date2String(this.date, "yyy-MM-dd");
        String newDateStr = TimeUtils.Date2String(date, "yyy-MM-dd");
        if (oldDateStr.equals(newDateStr) && this.recordType.getRecordType() == recordType.getRecordType()) {
            return;
        }

        this.recordType = recordType;
        this.date = date;
        this.extInfo = new PBExtandInfo(date, recordType);
        mView.get().showRecordInfo(TimeUtils.Date2String(this.date, "yyy-MM-dd"),this.recordType.getRecordTypeStr(),this.recordType.getRecordType());
        mView.get().setRecordLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));

        playbackType = recordType.getRecordType();
        cancelTasks();
        fetchDeviceRecord(this.date, true);
    }

    @Override
    public void refreshRecords() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(extInfo.getDate());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date oneDayBefore = calendar.getTime();

        setDate(oneDayBefore);
        this.extInfo = new PBExtandInfo(oneDayBefore, extInfo.getPbRecordType());

        mView.get().showRecordInfo(TimeUtils.Date2String(oneDayBefore, "yyy-MM-dd"),extInfo.getPbRecordType().getRecordTypeStr(),extInfo.getPbRecordType().getRecordType());
        mView.get().setRecordLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(oneDayBefore)));
        cancelTasks();
        fetchDeviceRecord(oneDayBefore, true);
    }

    @Override
    public Device getRecordDevice() {
        return device;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            Bundle myBundle = intent.getBundleExtra("seria_param");
            if (myBundle != null) {
                extInfo = (PBExtandInfo) myBundle.getSerializable("PBExtandInfo");
                date = (Date) myBundle.getSerializable("seria_param");
                recordType = (PBRecordType) myBundle.getSerializable("type");
                fromOutside = myBundle.getBoolean("bool_param");
                isPaas = myBundle.getBoolean("is_paas");
                isNorthAmerica = myBundle.getBoolean("is_northAmerica_device");
                needHideSmd = myBundle.getBoolean("is_need_hide_smdHumanAndVehicle",true);

                device = (Device) myBundle.getSerializable("devSN");
                channelNum = myBundle.getInt("channelNum");
                channelId = myBundle.getInt("channelId", -1);

                // The cached list is copied into a fresh list. When nothing is cached, it stays
                // empty and buildRecordItems returns no cells.
                recordFiles = new ArrayList<>();
                List recordFileData = (List) WeakDataHolder.getInstance().getData("playback_record_infos");
                if(recordFileData != null){
                    recordFiles.addAll(recordFileData);
                }

                mView.get().showRecordInfo(TimeUtils.Date2String(date, "yyy-MM-dd"),recordType.getRecordTypeStr(),recordType.getRecordType());
                mView.get().setRecordListVisible(!fromOutside && !isNorthAmerica);
                mView.get().setRecordLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
                mView.get().showRecordFiles(buildRecordItems(recordFiles));

                // Fetches fresh data without a wait dialog, because the cached list is already
                // shown.
                fetchDeviceRecord(date, false);
            }
        }
    }

    @Override
    public boolean isRecordLoaded() {
        return fromOutside;
    }

    @Override
    public int getRecordCount() {
        return channelNum;
    }

    @Override
    public void clearRecords() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(extInfo.getDate());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();

        setDate(tomorrow);
        this.extInfo = new PBExtandInfo(tomorrow,extInfo.getPbRecordType());

        mView.get().showRecordInfo(TimeUtils.Date2String(tomorrow, "yyy-MM-dd"),extInfo.getPbRecordType().getRecordTypeStr(),extInfo.getPbRecordType().getRecordType());
        mView.get().setRecordLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(tomorrow)));
        cancelTasks();
        fetchDeviceRecord(tomorrow, true);
    }

    @Override
    public boolean isRecordSearching() {
        return isNorthAmerica;
    }

    @Override
    public boolean isRecordAvailable() {
        return needHideSmd;
    }

    @Override
    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return recordFiles;
    }

    @Override
    public void uninit() {
        synchronized (lock) {
            LogUtil.d(TAG, "uninit is enter");
            Iterator<Map.Entry<Integer, RecordSearchTask>> iterator = asyncTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, RecordSearchTask> entry = iterator.next();
                entry.getValue().cancel(true);
                entry.getValue().release();
            }
            asyncTasks.clear();
            Iterator<Map.Entry<Integer, LCBusinessHandler>> iter = businessHandles.entrySet().iterator();
            while (iter.hasNext()) {
                iter.next().getValue().cancle();
            }
            businessHandles.clear();
        }
        detachAllVk();
        WeakDataHolder.getInstance().clearData("playback_record_infos");
    }
}
