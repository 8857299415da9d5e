/*
 * Presenter that loads, refreshes and deletes alarm messages for one device channel, and looks up
 * the channels linked to one alarm. Each public method builds an LCBusinessHandler on the calling
 * thread's looper and hands a BaseRxOnSubscribe task to rxThread. The task does the provider and
 * cache work and reports back with a Message whose what is 1 on success and 2 on failure. Every
 * query reads its child type, device id, channel id and time range from the view at the moment it
 * runs. AlarmMessageCache holds fetched pages plus query flags that mark segment ends:
 * markAlarmsRead and refreshAlarms write those segments, loadMoreAlarms only reads them, and lists
 * for display come back through repository.queryRecords.
 */
package alarm.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

import alarm.cache.AlarmMessageCache;
import alarm.cache.AlarmQueryType;
import messagehelper.AlarmMessageFlagHelper;
import app.message.mvp.AlarmListPresenter;
import app.message.mvp.AlarmListView;
import app.provider.ChannelMessageProvider;
import resourceids.StringResources;
import sdk.AppContext;

public class AlarmMessageListPresenter<T extends AlarmListView> extends BasePresenter<T> implements AlarmListPresenter {
    /**
     * Taken from the view once, when the instance is built; every handler and the DeviceDao lookup
     * in deleteAlarm reuse this context rather than asking the view again.
     */
    private Context context = mView.get().getContextInfo();
    /**
     * One RxThread serves the presenter, and every background task in the class is started through
     * its createThread.
     */
    private RxThread rxThread = new RxThread();
    /**
     * Captured once; queryRecords and markAsRead go through this field, while queries and deletes
     * call AppContext.getMessageProvider() again on each use.
     */
    protected ChannelMessageProvider repository = AppContext.getMessageProvider();

    public AlarmMessageListPresenter(T mView) {
        super(mView);
    }

    /**
     * 重新定义消息段
     * Redefine message segments
     */
    private boolean removeMessages(List<UniAlarmMessageInfo> messages, int childType, long latestId) {
        // Precondition: messages is non-empty, since get(0) and get(size - 1) are read without a
        // check. The only caller here is markAlarmsRead with latestId -1, so on that path the
        // first fetched message becomes the head, the last becomes the tail, and the page is
        // saved. For example, 37 fetched messages give a head at index 0, a tail at index 36, and
        // 37 saved rows.
        AlarmMessageCache dataCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo firstMessage = messages.get(0);
        UniAlarmMessageInfo lastMessage = messages.get(messages.size() - 1);
        AlarmMessageFlagHelper.markHead(firstMessage);
        if (latestId == -1) {
            AlarmMessageFlagHelper.markTail(lastMessage);
        } else {
            // The query asks for at most 100 rows, so a shorter page means the fetch ran out
            // before the limit; only then is the cached message at latestId turned into a
            // boundary, and its new flag written back.
            if (messages.size() < 100) {
                UniAlarmMessageInfo defaultInfo = dataCache.getMessage(childType, latestId);
                if (defaultInfo != null) {
                    AlarmMessageFlagHelper.markBoundary(defaultInfo);
                    AlarmMessageCache.getInstance().updateQueryFlag(childType, defaultInfo.getId(), defaultInfo.getQueryFlag());
                }
            } else {
                // A full page of 100 may not join the cached data, so both ends are marked and the
                // whole cache is cleared before this page alone is saved.
                AlarmMessageFlagHelper.markHead(firstMessage);
                AlarmMessageFlagHelper.markTail(lastMessage);
                dataCache.clear();
            }
        }
        // Saved on every path; the boolean result is always true and carries no outcome.
        dataCache.saveMessages(childType, messages);
        return true;
    }

