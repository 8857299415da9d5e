/*
 * Lists one channel's alarms for a presenter that drives the screen through the AlarmListView
 * callbacks. The presenter reads the device, channel, child type and time window from the getters,
 * and answers with showMessages, showEmpty, showError or onMessagesDeleted. The getters return
 * values set in onCreateView and are null or zero before it runs. Single and bulk deletes both go
 * through a confirmation dialog and then the presenter; afterwards the shown list is trimmed
 * locally by id rather than reloaded. The progress dialog opened for the first load is closed by
 * showMessages, showError or showToastInfo.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.messagemodule.adapter.HistoryMessageAdapter;
import com.mm.android.messagemodulephone.p_detail.GateMessageDetailActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.message.AlarmMessageListPresenter;
import app.message.mvp.AlarmListPresenter;
import app.message.mvp.AlarmListView;
import router.RouteNavigator;
import sdk.AppContext;

/**
 * The alarm history of one cloud channel (or alarm part), opened from a row of the alarm tab: its
 * alarms of the last {@link #DAYS} days, newest first. A tap opens the alarm's clip (with the
 * channels linked to the alarm; an alarm hub's alarm opens its detail), a long press deletes one
 * alarm, the title's right button deletes them all; pull to refresh asks the cloud again, load
 * more shows what is cached.
 */
