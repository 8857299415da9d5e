/*
 * Shows the alarm or push message history of one device in a pull-to-refresh list, and opens
 * playback when a row is tapped. initPresenter creates the AlarmMessagePresenter, and initView
 * binds the refresh layout, the list, the empty view and the new-message banner. initData then
 * gives the arguments to the presenter, builds the adapter and loads the first page. The
 * presenter's isCloudDevice flag picks the mode: cloud mode holds UniAlarmMessageInfo rows paged
 * by id, and the other mode holds PushMsgHolder rows paged by date-time. Results come back through
 * the MessageListView callbacks, and matching cloud pushes raise a counter shown in a banner until
 * a refresh.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.messagemodule.adapter.HistoryMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.db.PushMsgHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import store.DeviceStore;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import app.message.mvp.MessageListView;

import alarm.message.AlarmMessagePresenter;

import router.RouteNavigator;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HistoryMessageFragment extends BaseMvpFragment implements MessageListView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private AlarmMessagePresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private View topView;
    private HistoryMessageAdapter adapter;

    /**
     * Number of matching cloud pushes received since the last reset; it fills the banner text and
     * is set back to zero by a pull-down refresh or a banner tap.
     */
    private int newMsgNum;
    private TextView newMsgNumView;
    private SwipeRecyclerView recyclerView;
    private View unknownNewLayout;

    public HistoryMessageFragment() {
    }

    public static HistoryMessageFragment newInstance(Bundle bundle) {
        HistoryMessageFragment fragment = new HistoryMessageFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Sets the read flag on the local row, redraws that row, then records the read state in
     * DeviceStore by message id. The row at position must be a PushMsgHolder, or the cast throws
     * ClassCastException.
     */
    private void markPushMessageRead(int position) {
        PushMsgHolder pushMsgHolder = (PushMsgHolder)adapter.getData(position);
        pushMsgHolder.setmMsgRead(true);
        adapter.notifyItemChanged(position);
        DeviceStore.getInstance().markRead(pushMsgHolder.getmMessageID());
    }

    private void showEmptyView() {
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the channel found by device id and child id exists and reports the
     * "NCMT" ability. A null message gives false, and a child id that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    private boolean checkChannelNCMTAbility(UniAlarmMessageInfo alarmMsgInfo) {
        boolean hasNCMTAbility = false;
        if (alarmMsgInfo != null) {
            ChannelEntity channelEntity =
                    ChannelDao.getInstance(mContext, AppContext.getAccountProvider().getUsername(3))
                            .getChannelBySNAndNum(alarmMsgInfo.getDeviceId(), Integer.parseInt(alarmMsgInfo.getChildId()));
            if (channelEntity != null && channelEntity.hasAbility("NCMT")) {
                hasNCMTAbility = true;
            }
            LogUtil.i("V1.99.100", "HistoryMessageFragment checkChannelNCMTAbility channelId: " + alarmMsgInfo.getChildId() + " ,hasNCMTAbility: " + hasNCMTAbility);
            return hasNCMTAbility;
        }
        return false;
    }

    /**
     * Counts a push only when it is a cloud message for the same device serial and channel that
     * the presenter holds, and that device's cloud record is present with a type other than 19.
     * Each match adds one and shows the banner.
     */
    private void onCloudMessageReceived(PushMsgHolder pushMsgHolder) {
        if (pushMsgHolder.ismIsCloud()) {
            LogUtil.d("blue", "cloud receive msg, deviceId = " + pushMsgHolder.getmStrUID() + ", channelNum = " + pushMsgHolder.getmStrChnNum());
            if (presenter.getDevSN().equals(pushMsgHolder.getmStrUID()) && presenter.getChannelNum().equals(pushMsgHolder.getmStrChnNum())) {
                if (presenter.getDevice() != null && presenter.getDevice().getCloudDevice() != null) {
                    if (presenter.getDevice().getCloudDevice().getDeviceType() != 19) {
                        newMsgNum++;
                        LogUtil.d("blue", "cloud mNewMsgNum = " + newMsgNum);
                        updateNewMsgView(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Hides the banner before zeroing the count, so the text written during the hide still carries
     * the old count, but it is never visible.
     */
    private void resetNewMsgCount() {
        updateNewMsgView(View.GONE);
        newMsgNum = 0;
    }

    /**
     * Starts a refresh 200 ms later by calling autoRefresh, which in SmartRefreshLayout runs
     * onRefresh and so a full reload. The inner null check covers the view being torn down by
     * unInitView during the delay.
     */
    private void finishRefreshDelayed() {
        if (null != refreshLayout) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != refreshLayout) {
                        refreshLayout.autoRefresh();
                    }
                }
            }, 200);
        }
    }

    /**
     * Uses the date-time of the last row as the paging cursor for searchPushMessages. If the last
     * object is not a PushMsgHolder, nothing is requested.
     */
    private void loadPageBeforeLastItem() {
        Object object = adapter.getData(adapter.getDataSize() - 1);
        if (object != null && object instanceof PushMsgHolder) {
            String lastDateTime = ((PushMsgHolder)object).getmStrDateTime();
            presenter.searchPushMessages(lastDateTime);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down clears the banner and its count before reloading, so the banner does not
        // outlive the reload.
        resetNewMsgCount();
        loadMessages();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter's cloud flag is fixed into the adapter here, which is why initData hands
        // the arguments to the presenter first.
        adapter = new HistoryMessageAdapter(mContext, LayoutRes.message_module_listitem_alarm_msg, presenter.isCloudDevice());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes2.shape_divier_line));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dispatch depends on the runtime type of the row. Alarm rows open playback and
                // are marked read through the message provider; push rows open the push viewer and
                // are marked read in DeviceStore. Any other type is ignored.
                if (adapter.getData(position) instanceof UniAlarmMessageInfo) {
                    openAlarmPlayback(position);
                    markAlarmMessageRead(position);
                } else if (adapter.getData(position) instanceof PushMsgHolder) {
                    openPushMessage(position);
                    markPushMessageRead(position);
                }
            }
        });
    }

    private void openAlarmPlayback(int index) {
        UniAlarmMessageInfo item = (UniAlarmMessageInfo)adapter.getData(index);
        // Channels with the NCMT ability return here without navigating, but the click handler
        // still marks the message read afterwards.
        if (checkChannelNCMTAbility(item)) {
            return;
        }

        // Eleven fields joined with "::" form the msg extra. The child id fills both the third and
        // sixth slots and the middle slots are constants, so inserting or reordering a field
        // shifts every later slot.
        String sb = item.getName() + "::" +
                AppContext.getDeviceService().getDeviceName(item.getDeviceId()) + "::" +
                item.getChildId() + "::" +
                item.getAlarmMessageType() + "::" +
                item.getTimeStr() + "::" +
                item.getChildId() + "::" +
                2 + "::" +
                0 + "::" +
                0 + "::" +
                true + "::" +
                item.getPreRecordTime();
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", sb)
                .withLong("alarmTime", item.getTime())
                .withString("childId", item.getChildId())
                .withString("devSN", item.getDeviceId())
                .withBoolean("from_message_playback_view", true)
                .withInt("deviceType",
                        AppContext.getDeviceService().isSmartDevice(item.getDeviceId()) ? 1 : 0)
                .navigate();
    }

    private void loadMessages() {
        if (presenter.isCloudDevice()) {
            // The first row's id seeds the cloud query, and a missing or empty adapter gives -1.
            // For example, an empty list sends -1, while a list headed by id 512 sends 512.
            long largestId = (adapter == null || adapter.getDataSize() <= 0)
                    ? -1
                    : ((UniAlarmMessageInfo) adapter.getData(0)).getId();
            presenter.loadOlderAlarmMessages(largestId);
        } else {
            presenter.loadPushMessages();
        }
    }

    private void openPushMessage(int index) {
        PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getData(index);
        String parseMsg = pushMsgHolder.getmParseMsg();
        Bundle args = new Bundle();
        args.putString("msg", parseMsg);
        args.putInt("pushType", 0);
        // Fields from the tapped PushMsgHolder and the presenter's alarm day go into one bundle,
        // with pushType fixed at 0.
        args.putSerializable("alarmDay", presenter.getAlarmTime());
        args.putString("uid", pushMsgHolder.getmStrUID());
        args.putString("channelNum", pushMsgHolder.getmStrChnNum());
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withBundle(args)
                .navigate();
    }

    private void loadInitialData() {
        // Cloud mode starts from locally stored alarm messages and the other mode from the
        // presenter's push load; later reloads go through loadMessages instead.
        if (presenter.isCloudDevice()) {
            presenter.loadLocalAlarmMessages();
        } else {
            presenter.loadPushMessages();
        }
    }

    private void markAlarmMessageRead(int position) {
        // Marks the row read locally first so it redraws at once, then sends a one-id list to the
        // message provider with a first argument of 0.
        UniAlarmMessageInfo item = (UniAlarmMessageInfo) adapter.getData(position);
        item.setReadType(UniMessageInfo.ReadType.Readed);
        adapter.notifyItemChanged(position);
        List<Long> ids = new ArrayList<>();
        ids.add(item.getId());
        AppContext.getMessageProvider().markAsRead(0, ids);
    }

    private void initNewMsgViews(View rootView) {
        newMsgNumView = (TextView) rootView.findViewById(IdRes2.unknow_message_num);
        unknownNewLayout = rootView.findViewById(IdRes2.unknow_new_layout);
        // The banner and its dismiss button share onClick, which tells them apart by view id.
        rootView.findViewById(IdRes2.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    private void initRefreshViews(View rootView) {
        topView = rootView.findViewById(IdRes2.top_view);
        // The list itself sits under the refresh_layout id, while the SmartRefreshLayout is
        // message_module_srl.
        recyclerView = (SwipeRecyclerView) rootView.findViewById(IdRes2.refresh_layout);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(IdRes2.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        // Auto load-more is off but load-more stays on, so onLoadMore fires only when the user
        // pulls up past the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void updateNewMsgView(int visibility) {
        // Returns early when the activity is gone or finishing, because getString needs the
        // fragment attached.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (newMsgNumView != null) {
            // The format string receives the current count; for example, three matching pushes
            // give the text with 3 filled in.
            String newMsgMsg = String.format(getString(StringResources.message_message_list_newmsgandclickedupdate), newMsgNum);
            newMsgNumView.setText(newMsgMsg);
        }

        if (unknownNewLayout != null) {
            unknownNewLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the banner clears the count and schedules the delayed auto refresh. Dismiss only
        // hides the banner and keeps the count, so with 2 counted, dismissing and then receiving
        // one more shows the banner again reading 3.
        if (id == IdRes2.unknow_new_layout) {
            resetNewMsgCount();
            finishRefreshDelayed();
        } else if (id == IdRes2.dissmiss) {
            unknownNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) makes the window background fully transparent in dark style; otherwise
        // a rounded white shape is set. Both branches need the fragment attached to its activity.
        if (AppContext.getAppProvider().isDarkStyle()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } else {
            getActivity().getWindow().setBackgroundDrawable(getContext().getDrawable(DrawableRes2.shape_corner_up_white_15dp));
        }
        return inflater.inflate(LayoutRes.message_module_history_message_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached and view references dropped before the base class destroys the
        // view.
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only message-center receive events are handled, and the holder is read from the event
        // bundle under "msgHolder".
        if (event instanceof MessageCenterEvent && "message_center_receive_action".equals(event.getCode())) {
            onCloudMessageReceived((PushMsgHolder) (((MessageCenterEvent) event).getBundle().getSerializable("msgHolder")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In cloud mode each resume empties the adapter, so rows come back only when a presenter
        // callback fills it again.
        if (adapter != null && presenter.isCloudDevice()) {
            adapter.clearDatas();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // topView serves as the loading indicator, and calls after unInitView are ignored.
        if (null == topView) return;
        if (loading) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearList() {
        if (null != refreshLayout) {
            // Ends the pull-down refresh animation only; adapter data is left as it is.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void appendList(List<Object> list) {
        // Ends any load-more animation first. A non-empty result is cleared in and then set with
        // refreshDatas in cloud mode, or set with refreshDatas directly otherwise. An empty or
        // null result shows the empty view but keeps existing rows.
        showEmpty();
        if (null != list && list.size() > 0) {
            hideEmptyView();
            if(adapter != null && presenter.isCloudDevice()){
                adapter.clearDatas();
            }
            if (null != adapter) {
                adapter.refreshDatas(list);
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void replaceList(List<Object> list) {
        if (null != list && list.size() > 0) {
            adapter.refreshDatas(list);
        } else {
            showEmptyView();
        }
        // A delayed auto refresh is scheduled whether or not rows arrived, which runs onRefresh
        // and another load.
        finishRefreshDelayed();
    }

    @Override
    public void insertList(List<Object> list) {
        // Works like appendList, except it ends the refresh animation instead of load-more.
        clearList();
        if (null != list && list.size() > 0) {
            hideEmptyView();
            if(adapter != null && presenter.isCloudDevice()){
                adapter.clearDatas();
            }
            if (null != adapter) {
                adapter.refreshDatas(list);
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showFirstPage(List<Object> list) {
        showEmpty();
        if (null != list && list.size() > 0) {
            hideEmptyView();
            if(adapter != null && presenter.isCloudDevice()){
                adapter.clearDatas();
            }
            if (null != adapter) {
                // Uses appendDatas rather than refreshDatas, and an empty or null page leaves the
                // empty view unchanged.
                adapter.appendDatas(list);
            }
        }
    }

    public void unInitView() {
        // Nulls the view fields and unhooks the refresh layout listeners, so no callback reaches
        // this fragment after its view is gone. A pending delayed task then finds refreshLayout
        // null and does nothing.
        emptyView = null;
        topView = null;
        recyclerView = null;
        adapter = null;

        if (null != refreshLayout) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnLoadMoreListener(null);
        }

        refreshLayout = null;

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // In cloud mode the last row anchors loadAlarmMessagesAround. With no rows nothing is
        // requested, and the load-more animation is not ended here.
        if (presenter.isCloudDevice()) {
            if (adapter != null && adapter.getDataSize() > 0) {
                UniAlarmMessageInfo smallestAlarmInfo =
                        (UniAlarmMessageInfo) adapter.getData(adapter.getDataSize() - 1);
                presenter.loadAlarmMessagesAround(smallestAlarmInfo);
            }
        } else {
            loadPageBeforeLastItem();
        }
    }

    private void hideEmptyView() {
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshList() {
        // Ends load-more and shows the empty view without touching adapter rows.
        showEmpty();
        showEmptyView();
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // The presenter gets the arguments before the adapter is built and the first load runs,
        // since both read presenter.isCloudDevice(). initView must already have set recyclerView.
        presenter.dispatchBundleData(args);
        initRecyclerView();
        loadInitialData();
    }

    @Override
    protected void initPresenter() {
        presenter = new AlarmMessagePresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        initRefreshViews(rootView);
        emptyView = rootView.findViewById(IdRes2.empty_message_lv);
        initNewMsgViews(rootView);
    }

    @Override
    public void showEmpty() {
        if (null != refreshLayout) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int getListSize() {
        // Returns 0 when there is no adapter, so callers can still ask after unInitView.
        if (adapter != null && adapter.getDataSize() > 0) {
            return adapter.getDataSize();
        }
        return 0;
    }

    @Override
    public void scrollToTop() {
        // Ends the refresh animation and shows the empty view; no scrolling is done here.
        clearList();
        showEmptyView();
    }
}
