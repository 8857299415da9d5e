/*
 * Presenter for one day's alarm message list on one device channel. dispatchBundleData must run
 * first: it sets the ids, the day window (startTime, endTime) and alarmTime that every loader
 * reads. A deviceId of 1000000 or more uses the alarm path. Those loaders query the message
 * provider on an RxThread, merge each page into the AlarmMessageCache singleton with head, tail
 * and boundary flags, then re-read the day's records and post them to an LCBusinessHandler that
 * updates the view. Smaller deviceIds use the push path, which reads PushMsgHolder rows from
 * DeviceStore for alarmTime's date.
 */
package alarm.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.PushMsgHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import alarm.cache.AlarmMessageCache;
import alarm.cache.AlarmQueryType;
import messagehelper.AlarmMessageFlagHelper;
import app.message.mvp.MessageListView;
import store.DeviceStore;
import rx.Subscriber;
import sdk.AppContext;

/**
 * The view is reached through mView.get(), so every view call depends on the view still being
 * attached; the handlers check this, but the synchronous loaders call it directly.
 */
public class AlarmMessagePresenter<T extends MessageListView> extends BasePresenter<T> {
    /**
     * Used only as the owner key in push message queries.
     */
    private String uid;
    /**
     * Resolved from DeviceDao by serial number in dispatchBundleData; stays null when the lookup
     * finds nothing.
     */
    private Device device;
    /**
     * Midnight of the selected day, or of today when the bundle has none.
     */
    private Date alarmTime;

    private String channelId;
    private String channelNum;
    private String deviceId;
    private String devSN;
    /**
     * Together with endTime, a "yyyy-MM-dd HH:mm:ss" string spanning 00:00:00 to 23:59:59 of
     * alarmTime's day.
     */
    private String startTime;
    private String endTime;
    private Activity activity;
    /**
     * Forwarded to the view's setLoading; defaults to true when the bundle lacks the key.
     */
    private boolean boolParam;
    /**
     * Runs each BaseRxOnSubscribe task off the calling thread; results come back through the
     * handler that each task was built with.
     */
    private RxThread rxThread;

    public AlarmMessagePresenter(T view, Activity mActivity) {
        super(view);
        this.activity = mActivity;
        rxThread = new RxThread();
    }