public class AlarmMessageFragment<T extends AlarmListPresenter> extends BaseMvpFragment<T>
        implements AlarmListView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Argument keys read in onCreateView; a missing key falls back to the defaults given there.
     */
    public static final String KEY_CHILD_ID = "key_child_id";
    public static final String KEY_DEVICE_ID = "key_device_id";
    public static final String KEY_CHANNEL_NAME = "key_channel_name";
    /** The child type (UniChannelLatestMessageInfo.ChildType name) and the cloud device type. */
    public static final String KEY_CHILD_TYPE = "deviceType";
    public static final String KEY_CLOUD_DEVICE_TYPE = "cloudDeviceType";

    /** How many days back the history reaches. */
    private static final int DAYS = 30;
    /**
     * Format of startTime and endTime as the presenter receives them; it has no milliseconds, so
     * those left in the Calendar drop out.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String deviceId;
    private String channelId;
    private String channelName;
    private String childType;
    private int cloudDeviceType;
    /**
     * Inclusive bounds of the window, computed once per view creation, so a screen left open past
     * midnight keeps the old window until its view is recreated.
     */
    private String startTime;
    private String endTime;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Holds rows of any type; code that needs alarms filters them with instanceof.
     */
    private HistoryMessageAdapter adapter;

    /**
     * The bundle becomes the fragment's arguments, so it survives recreation; a null bundle is
     * read as empty in onCreateView.
     */
    public static AlarmMessageFragment newInstance(Bundle args) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults: empty device id and name, channel "0", the Channel child type and cloud device
        // type 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        deviceId = args.getString(KEY_DEVICE_ID, "");
        channelId = args.getString(KEY_CHILD_ID, "0");
        channelName = args.getString(KEY_CHANNEL_NAME, "");
        String type = args.getString(KEY_CHILD_TYPE);
        childType = type != null ? type : UniChannelLatestMessageInfo.ChildType.Channel.name();
        cloudDeviceType = args.getInt(KEY_CLOUD_DEVICE_TYPE, 0);
        // endTime is today at 23:59:59; going back DAYS - 1 = 29 days and setting 00:00:00 gives
        // startTime, so the window covers 30 whole calendar days including today, e.g. opened on
        // day 30 of a month it starts at 00:00:00 on day 1.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endTime = TimeUtils.date2String(cal.getTime(), TIME_FORMAT);
        cal.add(Calendar.DATE, -(DAYS - 1));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startTime = TimeUtils.date2String(cal.getTime(), TIME_FORMAT);
        return inflater.inflate(R.layout.message_module_history_message_layout, container, false);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked: T is erased, so a mismatched T would fail only where mPresenter
        // is used as that type.
        mPresenter = (T) new AlarmMessageListPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.empty_message_lv);
        refreshLayout = view.findViewById(R.id.message_module_srl);
        recyclerView = view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull down runs onRefresh and pull up runs onLoadMore, each of which only hands over to
        // the presenter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        adapter = new HistoryMessageAdapter(getActivity(), R.layout.message_module_listitem_alarm_msg, true);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows that are not UniAlarmMessageInfo match neither branch and are ignored.
                Object item = adapter.getData(position);
                if (item instanceof UniAlarmMessageInfo && cloudDeviceType == 11) {
                    // an alarm hub's alarm has no clip: its detail names the hub, the area and the accessories
                    startActivity(new android.content.Intent(getActivity(), GateMessageDetailActivity.class)
                            .putExtra("cloudMessage", (UniAlarmMessageInfo) item));
                } else if (item instanceof UniAlarmMessageInfo) {
                    mPresenter.deleteAlarm((UniAlarmMessageInfo) item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new LongPressListener());
        // The dialog stays open until showMessages, showError or showToastInfo closes it.
        showProgressDialog();
        mPresenter.markAlarmsRead();
    }

    /** The title's right button: every alarm of the range goes, after a confirmation. */
    public void confirmDeleteAll() {
        // With no rows there is nothing to delete, so no dialog opens; a null adapter means
        // initData has not run yet.
        if (adapter == null || adapter.getDataSize() == 0) {
            return;
        }
        confirm(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both deletion paths use this one presenter call: true with no list here, false
                // with a one-alarm list in confirmDelete.
                mPresenter.onAlarmListLoaded(true, null);
            }
        });
    }

    private void confirmDelete(final UniAlarmMessageInfo alarm) {
        confirm(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<UniAlarmMessageInfo> list = new ArrayList<>();
                list.add(alarm);
                mPresenter.onAlarmListLoaded(false, list);
            }
        });
    }

    /**
     * Cancel has no listener, so it only closes the dialog; onOk runs only on confirm.
     */
    private void confirm(DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.common_confirm, onOk)
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        mPresenter.refreshAlarms();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        mPresenter.loadMoreAlarms();
    }

    // ---- AlarmListView ----

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /** In DMSS mode the play screen takes the alarm by event instead of being opened. */
    @Override
    public boolean shouldPostClickEvent() {
        return AppContext.getPreferenceProvider().isDmssMode();
    }

    @Override
    public String getDeviceName() {
        return channelName;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getChildType() {
        return childType;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public int getCloudDeviceType() {
        return cloudDeviceType;
    }

    @Override
    public void showMessages(List<UniAlarmMessageInfo> alarmList) {
        // Every result stops the pull-to-refresh spinner and closes the first-load dialog, even
        // when the list is not ready for data.
        hideProgressDialog();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Before initData the adapter does not exist, so data arriving then is dropped.
        if (adapter == null) {
            return;
        }
        // The list replaces all rows; the empty view shows exactly when no row remains.
        adapter.refreshDatas(alarmList);
        emptyView.setVisibility(adapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        // An empty result takes the same path, so the spinner stops and the empty view shows.
        showMessages(new ArrayList<UniAlarmMessageInfo>());
    }

    @Override
    public void showError(int stringId) {
        hideProgressDialog();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Rows already shown stay on error; only an empty list shows the empty view, and only once
        // the adapter exists.
        if (adapter != null && adapter.getDataSize() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<UniAlarmMessageInfo> getDisplayedMessages() {
        // A new list, so callers can change it without touching the adapter's rows; rows of other
        // types are left out.
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        if (adapter != null) {
            for (Object item : adapter.getDatas()) {
                if (item instanceof UniAlarmMessageInfo) {
                    list.add((UniAlarmMessageInfo) item);
                }
            }
        }
        return list;
    }

    /** The alarms are gone from the cloud: off the list too, and the alarm tab reloads them from the cloud when shown again. */
    @Override
    public void onMessagesDeleted(boolean deleteAll, List<UniAlarmMessageInfo> alarms) {
        // Deleting all leaves nothing; otherwise the shown alarms minus those deleted, matched by
        // id.
        List<UniAlarmMessageInfo> left = deleteAll ? new ArrayList<UniAlarmMessageInfo>() : getDisplayedMessages();
        if (!deleteAll && alarms != null) {
            for (UniAlarmMessageInfo gone : alarms) {
                // Walking backwards keeps indexes valid after a removal and drops every row
                // sharing the id, e.g. ids [5, 7, 5] with 5 deleted leave [7].
                for (int i = left.size() - 1; i >= 0; i--) {
                    if (left.get(i).getId().equals(gone.getId())) {
                        left.remove(i);
                    }
                }
            }
        }
        showMessages(left);
        new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
    }

    /** Opens the alarm's clip, with the channels linked to the alarm, and marks it read. */
    @Override
    public void showLinkedChannels(UniAlarmMessageInfo item, int[] linkChannelNums) {
        // Only an unread alarm is marked: the row changes at once and the data source gets its id
        // under the ordinal of AlarmQueryType.toChildType(childType), so opening a read alarm
        // again writes nothing.
        if (item.getReadType() != UniMessageInfo.ReadType.Readed) {
            item.setReadType(UniMessageInfo.ReadType.Readed);
            List<Long> ids = new ArrayList<>();
            ids.add(item.getId());
            mPresenter.getAlarmDataSource().markAsRead(
                    alarm.cache.AlarmQueryType.toChildType(childType).ordinal(), ids);
            // Redraws all rows, since the position of item is not known here.
            adapter.notifyDataSetChanged();
        }
        // Eleven fields joined with "::", the child id appearing twice; the order and the
        // constants are passed exactly as written.
        String msg = item.getName() + "::" + channelName + "::" + item.getChildId() + "::"
                + item.getAlarmMessageType() + "::" + item.getTimeStr() + "::" + item.getChildId() + "::"
                + 2 + "::" + 0 + "::" + 0 + "::" + true + "::" + item.getPreRecordTime();
        // The alarm time also goes separately as a long, beside the formatted time inside msg;
        // linkChannelNums goes as a Serializable array.
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", msg)
                .withLong("alarmTime", item.getTime())
                .withString("childId", item.getChildId())
                .withString("devSN", item.getDeviceId())
                .withSerializable("linkChannelNums", linkChannelNums)
                .withBoolean("from_message_playback_view", true)
                .navigate();
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        // The first load may end in a toast instead of a list, so the progress dialog is closed
        // here as well.
        hideProgressDialog();
        super.showToastInfo(resId, duration);
    }

    /** A long press on a row asks to delete that alarm. */
    private class LongPressListener extends RecyclerView.SimpleOnItemTouchListener {
        /**
         * The detector only watches the touch stream; a long press over no row does nothing.
         */
        private final android.view.GestureDetector detector = new android.view.GestureDetector(getActivity(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(android.view.MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child == null) {
                            return;
                        }
                        Object item = adapter.getData(recyclerView.getChildAdapterPosition(child));
                        if (item instanceof UniAlarmMessageInfo) {
                            confirmDelete((UniAlarmMessageInfo) item);
                        }
                    }
                });

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull android.view.MotionEvent e) {
            // Returning false never takes the gesture away, so rows still get taps and the list
            // still scrolls while the detector waits for a long press.
            detector.onTouchEvent(e);
            return false;
        }
    }
}
