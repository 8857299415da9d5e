/*
 * Drives the message center list by merging the latest cloud alarm message per device channel with
 * local push records, keeping badge and unread state in MessageBadgeManager current, and handling
 * clicks, deletes and tab changes. initAllMessage starts two loads: a batched fetch of cloud
 * messages on ThreadPool and a reload of push center summaries through businessHandler. A
 * CountDownLatch shared in loadLatch lets a waiter end the refreshing state once both report or 20
 * seconds pass. The batched fetch walks the device list up to ten devices at a time using the
 * shared deviceIndex and pendingIds. bindAdapter must be called before any click, delete or tablet
 * reselection, since those read adapter.
 */
package alarm.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.messagemodulephone.p_center.ProgressDialogFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.db.PushMsgHolder;

import app.message.badge.MessageBadgeManager;
import messagehelper.AlarmMessageFlagHelper;
import app.message.mvp.DeviceListPresenter;
import app.message.mvp.PushCenterView;
import app.provider.ChannelMessageProvider;
import store.DeviceStore;
import resourceids.StringResources;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class MessageListPresenter<T extends PushCenterView> extends BasePresenter<T> implements DeviceListPresenter {

    /**
     * Null until bindAdapter; handleClick, handleLongClick, selectAfterDelete and the tablet
     * branch of showMessages all read it.
     */
    CommonSwipeAdapter adapter = null;
    /**
     * True from the start of initAllMessage until the latch wait ends.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private AtomicBoolean initialLoad = new AtomicBoolean(true);
    /**
     * Current tab filter, set by filterByType; 0 reloads the model's full list after each batch
     * and also updates device type flags.
     */
    private int messageType = 0;
    private boolean itemOpened = false;
    /**
     * Keys of every channel and AP in the current batch, cleared by nextBatchParams; keys left
     * after removing the returned uuids are deleted from the model.
     */
    List<String> pendingIds = new ArrayList<String>();
    /**
     * Start of the next batch in the device list; moved by nextBatchParams and put back to 0 when
     * a fetch ends or stops for an inactive view.
     */
    int deviceIndex = 0;
    protected HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap();
    ChannelMessageProvider messageModel = AppContext.getMessageProvider();

    private Activity activity;
    private RxThread rxThread = new RxThread();
    ProgressDialogFragment progressDialog;
    /**
     * Set per initAllMessage and counted down by the fetch and by the reload handler; it may be
     * null, so each countdown checks it first.
     */
    private CountDownLatch loadLatch;
    /**
     * Built once by refreshCloudMessages and reused for every later reload.
     */
    protected LCBusinessHandler businessHandler;

    public MessageListPresenter(T t, Activity activity) {
        super(t);
        this.activity = activity;
    }

    /**
     * Adds one key per channel, and per AP when containsAp is true, in the form
     * deviceId$childId$ordinal of the child type. For device D1 with channels 0 and 1 this adds
     * D1$0$ and D1$1$, each followed by the Channel ordinal.
     */
    private void addPendingIds(UniChannelLatestMessageParams info, boolean containsAp) {
        List<String> channelIds = info.getChannelIds();
        List<String> apIds = info.getApIds();

        for (int i = 0; i < channelIds.size(); i++) {
            String pendingId = info.getDeviceId() + "$"
                + channelIds.get(i) + "$"
                + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingIds.add(pendingId);
        }

        if (containsAp) {
            for (int i = 0; i < apIds.size(); i++) {
                String pendingId = info.getDeviceId() + "$"
                    + apIds.get(i) + "$"
                    + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingIds.add(pendingId);
            }
        }
    }

    private void fetchInitialMessages() {
        fetchMessages("");
    }

    /**
     * The work runs on a ThreadPool thread. The parameter messageType is what the provider queries
     * with, while the device list comes from the field of the same name. Each of the three returns
     * inside run counts loadLatch down once, so a waiting initAllMessage is released whether
     * devices exist or not.
     */
    private void fetchMessages(final String messageType){
        LogHelper.d("blue", "getAlarmMessageNew", null);

        // Without provider support nothing is queued and loadLatch is not counted down here.
        if (!AppContext.getMessageProvider().isSupported()) {
            return;
        }

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<UniDeviceInfo> deviceInfos = MessageBadgeManager.getInstance().getDevices(MessageListPresenter.this.messageType);
                // No devices: the list is shown with local pushes only.
                if (deviceInfos.size() == 0) {
                    showMessages(null);
                    mView.get().clearPush();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                    return;
                }

                boolean errorOccurred = false;
                // Each pass of this loop consumes one batch, since nextBatchParams moves
                // deviceIndex forward. A batch with no message still goes through updateMessages,
                // so its channels' rows are deleted.
                while (deviceIndex < deviceInfos.size()) {
                    LogHelper.d("blue", "mCurIndex = " + deviceIndex, null);
                    List<UniChannelLatestMessageParams> infos = nextBatchParams(deviceInfos);
                    if (infos.size() > 0) {
                        List<UniChannelLatestMessageInfo> messages;

                        try {
                            messages = AppContext.getMessageProvider().getLatestAlarmMessages(infos, messageType, 15*1000);

                            // devices of type 11 take name and password from the local device record
                            if (messages != null && messages.size() > 0) {
                                for (int i = 0; i < messages.size(); i++) {
                                    UniChannelLatestMessageInfo message = messages.get(i);
                                    Context context = AppContext.getAppProvider().getAppContext();
                                    String account = AppContext.getAccountProvider().getUsername(3);
                                    // Each message triggers its own lookup in the local device
                                    // table, keyed by the message's device id.
                                    DeviceEntity deviceEntity = DeviceDao.getInstance(context, account).getDeviceBySN(message.getDeviceId());
                                    if (null != deviceEntity && deviceEntity.getDeviceType() == 11) {
                                        message.setDeviceName(deviceEntity.getDeviceName());
                                        message.setDeviceType(11);
                                        message.setCloudPwd(deviceEntity.getCloudFreePwd());
                                    }
                                }
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                            // A BusinessException ends the whole loop, not just this batch;
                            // batches already applied stay shown and the error toast follows after
                            // the loop.
                            errorOccurred = true;
                            break;
                        }

                        if (messages == null) {
                            messages = new ArrayList<>();
                        }

                        // If the view went away mid-fetch, the batch is dropped before touching
                        // the model and deviceIndex is reset for the next fetch.
                        if (!mView.get().isViewActive()) {
                            deviceIndex = 0;
                            if (loadLatch != null) {
                                loadLatch.countDown();
                            }
                            return;
                        }

                        // Channels that returned a message keep their rows; the rest of the
                        // batch's keys are left for deletion.
                        for (UniChannelLatestMessageInfo m : messages) {
                            if(pendingIds.contains(m.getUuid())){
                                pendingIds.remove(m.getUuid());
                            }
                        }

                        updateMessages(messages);
                    }
                }

                LogHelper.d("blue", "while over", null);
                // initialLoad only flips once the whole device list has been walked or an error
                // stopped it.
                initialLoad.set(false);
                postUnreadChange();

                if (errorOccurred) {
                    mView.get().showToastInfo(StringResources.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
                    mView.get().showRefreshing();
                }

                // Reset so the next fetch starts again at the first device.
                deviceIndex = 0;
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
            }
        });
    }

    /**
     * Builds the title for a local push: the device name, plus -channelName when the push belongs
     * to a device channel (belong type 0) whose number is not -10000 and is found locally. For
     * device Cam and channel Door this gives Cam-Door; other belong types give just Cam.
     */
    private String buildDeviceChannelName(PushMsgHolder info) {
        String channelName = "";
        if (info.getmBelongType() == 0) {
            // Here the channel number must parse as an integer, since Integer.valueOf reads it.
            if (!info.getmStrChnNum().equals("-10000")) {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum
                    (info.getmDeviceId(), Integer.valueOf(info.getmStrChnNum()));
                if (channel != null) {
                    channelName = "-" + channel.getName();
                }
            }
        } else if (info.getmBelongType() == 1) {
        } else if (info.getmBelongType() == 2) {
        } else if (info.getmBelongType() == 3) {
        }
        return info.getmStrDevName() + channelName;
    }

    /**
     * builds the query parameters for the next batch of up to ten devices
     */
    private List<UniChannelLatestMessageParams> nextBatchParams(List<UniDeviceInfo> deviceInfos) {
        // Clearing here ties pendingIds to exactly one batch.
        pendingIds.clear();
        List<UniChannelLatestMessageParams> result = new ArrayList<>();
        if (deviceInfos == null) {
            return result;
        }

        int end = deviceInfos.size();
        // end is capped at deviceIndex + 10: with 23 devices, index 0 gives end 10 and index 20
        // gives end 23.
        if (this.deviceIndex + 10 <= end) {
            end = this.deviceIndex + 10;
        }

        for (int i = this.deviceIndex; i < end; i++) {
            UniDeviceInfo deviceInfo = deviceInfos.get(i);
            boolean containsAP = AppContext.getMessageProvider().isCanLinkAp(deviceInfo);
            UniChannelLatestMessageParams params =
                AppContext.getMessageProvider().buildLatestMessageParams(deviceInfo.getSnCode(), containsAP);
            result.add(params);
            addPendingIds(params, containsAP);
        }
        // Moving the index here is what lets the fetch loop end.
        this.deviceIndex = end;
        return result;
    }

    /**
     * signal empty fragment to view
     */
    private void notifyEmptyFragment() {
        // Only a tablet layout gets the event; on phones nothing is sent.
        if (AppContext.getAppProvider().isPad()) {
            Bundle bundle = new Bundle();
            bundle.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            MessageCenterEvent event = new MessageCenterEvent("message_3page_action", bundle);
            event.notifyEvent();
        }
    }

    final void hideProgressDialog() {
        // A no-op when no dialog was ever created.
        if (activity == null || progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    private void updateMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messageModel == null) {
            return;
        }

        // Stale rows are deleted before the new batch is written, using the keys nextBatchParams
        // built and the fetch loop pruned.
        messageModel.deleteMessages(pendingIds);
        messageModel.insertMessages(messages);
        // Tab 0 reloads the model's latest messages, so earlier batches stay visible; other tabs
        // replace the list with this batch alone.
        if (messageType == 0) {
            showMessages(messageModel.getLatestMessages(true, true));
        } else {
            showMessages(messages);
        }
    }

    /**
     * type receives the deleted row's position and selectIndex the view's selected tab. The list
     * is always reshown; on a tablet, equal values open row 0, a larger selectIndex opens row
     * selectIndex - 1, and a smaller one leaves the selection alone. For position 2 and selected
     * tab 5 this opens row 4; an empty adapter sends the empty-fragment event instead.
     */
    final void selectAfterDelete(List<Object> data, int type, int selectIndex) {
        mView.get().showPushList(data);
        if (!AppContext.getAppProvider().isPad()) {
            return;
        }

        if (type == selectIndex) {
            if (adapter.getCount() > 0) {
                handleClick(0);
            } else {
                notifyEmptyFragment();
            }
        } else if (selectIndex > type) {
            if (adapter.getCount() > 0) {
                handleClick(selectIndex - 1);
            } else {
                notifyEmptyFragment();
            }
        }
    }

    /**
     * Badge work runs on the calling thread. Only the view update is posted to the UI thread, and
     * it opens the first item on a tablet layout.
     */
    private void showMessages(List<UniChannelLatestMessageInfo> messages) {
        // Cloud messages come first, then local pushes for the current tab; null adds no cloud
        // messages.
        List<Object> all = new ArrayList<>();
        if (messages != null) {
            all.addAll(messages);
        }

        List<PushMsgHolder> localPushes =
            DeviceStore.getInstance().getLatestMessages(messageType);
        all.addAll(localPushes);
        MessageBadgeManager.getInstance().updateUnreadCount(all);
        if (messageType == 0) {
            MessageBadgeManager.getInstance().updateDeviceTypeFlags(all);
        }

        MessageBadgeManager.getInstance().saveList(all);
        // all is handed to the UI thread only after the badge manager has saved it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.get().showPushList(all);
                mView.get().selectTab(messageType);
                if (!AppContext.getAppProvider().isPad()) {
                    return;
                }

                if (adapter.getCount() > 0) {
                    handleClick(0);
                } else {
                    notifyEmptyFragment();
                }
            }
        });
    }

    /**
     * Sent after changes that can alter unread state: a finished fetch, a deleted row or an opened
     * channel.
     */
    final void postUnreadChange() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    final void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }

        // Requires the activity to be a FragmentActivity; the same fragment is shown again on each
        // call.
        progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Fills the list from the badge manager's cache without any network call. A missing push token
     * gives 8 (View.GONE) to showPushCount and a present one gives 0 (View.VISIBLE); setTabCount
     * follows whether local pushes exist.
     */
    @Override
    public void loadMessages() {
        mView.get().selectTab(messageType);

        List<Object> list = MessageBadgeManager.getInstance().getCachedList(messageType);

        // A copy, so the view does not hold the cached list object itself.
        List<Object> items = new ArrayList<>();
        items.addAll(list);
        mView.get().showPushList(items);

        String cannelName = AppContext.getMessageProvider().getPushToken(activity);
        if (TextUtils.isEmpty(cannelName)) {
            mView.get().showPushCount(8);
        } else {
            mView.get().showPushCount(0);
        }

        if (!hasLocalMessages()) {
            mView.get().setTabCount(8);
        } else {
            mView.get().setTabCount(0);
        }
    }

    public void clearMessages() {
        mView.get().showPushList(new ArrayList<>());
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows progress and refetches with message type "01"; the badge manager's mark runs right
     * away, before the fetch on ThreadPool finishes.
     */
    @Override
    public void markAllRead() {
        mView.get().showProgressDialog();
        fetchMessages("01");
        MessageBadgeManager.getInstance().markAllRead();
    }

    public boolean hasLocalMessages() {
        return DeviceStore.getInstance().hasMessages();
    }

    /**
     * Builds five placeholder entries with time 0, one per message type, keyed by the type's enum
     * name; CloudAlbum gets no title.
     */
    public HashMap<String, UniPushCenterMessageInfo> buildPushCenterMap() {

        HashMap<String, UniPushCenterMessageInfo> infos = new HashMap<>();

        Context context = AppContext.getAppProvider().getAppContext();
        for (int i = 0; i < 5; i++) {

            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0);

            switch (i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = context.getString(StringResources.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = context.getString(StringResources.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = context.getString(StringResources.message_message_videomsg);
                    break;
                case 3:
                    info.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
                case 4:
                    info.mMsgType = UniMessageInfo.MsgType.FaultOperateMessage;
                    info.mTitle = context.getString(StringResources.break_msg);
                    break;
            }

            infos.put(info.mMsgType.name(), info);
        }
        return infos;
    }

    /**
     * Replaces pushCenterInfos with fresh placeholders, then for every returned entry decides a
     * new-message flag, stores or clears it, and updates the view's item. An id of 0 always means
     * no flag; otherwise AlarmMessageFlagHelper checks the id for that type. Only user push,
     * system and fault entries copy their id into the map and set a badge red point; other types
     * get just the flag and view update. A null result leaves the previous map in place.
     */
    public void applyPushCenterInfo(HashMap<String, UniPushCenterMessageInfo> result) {
        if (result == null) {
            return;
        }

        pushCenterInfos = buildPushCenterMap();

        Iterator<Map.Entry<String, UniPushCenterMessageInfo>> iterator = result.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UniPushCenterMessageInfo> next = iterator.next();

            UniPushCenterMessageInfo info = next.getValue();
            boolean showFlag = false;
            if (0 != info.getId()) {
                LogHelper.d("blue", "parsePushCenterInfo info.getId() = " + info.getId(), null);
                LogHelper.d("blue", "info.mMsgType.name() = " + info.mMsgType.name(), null);
                showFlag = AlarmMessageFlagHelper.isNewMessage(info.mMsgType.name(),
                    info.getId(), AppContext.getAppProvider().getAppContext());
            }

            if (showFlag) {
                AlarmMessageFlagHelper.setMessageFlag(info.mMsgType);
            } else {
                AlarmMessageFlagHelper.clearMessageFlag(info.mMsgType);
            }

            mView.get().updatePushItem(info, showFlag);

            switch (info.mMsgType) {
                case UserPushMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.UserPushMessage.name()).setId(info.getId());
                    MessageBadgeManager.getInstance().setPersonalMessageRedPoint(showFlag);
                    break;
                case SystemMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.SystemMessage.name()).setId(info.getId());
                    MessageBadgeManager.getInstance().setSystemMessageRedPoint(showFlag);
                    break;
                case FaultOperateMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.FaultOperateMessage.name()).setId(info.getId());
                    MessageBadgeManager.getInstance().setBreakMessageRedPoint(showFlag);
                    break;
            }
        }
    }

    /**
     * Without provider support it shows local pushes only and no latch is made. Otherwise the
     * latch is published in loadLatch before either load starts, so both loads find it when they
     * count down.
     */
    @Override
    public void initAllMessage() {
        AppContext.getAppProvider().setDisplayMode(messageType);
        if (!AppContext.getMessageProvider().isSupported()) {
            showMessages(null);
            mView.get().showRefreshing();
            return;
        }

        refreshing.set(true);
        // isSupported() was already true at this point, so count is always 2: one for fetchMessages and one
        // for the clearDevices handler.
        int count = 1;
        if (AppContext.getMessageProvider().isSupported()) {
            count = count + 1;
        }
        final CountDownLatch latch = new CountDownLatch(count);
        loadLatch = latch;

        if (rxThread == null) {
            return;
        }

        rxThread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                try {
                    // Whether both loads counted down or 20 seconds ran out, the same steps
                    // follow.
                    latch.await(20, TimeUnit.SECONDS);
                    refreshing.set(false);
                    mView.get().clearPush();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Only clears loadLatch if no later initAllMessage has replaced it, so a newer
                    // load keeps its latch.
                    if (loadLatch == latch) {
                        loadLatch = null;
                    }
                }
            }
        });

        fetchInitialMessages();
        refreshCloudMessages();
    }

    /**
     * Collects devices of type 2 that have local pushes of tab 3; the HashSet means one lookup per
     * UID, so each device appears once, in no set order.
     */
    @Override
    public List<Device> getCancelList() {
        List<Device> devices = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        List<PushMsgHolder> holders = DeviceStore.getInstance().getLatestMessages(3);
        for (int i = 0; i < holders.size(); i++) {
            set.add(holders.get(i).getmStrUID());
        }

        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String uid = iterator.next();
            Device device = DeviceManager.instance().getDeviceByUID(uid);
            if (device != null && device.getType() == 2) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * The argument must be a Device or null. A result count of 0 is shown as success and any other
     * count as failure, after the progress dialog is hidden.
     */
    @Override
    public void cancelAlarm(Object o) {
        Device device = (Device) o;

        showLoadingDialog();

        if (device != null) {
            CancelMessageAlarm task = new CancelMessageAlarm(device,
                new CancelMessageAlarm.OnCancelMessageAlarmListener() {
                    @Override
                    public void onCancelMessageAlarmResult(int number) {
                        hideProgressDialog();
                        if (number == 0) {
                            mView.get().showToastInfo(StringResources.alarmbox_message_cancel_alarm_success, AppDefine.TOAST_COMPLETE_CODE);
                        } else {
                            mView.get().showToastInfo(StringResources.alarmbox_message_cancel_alarm_failed, Toast.LENGTH_SHORT);
                        }
                    }
                });
            task.execute();
        }
    }

    @Override
    public void reloadAfterAccountChange() {
        // Lists are cleared before the cached list is read back for the current tab.
        MessageBadgeManager.getInstance().clearLists();
        mView.get().selectTab(messageType);
        mView.get().showPushList(MessageBadgeManager.getInstance().getCachedList(messageType));
        // Each red point maps to VISIBLE or GONE: personal to showUnreadCount, system to
        // showTotalCount, fault to showTabIndex.
        mView.get().showUnreadCount(MessageBadgeManager.getInstance().hasPersonalMessageRedPoint() ? View.VISIBLE : View.GONE);
        mView.get().showTotalCount(MessageBadgeManager.getInstance().hasSystemMessageRedPoint() ? View.VISIBLE : View.GONE);
        mView.get().showTabIndex(MessageBadgeManager.getInstance().hasBreakMessageRedPoint() ? View.VISIBLE : View.GONE);

        String cannelName = AppContext.getMessageProvider().getPushToken(activity);
        if (TextUtils.isEmpty(cannelName)) {
            mView.get().showPushCount(8);
        } else {
            mView.get().showPushCount(0);
        }

        if (!hasLocalMessages()) {
            mView.get().setTabCount(8);
        } else {
            mView.get().setTabCount(0);
        }

        // Takes the map from the badge manager instead of building placeholders.
        pushCenterInfos = MessageBadgeManager.getInstance().getPushCenterInfos();
    }

    @Override
    public void refreshCloudMessages() {

        // The handler is bound to the looper of the first caller and reused, so later calls reply
        // on that same thread.
        if (businessHandler == null) {
            businessHandler = new LCBusinessHandler(activity, Looper.myLooper()) {

                @Override
                public void handleBusiness(Message msg) {

                    // An inactive view returns before the countdown, leaving the latch wait to end
                    // by its timeout.
                    if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
                        return;
                    }

                    // Only what 1 with arg1 0 applies the result; the tab point event and the
                    // countdown happen for every reply that reaches here.
                    if (1 == msg.what && 0 == (msg.arg1)) {
                        HashMap<String, UniPushCenterMessageInfo> result 
                                = (HashMap<String, UniPushCenterMessageInfo>) msg.obj;
                        applyPushCenterInfo(result);
                    }
                    MessageCenterEvent event = new MessageCenterEvent("messag_tab_point_action");
                    event.notifyEvent();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            };
        }

        messageModel.reload(businessHandler);
    }

    @Override
    public void handleLongClick(int position) {
        LogHelper.d("blue", "position = " + position, null);
        LogHelper.d("blue", "selected position = " + mView.get().getSelectedTab(), null);

        // Cloud channel rows go through a confirmation and a network request via
        // DeleteConfirmListener; any other row is cast to a local PushMsgHolder and removed from
        // the device store directly.
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) adapter.getItem
                    (position);
            if (info == null) {
                return;
            }

            // Items of a device shared to this account cannot be deleted from here.
            if (AppContext.getMessageProvider().isSharedDevice(info.getDeviceId())) {
                return;
            }

            new CommonAlertDialog.Builder(activity)
                .setMessage(StringResources.message_msg_del_confirm)
                .setPositiveButton(StringResources.mobile_common_confirm,
                    new DeleteConfirmListener(this, info, position))
                .setNegativeButton(StringResources.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        } else {
            final PushMsgHolder pushHolder = (PushMsgHolder) adapter.getItem(position);
            new CommonAlertDialog.Builder(activity)
                .setMessage(StringResources.message_msg_del_confirm)
                .setPositiveButton(StringResources.mobile_common_confirm,
                    new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The row is removed from the store by UID and channel number before
                            // it leaves the adapter data.
                            DeviceStore.getInstance().deleteChannelMessages(pushHolder.mStrUID, pushHolder.mStrChnNum);
                            adapter.getData().remove(pushHolder);
                            // Same reselection rule as the cloud path, with the long-pressed
                            // position as type.
                            selectAfterDelete(adapter.getData(), position, mView.get().getSelectedTab());
                            MessageBadgeManager.getInstance().refreshLocalPushCount();
                        }
                    })
                .setNegativeButton(StringResources.mobile_common_cancel, null)
                .setCancelable(false)
                .show();

        }
    }

    /**
     * Switches tab: the view is emptied, the display mode set, and the cached list for that type
     * shown and saved back as the current list. No fetch starts here.
     */
    @Override
    public void filterByType(int type) {
        messageType = type;
        clearMessages();

        AppContext.getAppProvider().setDisplayMode(type);
        List<Object> list = MessageBadgeManager.getInstance().getCachedList(type);
        mView.get().showPushList(list);
        MessageBadgeManager.getInstance().saveList(list);
    }

    /**
     * position indexes the adapter, which bindAdapter must have set. Cloud rows clear the device's
     * unread state in the model and badge manager and post an unread change; local pushes are
     * marked read in the store and the local count is refreshed.
     */
    @Override
    public void handleClick(int position) {

        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) adapter.getItem(position);

            mView.get().showLatestChannel(info);
            mView.get().showPage(position);
            messageModel.clearDevice(info.getUuid());
            postUnreadChange();
            itemOpened = true;
            MessageBadgeManager.getInstance().onChannelOpened(info);
            // Redraws the rows after the badge manager change.
            adapter.notifyDataSetChanged();
        } else {
            PushMsgHolder info = (PushMsgHolder) adapter.getItem(position);
            DeviceStore.getInstance().markChannelRead(info.getmStrUID(), info.getmStrChnNum());
            mView.get().showPushItem(info.getmStrUID(), info.getmStrChnNum(), buildDeviceChannelName(info));
            mView.get().showPage(position);

            MessageBadgeManager.getInstance().refreshLocalPushCount();
        }
    }
}
