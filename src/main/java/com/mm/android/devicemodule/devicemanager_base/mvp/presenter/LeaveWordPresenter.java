/*
 * Loads a channel's recorded messages through a model, turns them into rows grouped by date with
 * headers, and passes them to the view. setReadOnly queries everything from 1970-01-01 up to
 * today, and its handler picks handleLeaveWordBundle or handleVideoMessageBundle depending on
 * which key the result bundle holds. deleteLeaveWord fetches a further page by findHandle, appends
 * it to leaveWordInfos and recordFileInfos, and regroups the whole list. Each path starts
 * ThumbnailLoadTask for the new file paths and resets lastGroupDate before grouping.
 * dispatchIntentData must set deviceId and channelId before any query, and getArguments publishes
 * recordFileInfos through WeakDataHolder.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.contract.LeaveWordView;
import app.device.task.DeviceCommandApi;
import sdk.AppContext;
import app.res2.StringRes;
import task.ThumbnailLoadTask;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.entity.GetVideoMessageInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class LeaveWordPresenter<T extends LeaveWordView, F extends DeviceCommandApi> extends BasePresenter<T> implements app.contract.LeaveWordPresenter {

    /**
     * Built as a LeaveWordModel and cast to F, so F must be a type that LeaveWordModel satisfies.
     */
    protected F model;
    private int deviceId;
    private int channelId;
    /**
     * Flat record list without headers; it is replaced by each full load and extended by each
     * appended page.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos;
    private ArrayList<GetVideoMessageInfo> videoMessageInfos = new ArrayList<>();
    /**
     * Record-file details that travel with the records and are handed to playback through
     * getArguments.
     */
    private List<NET_RECORDFILE_INFO> recordFileInfos;
    /**
     * Date of the group currently being built. groupRecordsByDate reads and writes it, so callers
     * set it to null first so that the first record opens a new group.
     */
    private String lastGroupDate = null;
    /**
     * Row width used for padding groups: 3 by default and 7 on a pad, as set in the constructor.
     */
    private int pageSize = 3;
    private Context context;

    public LeaveWordPresenter(T view, Context context) {
        super(view);
        leaveWordInfos = new ArrayList<LeaveWordInfo>();
        this.context = context;
        model = (F) new LeaveWordModel(context);
        if (AppContext.getAppProvider().isPad()) {
            pageSize = 7;
        }
    }

    private void handleLeaveWordBundle(Bundle bundle) {
        // Replaces the accumulated records with this result rather than appending to them.
        leaveWordInfos = bundle.getParcelableArrayList("leaveWordInfos");
        recordFileInfos = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < leaveWordInfos.size(); i++) {
                ids.add(leaveWordInfos.get(i).getFilePath());
            }
            // Thumbnails are requested by file path for this device.
            new ThumbnailLoadTask(deviceId, ids).execute();
        }
        long findHandle = bundle.getLong("findHandle");
        lastGroupDate = null;
        ArrayList<LeaveWordInfo> arrayList = groupRecordsByDate(leaveWordInfos);
        // findHandle is passed to the view, which can later hand it back to deleteLeaveWord to
        // fetch the next page.
        mView.get().showLeaveWords(arrayList, findHandle);
    }

    private void handleVideoMessageBundle(Bundle bundle) {
        videoMessageInfos = (ArrayList<GetVideoMessageInfo>) bundle.getSerializable("videoMessageInfos");
        recordFileInfos = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
        if (videoMessageInfos != null && videoMessageInfos.size() > 0) {
            // Video messages are converted to LeaveWordInfo so they use the same grouping and
            // display path.
            leaveWordInfos = convertVideoMessages(videoMessageInfos);
            if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < leaveWordInfos.size(); i++) {
                    ids.add(leaveWordInfos.get(i).getFilePath());
                }
                new ThumbnailLoadTask(deviceId, ids).execute();
            }
            lastGroupDate = null;
            ArrayList<LeaveWordInfo> arrayList = groupRecordsByDate(leaveWordInfos);
            // This path has no find handle, so 0 is passed.
            mView.get().showLeaveWords(arrayList, 0L);
        } else {
            mView.get().showCount(0);
        }
    }

    @Override
    public void deleteLeaveWord(long findHandle) {
        final DHBaseHandler<WeakReference<T>> dhBaseHandler = new DHBaseHandler<WeakReference<T>>(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :"
                        + msg.what);
                // Drops the result if the view is gone or inactive, so nothing touches a closed
                // screen.
                if (null == mView || null == mView.get() ||
                        !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            ArrayList<LeaveWordInfo> infos = bundle.getParcelableArrayList("leaveWordInfos");
                            if (infos != null && leaveWordInfos != null) {
                                leaveWordInfos.addAll(infos);
                            }
                            List<NET_RECORDFILE_INFO> temp = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                            // Appends to the list set by an earlier full load, so this call
                            // follows setReadOnly.
                            recordFileInfos.addAll(temp);
                            if (infos != null && infos.size() > 0) {
                                ArrayList<String> ids = new ArrayList<String>();
                                for (int i = 0; i < infos.size(); i++) {
                                    ids.add(infos.get(i).getFilePath());
                                }
                                new ThumbnailLoadTask(deviceId, ids).execute();
                            }

                            long findHandle = bundle.getLong("findHandle");
                            // Regroups all accumulated records, not only the new page, because
                            // headers and padding depend on the records before them.
                            // appendLeaveWords therefore receives the full grouped list.
                            lastGroupDate = null;
                            ArrayList<LeaveWordInfo> arrayList = groupRecordsByDate(leaveWordInfos);

                            mView.get().appendLeaveWords(arrayList, findHandle);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        model.queryChannelStatus(deviceId, dhBaseHandler, findHandle);
    }

    @Override
    public List<LeaveWordInfo> getLeaveWords() {
        return leaveWordInfos;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        // The record list goes through WeakDataHolder under a fixed key rather than in the bundle;
        // only channelId goes in the bundle.
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", recordFileInfos);
        return bundle;
    }

    @Override
    public void loadLeaveWord(long findHandle) {
        final DHBaseHandler<WeakReference<T>> deviceHandler = new DHBaseHandler<WeakReference<T>>(mView) {
            @Override
            protected void handleBusiness(Message msg) {

            }
        };
        // The handler ignores every message, so responses to this request have no effect on the
        // view.
        model.queryDeviceStreams(findHandle, deviceHandler);
    }

    @Override
    public void setReadOnly(boolean isShowWaitDialog) {
        if (isShowWaitDialog) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        final DHBaseHandler<WeakReference<T>> dhBaseHandler = new DHBaseHandler<WeakReference<T>>(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :"
                        + msg.what);
                if (null == mView || null == mView.get() ||
                        !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                // The empty state is shown before the result is examined, and the branches below
                // replace it with records or a count.
                mView.get().showEmpty();
                switch (msg.what) {
                    case 1:
                        Bundle bundle = msg.getData();
                        // The bundle key decides the format: "leaveWordInfos" for record results
                        // and "videoMessageInfos" for video messages.
                        if (bundle != null && bundle.containsKey("leaveWordInfos")) {
                            handleLeaveWordBundle(bundle);
                        } else if (bundle != null && bundle.containsKey("videoMessageInfos")) {
                            handleVideoMessageBundle(bundle);
                        } else {
                            mView.get().showCount(0);
                        }
                        break;
                    default:
                        // On a result other than success, an Integer in obj is shown as the count;
                        // otherwise the count is 0.
                        if (msg.obj instanceof Integer) {
                            mView.get().showCount((Integer) msg.obj);
                        } else {
                            mView.get().showCount(0);
                        }
                        break;
                }
            }
        };
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get a 1–12 month for the end date.
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        LogUtil.d("LeaveWord", "getLeaveWordRecords endYear:"
                + endYear + "--endMonth:" + endMonth + "--endDay:" + endDay);
        // Asks for everything from 1970-01-01 through today on this device and channel.
        model.sendPtzCommand(1970, 01, 01, endYear, endMonth, endDay, deviceId, channelId, dhBaseHandler);
    }

    /**
     * Keeps records with a positive duration and length, groups them by date with a header
     * item per date and pads each group with placeholders up to a multiple of pageSize.
     */
    private ArrayList<LeaveWordInfo> groupRecordsByDate(ArrayList<LeaveWordInfo> arrayList) {
        ArrayList<LeaveWordInfo> addList = new ArrayList<>();
        if (arrayList != null && arrayList.size() != 0) {
            for (int j = 0; j < arrayList.size(); j++) {
                // Records are kept only when the end is after the start and the length is
                // positive; others produce no row at all.
                long startTime = TimeUtils.changeTimeStrToStamp(arrayList.get(j).getStartTime(), "yyyy-MM-dd HH:mm:ss");
                long endTime = TimeUtils.changeTimeStrToStamp(arrayList.get(j).getEndTime(), "yyyy-MM-dd HH:mm:ss");
                if ((endTime - startTime) > 0 && ((arrayList.get(j).getLength()) > 0)) {
                    // The first ten characters of "yyyy-MM-dd HH:mm:ss" give the "yyyy-MM-dd" date
                    // used as the group key.
                    arrayList.get(j).setDate(arrayList.get(j).getStartTime().substring(0, 10));
                    if (arrayList.get(j).date.equals(lastGroupDate)) {
                        addList.add(arrayList.get(j));
                        // addList.size() counts headers and placeholders too. When it reaches a
                        // multiple of pageSize and the next record has the same date, a header
                        // with groupStart false continues the group on a new row. The next
                        // record's date is read before this pass reaches it, so it only matches if
                        // it was set beforehand, for example by an earlier grouping of the same
                        // objects.
                        if ((addList.size() % pageSize) == 0 && j < (arrayList.size() - 1)) {
                            if (!TextUtils.isEmpty(arrayList.get(j + 1).date)) {
                                if (arrayList.get(j + 1).date.equals(lastGroupDate)) {
                                    LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                                    leaveWordInfo.setHeader(true);
                                    leaveWordInfo.setDate(lastGroupDate);
                                    leaveWordInfo.setGroupStart(false);
                                    addList.add(leaveWordInfo);
                                }
                            }
                        }
                    } else {
                        // Pads the previous group to a full row before the new header. With
                        // pageSize 3, [H1, A] has size 2, so one placeholder is added, giving [H1,
                        // A, P, H2, C]; [H1, A, B] needs none. The last group is never padded.
                        while ((addList.size() % pageSize != 0)) {
                            LeaveWordInfo temp = new LeaveWordInfo();
                            temp.setHeader(false);
                            temp.setDate(lastGroupDate);
                            temp.setPlaceholder(true);
                            addList.add(temp);
                        }
                        lastGroupDate = arrayList.get(j).date;
                        LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                        leaveWordInfo.setHeader(true);
                        leaveWordInfo.setGroupStart(true);
                        leaveWordInfo.setDate(lastGroupDate);
                        addList.add(leaveWordInfo);
                        addList.add(arrayList.get(j));
                    }
                }
            }
        }
        return addList;
    }

    private ArrayList<LeaveWordInfo> convertVideoMessages(List<GetVideoMessageInfo> videoMessages) {
        ArrayList<LeaveWordInfo> arrayList = new ArrayList<>();
        if (videoMessages != null && videoMessages.size() > 0) {
            for (GetVideoMessageInfo videoMessage : videoMessages) {
                LeaveWordInfo info = new LeaveWordInfo();
                info.setStartTime(videoMessage.getStartTime());
                info.setEndTime(videoMessage.getEndTime());
                // The length text is converted with NumberUtils.toLong, so unparsable text becomes
                // 0 and such a message is later dropped by groupRecordsByDate.
                info.setLength(NumberUtils.toLong(videoMessage.getLength()));
                info.setFilePath(videoMessage.getFilePath());
                info.setThumbnailPath(videoMessage.getThumbnail());
                arrayList.add(info);
            }
        }
        return arrayList;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // deviceId falls back to -1 and channelId to 0 when the extras are missing.
            deviceId = intent.getIntExtra("deviceId", -1);
            channelId = intent.getIntExtra("channelId", 0);
            LogUtil.d("LeaveWord", "deviceId:" + deviceId);
        }
    }
}