    /**
     * Fetches the messages newer than aroundInfo, or the newest page when aroundInfo is null, and
     * fills the gap back down to the newest cached message before aroundTime.
     */
    public void loadAlarmMessagesAround(final UniAlarmMessageInfo aroundInfo) {
        final LCBusinessHandler mHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // Messages that arrive after the view is gone are dropped.
                if (mView == null || mView.get() == null) return;
                if (msg.what == 1) {
                    if (mView != null && mView.get() != null) {
                        mView.get().appendList((List<Object>) msg.obj);
                    }
                } else {
                    // 4003 is posted by doTask when neither the server nor the cache has anything;
                    // the list is refreshed only if it is still empty.
                    if (msg.arg1 == 4003) {
                        if (mView.get().getListSize() == 0) {
                            mView.get().refreshList();
                        }
                    } else {
                        mView.get().showEmpty();
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(mHandler) {

            @Override
            public void doTask() throws BusinessException {
                long aroundQueryId = -1;
                String aroundTime = AlarmMessagePresenter.this.endTime;
                if (aroundInfo != null) {
                    // The query time is one second before the anchor message, so 10:15:30 becomes
                    // 10:15:29, which keeps the anchor itself out of the cache lookup.
                    aroundTime = TimeUtils.long2String(TimeUtils.stringToDate(aroundInfo.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                    aroundQueryId = aroundInfo.getId();
                }
                // The newest cached message between the day's start and aroundTime; its id is the
                // lower bound of the fetch, and -1 means nothing is cached.
                UniMessageInfo findMessageInfo = AlarmMessageCache.getInstance().getLastMessage(0, devSN, channelId, AlarmMessagePresenter.this.startTime, aroundTime);
                long preMessageId;
                if (findMessageInfo != null) {
                    preMessageId = findMessageInfo.getId();
                } else {
                    preMessageId = -1;
                }

                // aroundQueryId goes in as fromId and preMessageId as toId; both times are the
                // full day run through getNewRequestTime.
                List<UniAlarmMessageInfo> remoteAlarms = queryAlarmMessages(0, devSN, channelId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(AlarmMessagePresenter.this.startTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(AlarmMessagePresenter.this.endTime, "yyyy-MM-dd HH:mm:ss").getTime()), aroundQueryId, preMessageId);
                // Nothing new and nothing cached ends the task with 4003; nothing new but a cached
                // lower bound still updates that message's flags.
                if (remoteAlarms == null || remoteAlarms.isEmpty()) {
                    if (preMessageId == -1) {
                        //拉取不到最新
                        if (mHandler != null) {
                            mHandler.obtainMessage(2, 4003, 4003, remoteAlarms).sendToTarget();
                        }
                        return;
                    } else {
                        saveAlarmsAndSync(remoteAlarms, 0, devSN, channelId, startTime, endTime, aroundQueryId, preMessageId);
                    }
                } else {
                    // With no cached bound the page is stored as the newer end of the list.
                    if (preMessageId == -1) {
                        cacheNewerAlarms(remoteAlarms, 0, aroundQueryId);
                    } else {
                        // A page shorter than 100, the count sent with each query, means the
                        // server reached preMessageId, so the gap is closed with a boundary mark;
                        // a full page may leave a gap and is stored like a fresh newest page.
                        if (remoteAlarms.size() < 100) {
                            saveAlarmsAndSync(remoteAlarms, 0, devSN, channelId, startTime, endTime, aroundQueryId, preMessageId);
                        } else {
                            cacheNewerAlarms(remoteAlarms, 0, aroundQueryId);
                        }
                    }
                }

                // Whatever was cached, the list shown is the provider's full record set for the
                // day, stamped by fillAlarmDetails and sent as what 1.
                AppContext.getMessageProvider().queryRecords(0, devSN, channelId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A bare what 2 has arg1 0, so the handler shows the empty state and a
                        // toast for error 0.
                        if (mHandler != null) {
                            mHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> uniAlarmMessageInfoList) {
                        fillAlarmDetails(devSN, channelId, "", uniAlarmMessageInfoList);
                        if (mHandler != null) {
                            mHandler.obtainMessage(1, 0, 0, uniAlarmMessageInfoList).sendToTarget();
                        }
                    }
                });
            }
        };

        if (rxThread != null) {
            rxThread.createThread(subscribe);
        }
    }

    /**
     * Replaces the list with the cached alarm messages for the day; it applies only when deviceId
     * is 1000000 or more. A non-numeric deviceId makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void loadLocalAlarmMessages() {

        if (TextUtils.isEmpty(deviceId)) {
            mView.get().scrollToTop();
            return;
        }

        if (Integer.valueOf(deviceId) < 1000000) {
            return;
        }

        List<UniAlarmMessageInfo> messages = AlarmMessageCache.getInstance().getMessages(0, devSN, channelId, startTime, endTime);
        List<Object> showList = new ArrayList<>();
        showList.addAll(messages);
        mView.get().replaceList(showList);
    }

    /**
     * Midnight of the selected day; null until dispatchBundleData has run with a bundle.
     */
    public Date getAlarmTime() {
        return alarmTime;
    }

    /**
     * Inserts the stored push messages for alarmTime's date into the list. It applies only when
     * deviceId is below 1000000, and it passes no keyword and a count of 100.
     */
    public void loadPushMessages() {

        if (TextUtils.isEmpty(deviceId)) {
            mView.get().scrollToTop();
            return;
        }

        if (Integer.valueOf(deviceId) >= 1000000) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String composeTime = dateFormat.format(alarmTime);
        List<PushMsgHolder> messages = DeviceStore.getInstance().queryPushMessages(this.uid, channelId, null, 100, composeTime);
        List<Object> showList = new ArrayList<>();
        showList.addAll(messages);
        mView.get().insertList(showList);
    }

    /**
     * False for a null or empty deviceId; otherwise uses the same 1000000 threshold as the
     * loaders.
     */
    public boolean isCloudDevice() {
        return StringUtils.notNullNorEmpty(deviceId) && Integer.valueOf(deviceId) >= 1000000;
    }

    /**
     * Like loadPushMessages but filtered by keyword. An empty deviceId shows the empty state
     * instead of scrolling, and results replace the first page through showFirstPage.
     */
    public void searchPushMessages(String keyword) {

        if (TextUtils.isEmpty(deviceId)) {
            mView.get().showEmpty();
            return;
        }

        if (Integer.valueOf(deviceId) >= 1000000) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String composeTime = dateFormat.format(alarmTime);
        List<PushMsgHolder> messages = DeviceStore.getInstance().queryPushMessages(this.uid, channelId, keyword, 100, composeTime);
        List<Object> showList = new ArrayList<>();
        showList.addAll(messages);
        mView.get().showFirstPage(showList);
    }

    /**
     * Fetches the page older than the message with id from, caches it, sends any pending read
     * mark, then reloads the day's records into the list.
     */
    public void loadOlderAlarmMessages(final long from) {
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                // Only what 1 with arg1 0 inserts data. 4003, meaning an empty reload, just
                // scrolls to the top. Other errors toast only when the list already has rows.
                if (msg.what == 1 && msg.arg1 == 0) {
                    if (mView != null && mView.get() != null) {
                        mView.get().insertList((List<Object>) msg.obj);
                    }
                } else if (msg.arg1 == 4003) {
                    mView.get().scrollToTop();
                } else {
                    if (mView.get().getListSize() > 0) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                    } else {
                        mView.get().scrollToTop();
                    }
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // fromId is -1 here and from is the toId, so the request runs downward from the
                // given message.
                final List<UniAlarmMessageInfo> remoteAlarms = queryAlarmMessages(0, devSN, channelId, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), -1, from);
                if (remoteAlarms != null && !remoteAlarms.isEmpty()) {
                    cacheOlderAlarms(remoteAlarms, 0, from);
                }
                List<Long> msgList = new ArrayList<>();
                // A read record containing "read" has its text before the first "::" parsed as a
                // message id and marked read; non-numeric text makes Long.valueOf throw.
                String unreadStr = AppContext.getUserProvider().getReadRecord();
                if (unreadStr != null && unreadStr.length() > 0) {
                    if (unreadStr.contains("read")) {
                        msgList.add(Long.valueOf(unreadStr.split("::")[0]));
                        AppContext.getMessageProvider().markAsRead(0, msgList);
                    }
                }
                AppContext.getMessageProvider().queryRecords(0, devSN, channelId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> uniAlarmMessageInfoList) {
                        if (handler == null) return;
                        // A null or empty reload is reported as 4003 rather than as data.
                        if (uniAlarmMessageInfoList != null && !uniAlarmMessageInfoList.isEmpty()) {
                            handler.obtainMessage(1, 0, 0, uniAlarmMessageInfoList).sendToTarget();
                        } else {
                            handler.obtainMessage(2, 4003, 4003, uniAlarmMessageInfoList).sendToTarget();
                        }
                    }
                });
            }
        };
        if (rxThread != null) {
            rxThread.createThread(subscribe);
        }
    }

    /**
     * The list must be non-empty because element 0 is read unconditionally. Its first item is
     * always marked head. With from -1 the last item becomes the tail. With a short page (under
     * 100) the cached message with id from gets a boundary flag, saved through updateQueryFlag.
     * With a full page the whole cache is cleared before saving, and the page becomes a fresh
     * head-to-tail run. The return value is always true.
     */
    private boolean cacheOlderAlarms(List<UniAlarmMessageInfo> remoteAlarms, int childType, long from) {
        AlarmMessageCache messageCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo first = remoteAlarms.get(0);
        UniAlarmMessageInfo last = remoteAlarms.get(remoteAlarms.size() - 1);
        AlarmMessageFlagHelper.markHead(first);
        if (from == -1) {
            AlarmMessageFlagHelper.markTail(last);
        } else {
            if (remoteAlarms.size() < 100) {
                last = messageCache.getMessage(childType, from);
                if (last != null) {
                    AlarmMessageFlagHelper.markBoundary(last);
                    AlarmMessageCache.getInstance().updateQueryFlag(childType, last.getId(), last.getQueryFlag());
                }
            } else {
                AlarmMessageFlagHelper.markHead(first);
                AlarmMessageFlagHelper.markTail(last);
                messageCache.clear();
            }
        }
        messageCache.saveMessages(childType, remoteAlarms);
        return true;
    }

    /**
     * Marks the page's last item as tail and clears any mark on the cached message with id
     * aroundQueryId, writing its flag back, before saving the page. The list must be non-empty.
     */
    private boolean cacheNewerAlarms(List<UniAlarmMessageInfo> remoteAlarms, int childType, long aroundQueryId) {
        AlarmMessageCache messageCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo last = remoteAlarms.get(remoteAlarms.size() - 1);
        AlarmMessageFlagHelper.markTail(last);
        last = messageCache.getMessage(childType, aroundQueryId);
        if (last != null) {
            AlarmMessageFlagHelper.clearMark(last);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, last.getId(), last.getQueryFlag());
        }
        messageCache.saveMessages(childType, remoteAlarms);
        return true;
    }

    /**
     * The cached fromId message gets a boundary mark and the cached toId message loses its mark,
     * each written back with updateQueryFlag. Missing ids are skipped, and an empty or null list
     * saves nothing. loadAlarmMessagesAround passes preMessageId as fromId and aroundQueryId as
     * toId.
     */
    private boolean saveAlarmsAndSync(List<UniAlarmMessageInfo> alarmMessageInfoList, int childType, String deviceSN, String localId, String startTime, String endTime, long toId, long fromId) {
        AlarmMessageCache messageCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo primary = messageCache.getMessage(childType, fromId);
        if (primary != null) {
            AlarmMessageFlagHelper.markBoundary(primary);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, primary.getId(), primary.getQueryFlag());
        }
        primary = messageCache.getMessage(childType, toId);
        if (primary != null) {
            AlarmMessageFlagHelper.clearMark(primary);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, primary.getId(), primary.getQueryFlag());
        }
        if (alarmMessageInfoList != null && !alarmMessageInfoList.isEmpty()) {
            messageCache.saveMessages(childType, alarmMessageInfoList);
        }
        AlarmMessageCache.getInstance().getMessages(childType, deviceSN, localId, startTime, endTime);
        return true;
    }

    /**
     * channelId and channelNum both come from the "channelNum" key. deviceId and devSN keep their
     * earlier values when their keys are missing, while uid and channelNum are overwritten with
     * null.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            uid = bundle.getString("uid");
            channelId = bundle.getString("channelNum");
            channelNum = channelId;
            deviceId = bundle.getString("deviceId", deviceId);
            devSN = bundle.getString("devSN", devSN);
            boolParam = bundle.getBoolean("bool_param", true);
            if (!TextUtils.isEmpty(channelNum) && !TextUtils.isEmpty(devSN)) {
                // The device is looked up only when both channel and serial number are present.
                DeviceEntity entity = DeviceDao.getInstance(activity, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(devSN);
                if (entity != null) {
                    device = entity.toDevice();
                }
            }

            alarmTime = (Date) bundle.getSerializable("alarmTime");
            Calendar cal = Calendar.getInstance();
            if (alarmTime != null) {
                cal.setTime(alarmTime);
                // Truncates to midnight of the same date. set(...) leaves milliseconds unchanged,
                // but the formatted strings below do not include them.
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
                alarmTime = cal.getTime();
            } else {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
                alarmTime = cal.getTime();
            }

            startTime = TimeUtils.date2String(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            // The calendar is still on the same date, so for an alarm at 14:32 the window becomes
            // that day from 00:00:00 to 23:59:59.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 23, 59, 59);
            endTime = TimeUtils.date2String(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            // Called last, after all fields are set; it is skipped when the bundle is null.
            mView.get().setLoading(boolParam);
        }
    }

    /**
     * The AP query is used only when childType equals ChildType.Ap's ordinal; otherwise the normal
     * alarm query runs. Both request up to 100 messages with AlarmQueryType.DEFAULT, and the
     * result, possibly null, is stamped by fillAlarmDetails.
     */
    private List<UniAlarmMessageInfo> queryAlarmMessages(int childType, String sn, String localId,
                                              String startTime, String endTime,
                                              long fromId, long toId) throws BusinessException {
        List<UniAlarmMessageInfo> alarmMessages;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            alarmMessages = AppContext.getMessageProvider().queryApAlarmMessages(sn, localId, startTime, endTime, fromId, toId, 100, AlarmQueryType.DEFAULT);
        } else {
            alarmMessages = AppContext.getMessageProvider().queryAlarmMessages(sn, localId, startTime, endTime, fromId, toId, 100, AlarmQueryType.DEFAULT);
        }
        fillAlarmDetails(sn, localId, "", alarmMessages);
        return alarmMessages;
    }

    /**
     * Returns an empty string instead of null so callers can use it directly.
     */
    public String getDevSN() {
        return devSN != null ? devSN : "";
    }

    public String getChannelNum() {
        return channelNum != null ? channelNum : "";
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Overwrites each message's device id, child id, name and child type "0" in place. The first
     * parameter receives the serial number from every caller, and a null or empty list is left
     * untouched.
     */
    private void fillAlarmDetails(String deviceId, String localId, String localName, List<UniAlarmMessageInfo> alarmMessages) {
        if (alarmMessages != null && !alarmMessages.isEmpty()) {
            for (UniAlarmMessageInfo alarmMessageInfo : alarmMessages) {
                alarmMessageInfo.setDeviceId(deviceId);
                alarmMessageInfo.setChildId(localId);
                alarmMessageInfo.setName(localName);
                alarmMessageInfo.setChildType(String.valueOf(0));
            }
        }
    }
}