    /**
     * 更新最新的消息
     * Update the latest message
     */
    private boolean updateLatestMessages(List<UniAlarmMessageInfo> trueMessages, int childType, long latestId) {
        // Precondition: trueMessages is non-empty. refreshAlarms calls this when no cached message
        // precedes the window (defaultId -1) or when a full page of 100 came back. In both cases
        // the newly fetched page becomes the end of the segment.
        AlarmMessageCache dataCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo lastMessage = trueMessages.get(trueMessages.size() - 1);
        AlarmMessageFlagHelper.markTail(lastMessage);
        // Clear the mark of the previously loaded message
        UniAlarmMessageInfo defaultInfo = dataCache.getMessage(childType, latestId);
        // The flag change on the cached message is made on the object and then persisted through
        // updateQueryFlag; without that second call the cache would keep the old mark.
        if (defaultInfo != null) {
            AlarmMessageFlagHelper.clearMark(defaultInfo);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, defaultInfo.getId(), defaultInfo.getQueryFlag());
        }
        dataCache.saveMessages(childType, trueMessages);
        return true;
    }

    /**
     * 查询数据
     * query data
     */
    private List<UniAlarmMessageInfo> queryMessages(int childType, String deviceId, String channelId, String startTime, String endTime,
                                                    long startId, long endId) throws BusinessException {
        // Picks the AP query when childType equals the Ap ordinal and the general alarm query
        // otherwise. Both pass a fixed limit of 100, which is the same 100 that the callers
        // compare page sizes against. A BusinessException from the provider is not caught here and
        // leaves the background task.
        List<UniAlarmMessageInfo> messages;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            messages = AppContext.getMessageProvider().queryApAlarmMessages(deviceId, channelId, startTime, endTime, startId, endId,
                    100, AlarmQueryType.queryType);
        } else {
            messages = AppContext.getMessageProvider().queryAlarmMessages(deviceId, channelId, startTime, endTime, startId, endId,
                    100, AlarmQueryType.queryType);
        }
        // Each fetched message is stamped with the device, channel and view state before it is
        // returned, so the cache stores complete rows.
        fillMessageInfo(deviceId, channelId, mView.get().getDeviceName(), messages);
        return messages;
    }

    /**
     * Used by refreshAlarms when a cached message exists before the window (defaultId) and the
     * fetch returned fewer than 100 rows, or none at all. The cached message at defaultId becomes
     * a boundary, and the mark on the message at latestId is cleared.
     */
    private boolean updateMessageWindow(List<UniAlarmMessageInfo> messages, int childType, String deviceId, String channelId,
                                        String startTime, String endTime, long latestId, long defaultId) {
        AlarmMessageCache dataCache = AlarmMessageCache.getInstance();
        UniAlarmMessageInfo topMessage = dataCache.getMessage(childType, defaultId);
        if (topMessage != null) {
            AlarmMessageFlagHelper.markBoundary(topMessage);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, topMessage.getId(), topMessage.getQueryFlag());
        }
        UniAlarmMessageInfo bottomMessage = dataCache.getMessage(childType, latestId);
        if (bottomMessage != null) {
            AlarmMessageFlagHelper.clearMark(bottomMessage);
            AlarmMessageCache.getInstance().updateQueryFlag(childType, bottomMessage.getId(), bottomMessage.getQueryFlag());
        }
        // An empty or null fetch still updates both flags, but nothing is saved.
        if (messages != null && !messages.isEmpty()) {
            dataCache.saveMessages(childType, messages);
        }

        AlarmMessageCache.getInstance().getMessages(childType, deviceId, channelId, startTime, endTime);
        return true;
    }

    /**
     * Overwrites device id, channel id, name, child type and cloud device type on every element
     * from the arguments and the view. The name field receives the view's device name, passed in
     * as messageName. A null or empty list is left untouched.
     */
    private void fillMessageInfo(String deviceId, String channelId, String messageName, List<UniAlarmMessageInfo> messageInfos) {
        if (messageInfos != null && !messageInfos.isEmpty()) {
            for (UniAlarmMessageInfo info : messageInfos) {
                info.setDeviceId(deviceId);
                info.setChildId(channelId);
                info.setName(messageName);
                info.setChildType(mView.get().getChildType());
                info.setCloudDeviceType(mView.get().getCloudDeviceType());
            }
        }
    }

    /**
     * Despite its name, this deletes messages: with deleteAll it deletes the view's whole time
     * range, and otherwise it deletes only the given alarms. The cache is changed only after the
     * server delete reports true. The view gets onMessagesDeleted with the same arguments, or a
     * delete-failed toast.
     */
    @Override
    public void onAlarmListLoaded(final boolean deleteAll, final List<UniAlarmMessageInfo> alarms) {
        mView.get().showProgressDialog();
        final Handler resultHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog shown at the start is hidden for both outcomes, success and
                // failure.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onMessagesDeleted(deleteAll, alarms);
                } else {
                    mView.get().showToastInfo(StringResources.message_message_deletefailed, Toast
                            .LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result;
                if (deleteAll) {
                    // Range delete: the view's start and end strings are parsed with the
                    // "yyyy-MM-dd HH:mm:ss" pattern, turned into epoch millis and formatted by
                    // getNewRequestTime. The AP delete is used when the view's child type maps to
                    // the Ap ordinal.
                    result = UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == AlarmQueryType.toChildType(mView.get().getChildType()).ordinal() ? AppContext.getMessageProvider().deleteApMessagesByTime(mView.get().getDeviceId(), mView.get().getChannelId(), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()), AlarmQueryType.queryType)
                            : AppContext.getMessageProvider().deleteMessagesByTime(mView.get().getDeviceId(), mView.get().getChannelId(), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()), AlarmQueryType.queryType);
                } else {
                    // Only ids are sent for a selective delete; the non-AP call also passes the
                    // view's start time, converted the same way as in the range delete.
                    List<Long> idList = new ArrayList<>();
                    for (UniAlarmMessageInfo info : alarms) {
                        idList.add(info.getId());
                    }
                    result = UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == AlarmQueryType.toChildType(mView.get().getChildType()).ordinal() ? AppContext.getMessageProvider().deleteApMessagesById(mView.get().getDeviceId(), mView.get().getChannelId(), idList, AlarmQueryType.queryType) : AppContext.getMessageProvider().deleteMessagesById(mView.get().getDeviceId(), mView.get().getChannelId(), idList, AlarmQueryType.queryType, TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
                }
                // A false result posts 2 and returns before touching the cache, so cache and
                // server stay in step after a failed delete.
                if (!result) {
                    resultHandler.obtainMessage(2).sendToTarget();
                    return;
                }
                if (deleteAll) {
                    AlarmMessageCache.getInstance().deleteMessagesInRange(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), mView.get().getDeviceId(), mView.get().getChannelId(),
                            mView.get().getStartTime(), mView.get().getEndTime());
                } else {
                    AlarmMessageCache.getInstance().deleteMessages(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), alarms);
                    // After a selective delete the remaining cached messages are re-flagged. A
                    // single survivor gets flag 3. Otherwise the first gets flag 2 and the last
                    // gets flag 1, so the surviving list keeps marked ends.
                    List<UniAlarmMessageInfo> topFiveMessages = AlarmMessageCache.getInstance().getCachedMessages(true);
                    if (topFiveMessages != null && !topFiveMessages.isEmpty()) {
                        if (topFiveMessages.size() == 1) {
                            AlarmMessageCache.getInstance().updateQueryFlag(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), topFiveMessages.get(0).getId(), 3);
                        } else {
                            AlarmMessageCache.getInstance().updateQueryFlag(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                                    topFiveMessages.get(0).getId(), 2);
                            AlarmMessageCache.getInstance().updateQueryFlag(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                                    topFiveMessages.get(topFiveMessages.size() - 1).getId(), 1);
                        }
                    }
                }
                resultHandler.obtainMessage(1).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * 加载更多
     * Load more
     */
    @Override
    public void loadMoreAlarms() {
        // Reads only from AlarmMessageCache; no server query happens here. The next slice
        // therefore depends on the segments that refreshAlarms or markAlarmsRead saved earlier.
        mView.get().showProgressDialog();
        LCBusinessHandler businessHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The cast is unchecked: msg.obj is the list posted by doTask below and may be
                    // null if the cache returns null.
                    List<UniAlarmMessageInfo> messages = (List<UniAlarmMessageInfo>) msg.obj;
                    mView.get().showMessages(messages);
                } else {
                    mView.get().showToastInfo(StringResources.message_message_initfailed, Toast.LENGTH_SHORT);
                }
                // finishLoadMore runs after both outcomes, so the pull-to-load indicator stops
                // even when loading fails.
                if (mView.get().getRefreshLayout() != null) {
                    mView.get().getRefreshLayout().finishLoadMore();
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {

                // The cache is read over the view's full start-to-end range for the child type.
                List<UniAlarmMessageInfo> messages = AlarmMessageCache.getInstance().getMessages(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), mView.get().getDeviceId(),
                        mView.get().getChannelId(), mView.get().getStartTime(), mView.get().getEndTime());

                // Cached rows are stamped again with the current view values before display.
                fillMessageInfo(mView.get().getDeviceId(), mView.get().getChannelId(), mView.get().getDeviceName(), messages);

                if (businessHandler != null) {
                    businessHandler.obtainMessage(1,
                            messages).sendToTarget();
                }

            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * 刷新
     * refresh
     */
    @Override
    public void refreshAlarms() {

        // No progress dialog is shown for a refresh. Failure with arg1 4003 shows the empty view,
        // and any other arg1 is turned into a toast through UniBusinessErrorTip. A subscriber
        // error posts 2 with arg1 0, which takes the toast branch.
        LCBusinessHandler businessHandler = new LCBusinessHandler(context, Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<UniAlarmMessageInfo> alarmMessage = (List<UniAlarmMessageInfo>) msg.obj;
                    mView.get().showMessages(alarmMessage);
                } else {
                    if (msg.arg1 == 4003) {
                        mView.get().showEmpty();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt
                                (msg.arg1), Toast.LENGTH_SHORT);
                    }
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {

            @Override
            public void doTask() throws BusinessException {
                long latestId = -1;
                long defaultId = -1;
                String endTime = mView.get().getEndTime();
                List<UniAlarmMessageInfo> rvList = mView.get().getDisplayedMessages();
                // With messages on screen, latestId is the id of the last displayed item. endTime
                // becomes that item's time minus 1000 ms, so an item stamped 12:00:05 gives an
                // endTime of 12:00:04. With nothing displayed, both ids stay -1 and the view's end
                // time is used.
                if (rvList != null && !rvList.isEmpty()) {
                    UniAlarmMessageInfo lastEntity = rvList.get(rvList.size() - 1);
                    latestId = lastEntity.getId();
                    endTime = TimeUtils.long2String(TimeUtils.stringToDate(lastEntity.getTimeStr(),
                            "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                }
                // The last cached message in the view's start time up to the adjusted endTime
                // becomes defaultId, which is the far end of the fetch window.
                UniMessageInfo msg = AlarmMessageCache.getInstance().getLastMessage(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                        mView.get().getDeviceId(), mView.get().getChannelId(), mView.get().getStartTime(), endTime);

                if (msg != null) {
                    defaultId = msg.getId();
                }

                List<UniAlarmMessageInfo> messages;
                // The server query still spans the view's full start and end times. latestId and
                // defaultId limit it to the rows between the last displayed item and the cached
                // one.
                messages = queryMessages(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                        mView.get().getDeviceId(), mView.get().getChannelId(), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()), latestId, defaultId);

                if (messages == null || messages.isEmpty()) {
                    // No new rows and no cached message means there is nothing to show. The task
                    // posts 2 with 4003 and returns before queryRecords, so the handler shows the
                    // empty view.
                    if (defaultId == -1) {
                        if (businessHandler != null) {
                            businessHandler.obtainMessage(2,
                                    4003, 4003, messages).sendToTarget();
                        }

                        return;
                    }
                    updateMessageWindow(messages, AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                            mView.get().getDeviceId(), mView.get().getChannelId(), mView.get().getStartTime(), mView.get().getEndTime(),
                            latestId, defaultId);
                } else {
                    // Choice of cache update: no cached neighbour, or a full page of 100, makes
                    // the new page the segment end through updateLatestMessages. A short page with
                    // a cached neighbour closes the gap through updateMessageWindow.
                    if (defaultId == -1) {
                        updateLatestMessages(messages, AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), latestId);
                    } else if (messages.size() < 100) {
                        updateMessageWindow(messages, AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                                mView.get().getDeviceId(), mView.get().getChannelId(), mView.get().getStartTime(), mView.get().getEndTime(),
                                latestId, defaultId);
                    } else {
                        updateLatestMessages(messages, AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), latestId);
                    }
                }

                // The displayed list comes from queryRecords over the view's range, not from the
                // fetched page. Each delivered list is stamped and posted as what 1.
                repository.queryRecords(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), mView.get().getDeviceId(),
                        mView.get().getChannelId(), mView.get().getStartTime(), mView.get().getEndTime(), new Subscriber<List<UniAlarmMessageInfo>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (businessHandler != null) {
                                    businessHandler.obtainMessage(2).sendToTarget();
                                }
                            }

                            @Override
                            public void onNext(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {
                                fillMessageInfo(mView.get().getDeviceId(), mView.get().getChannelId(), mView.get().getDeviceName(), uniAlarmMessageInfos);
                                if (businessHandler != null) {
                                    businessHandler.obtainMessage(1, 0, 0,
                                            uniAlarmMessageInfos).sendToTarget();
                                }
                            }
                        });

            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void deleteAlarm(final UniAlarmMessageInfo alarm) {
        // Despite its name, this deletes nothing. It fetches the linked channel numbers for the
        // alarm's channel and either posts them as a click event or hands them to the view.
        mView.get().showProgressDialog();
        LCBusinessHandler businessHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();
                if (msg.what == 1) {

                    // msg.obj is the int[] built in doTask, and it is empty when the device was
                    // not found.
                    int[] message = (int[]) msg.obj;
                    LogHelper.d("blue", "int[] = " + message.toString(), null);
                    // When the view asks for an event, the alarm's name, device name, channel id,
                    // alarm type and time are joined with "::" under "msg". The channel numbers
                    // travel under "linkChannelNums" in an EventBus event.
                    if (mView.get().shouldPostClickEvent()) {
                        Bundle data = new Bundle();
                        data.putString("msg", alarm.getName() + "::" +
                                AppContext.getDeviceService().getDeviceName(alarm.getDeviceId()) + "::" +
                                alarm.getChildId() + "::" + alarm.getAlarmMessageType() +
                                "::" + alarm.getTimeStr());
                        data.putIntArray("linkChannelNums", message);
                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent
                                .ALARM_MESSAGE_ITEM_CLICK, data));
                    } else {
                        mView.get().showLinkedChannels(alarm, message);
                    }
                } else {
                    // On failure msg.obj is cast to BusinessException for the tip text; any other
                    // object type there would throw ClassCastException.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The device is looked up by serial number in the account's DeviceDao; the 3
                // passed to getUsername is used as it stands.
                DeviceDao deviceDao = DeviceDao.getInstance(context,
                        AppContext.getAccountProvider().getUsername(3));
                DeviceEntity uniDeviceInfo = deviceDao.getDeviceBySN(alarm.getDeviceId());
                List<Integer> list = new ArrayList<Integer>();
                // An unknown device leaves the list empty, so an empty array is still posted as
                // success.
                if (uniDeviceInfo != null) {
                    String host = uniDeviceInfo.getSN();
                    String username = uniDeviceInfo.getUserName();
                    String password = uniDeviceInfo.getRealPwd();
                    // The device's SN is passed as the host together with its stored credentials.
                    // The alarm's child id must be a decimal integer, or Integer.parseInt throws
                    // NumberFormatException.
                    list = AppContext.getMessageProvider().getLinkChannelNums(host,
                            username, password, Integer.parseInt(alarm.getChildId()), 15000);
                }

                LogHelper.d("blue", "list = " + list.toString(), null);
                // The List<Integer> is unboxed into an int[] so that it can be stored with
                // Bundle.putIntArray in the handler.
                int[] ints = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ints[i] = list.get(i);
                }
                businessHandler.obtainMessage(1,
                        ints).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public ChannelMessageProvider getAlarmDataSource() {
        // Returns the provider captured at construction, not a fresh AppContext lookup.
        return repository;
    }

    @Override
    public void markAlarmsRead() {

        LCBusinessHandler businessHandler = new LCBusinessHandler(context, Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {

                // Success needs both what 1 and arg1 0. Failure with 4003 shows the empty view.
                // Any other failure, including a subscriber error with arg1 0, shows both a toast
                // and the view's error state.
                if (msg.what == 1 && msg.arg1 == 0) {
                    List<UniAlarmMessageInfo> alarms = (List<UniAlarmMessageInfo>) msg.obj;
                    mView.get().showMessages(alarms);
                } else {
                    if (msg.arg1 == 4003) {
                        mView.get().showEmpty();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt
                                (msg.arg1), Toast.LENGTH_SHORT);
                        mView.get().showError(UniBusinessErrorTip.getErrorTipInt
                                (msg.arg1));
                    }
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {

            @Override
            public void doTask() throws BusinessException {

                List<UniAlarmMessageInfo> messages;
                // Queries the view's full time range with both ids at -1, so the fetch is not
                // anchored to any cached message.
                messages = queryMessages(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(),
                        mView.get().getDeviceId(), mView.get().getChannelId(), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.getNewRequestTime(TimeUtils.stringToDate(mView.get().getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()), -1, -1);

                // Only a non-empty page is saved; removeMessages with -1 marks its first row as
                // head and its last as tail.
                if (messages != null && !messages.isEmpty()) {
                    //标记消息段
                    //Mark message segment
                    removeMessages(messages, AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), -1);
                }

                List<Long> unreadIds = new ArrayList<>();
                String messageIds = AppContext.getMessageProvider().getReadMessageRecord();
                // The read record is used only if it contains "read". Its first "::"-separated
                // token is parsed as an id, so "42::read" marks id 42 as read. A non-numeric token
                // makes Long.valueOf throw NumberFormatException.
                if (messageIds != null && messageIds.length() > 0 && messageIds.contains("read")) {

                    String messageId = messageIds.split("::")[0];
                    unreadIds.add(Long.valueOf(messageId));
                    repository.markAsRead(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), unreadIds);
                }

                // The list shown comes from queryRecords over the view's range. Unlike
                // refreshAlarms, the delivered rows are posted without fillMessageInfo.
                repository.queryRecords(AlarmQueryType.toChildType(mView.get().getChildType()).ordinal(), mView.get().getDeviceId()
                        , mView.get().getChannelId(), mView.get().getStartTime(), mView.get().getEndTime(), new Subscriber<List<UniAlarmMessageInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (businessHandler != null) {
                                    businessHandler.obtainMessage(2).sendToTarget();
                                }
                            }

                            @Override
                            public void onNext(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {

                                if (businessHandler == null) {
                                    return;
                                }

                                // An empty or null result is reported as failure code 4003 so that
                                // the handler shows the empty view instead of an empty list.
                                if (uniAlarmMessageInfos == null || uniAlarmMessageInfos.isEmpty()) {
                                    businessHandler.obtainMessage(2, 4003, 4003, uniAlarmMessageInfos).sendToTarget();
                                } else {
                                    businessHandler.obtainMessage(1, 0, 0,
                                            uniAlarmMessageInfos).sendToTarget();
                                }
                            }
                        });

            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
