/*
 * Shows the message center's alarm-channel list in a pull-to-refresh ListView, with type tabs that
 * filter it and a bottom popup listing alarms that can be cancelled. A MessageListPresenter,
 * created in initPresenter, does the loading: initView binds the widgets and listeners, initData
 * passes the fragment arguments and the AlarmChannelAdapter to the presenter, and the presenter
 * calls back through the PushCenterView methods such as showPushList, showLatestChannel and the
 * red-point methods. Bus events either reload the list at once or set needRefresh, so that a cloud
 * refresh runs on the next onResume or unhide. A tab change is refused while a refresh runs and
 * falls back to lastType, which onRefresh records.
 */
package com.mm.android.messagemodulephone.p_center;

import router.RouteNavigator;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.phone.DevicePushActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import resourceids.ColorResources;
import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;
import resourceids.AnimResources;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.message.mvp.DeviceListPresenter;
import app.message.mvp.PushCenterView;

import alarm.message.MessageListPresenter;

import adapter.AlarmChannelAdapter;
import adapter.CloudAccountManager;

import app.message.badge.MessageBadgeManager;

import sdk.AppContext;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The presenter type T is only bounded by DeviceListPresenter, so several calls cast mPresenter to
 * reach the DeviceListPresenter methods (loadMessages, bindAdapter, handleClick, handleLongClick).
 */
public class MessageAlarmFragment<T extends DeviceListPresenter> extends BaseMvpFragment<T> implements PushCenterView, android.view.View.OnClickListener, CommonSwipeAdapter.OnMenuItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread, whatever thread
     * posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private AlarmChannelAdapter alarmAdapter;
    private CloudAccountManager cancelAdapter;
    private LinearLayout noLoginTopLayout;
    private LinearLayout noLoginLayout;
    private LinearLayout contentLayout;
    private RadioGroup typeRadioGroup;

    private RadioButton allRadio;
    private RadioButton cameraRadio;
    private RadioButton doorRadio;
    private RadioButton alarmRadio;
    private RadioButton accessRadio;

    private TextView allReadText;

    private View emptyMessageView;
    private PopupWindow cancelPopup;
    private View cancelView;
    private View contentView;

    /**
     * Set only by the message_center_refresh_cloud_action event and cleared by refreshIfNeeded, so
     * a cloud refresh waits until the fragment is resumed or shown again.
     */
    private boolean needRefresh = false;

    /**
     * Id of the radio button last chosen in the type group; it starts on the "all" tab, and
     * message_all_rb maps to filter 0.
     */
    private int currentType = IdRes2.message_all_rb;
    /**
     * Tab that was current when the last refresh started; onRefresh copies currentType into it,
     * and the group is checked back to it if the user switches tabs during a refresh.
     */
    private int lastType = currentType;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible matters here, because that is when a refresh deferred while the
        // fragment was hidden has to be started.
        if (!hidden) {
            LogHelper.d("blue", "onHiddenChanged hidden = " + hidden, null);
            refreshIfNeeded();
        }
    }

    /** Runs the cloud refresh that a push deferred through needRefresh. */
    void refreshIfNeeded() {
        if(needRefresh){
            // The flag is cleared before the refresh is triggered, so one cloud refresh event
            // causes at most one refresh.
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.message_module_message_alarm_fragment, container, false);
    }

    /**
     * Picks which layout is shown: logged in, local mode or AP mode always shows the content. With
     * none of these, the content is shown only if the badge manager holds at least one local
     * device; otherwise the login prompt is shown. The top login bar is hidden in every case.
     */
    private void refreshContentVisibility() {
        if (AppContext.getUserProvider().isLoggedIn() || AppContext.getAppProvider().isLocalMode() || AppContext.getAppProvider().isApMode()) {
            contentLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            noLoginTopLayout.setVisibility(View.GONE);
        } else {
            if(MessageBadgeManager.getInstance().getLocalDevices().size() == 0){
                contentLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
            }else{
                contentLayout.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
            }

            noLoginTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The argument's sense runs opposite to the view's: showPushList passes true when it has data,
     * and true hides the empty-message placeholder while false shows it.
     */
    public void setEmptyViewVisible(boolean visible) {
        emptyMessageView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setNoDataState(boolean visible) {

    }

    /**
     * Only ends a running pull-to-refresh animation, posted to the main-thread handler; the null
     * check covers a call that comes before initView has found the layout.
     */
    @Override
    public void showRefreshing() {
        handler.post(new Runnable() {
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void showPushList(List<Object> data) {
        // Order matters: the placeholder and the all-read button are updated before the adapter
        // gets the new rows, and the layout choice comes last. A null list changes no rows, but
        // the placeholder is still shown because null counts as having no data.
        hideProgressDialog();

        setNoDataState(data != null && data.size() > 0);
        setEmptyViewVisible(data != null && data.size() > 0);
        updateAllReadButton();

        if (data != null) {
            alarmAdapter.replaceData(data);
            alarmAdapter.notifyDataSetChanged();
        }

        refreshContentVisibility();
    }

    @Override
    public void onClick(View view) {
        // A second tap that comes too soon after the first is ignored for every clickable view in
        // this fragment.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int i = view.getId();

        if (i == IdRes2.title_left_image) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DevicePushActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);

        } else if (i == IdRes2.alarm_cancle) {
            // The cancel list is pushed into the adapter each time the popup opens, so it reflects
            // the presenter's current cancel list and not the one captured in initCancelPopup.
            cancelPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            cancelAdapter.updateData(mPresenter.getCancelList());

        } else if (i == IdRes2.login_now_top_tv) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_center_login.toString());
            gotoLogin();

        } else if (i == IdRes2.login_now_tv) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_center_login.toString());
            gotoLogin();

        } else if (i == IdRes2.all_read_tv) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_all_read.toString());
            // The dialog can't be dismissed by back or outside touch; only the positive button
            // calls markAllRead, and the negative button has no listener.
            new com.mm.android.mobilecommon.dialog.CommonAlertDialog.Builder(getActivity()).setMessage(StringResources.msg_all_read_tip).setPositiveButton(StringResources.mobile_common_confirm,  new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    mPresenter.markAllRead();
                }
            }).setPositiveBtnTextColor(getResources().getColor(ColorResources.color_common_level2_text)).setNegativeButton(StringResources.mobile_common_cancel,  null).setCancelable(false).show();
        }

    }

    @Override
    public void clearPush() {
        // Like showRefreshing, this only finishes the refresh animation, but it is marshalled
        // through the hosting activity's UI thread rather than the fragment's handler.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void updatePushItem(UniPushCenterMessageInfo message, boolean clicked) {
        // A clicked flag becomes View.VISIBLE (0) and an unclicked one View.GONE (8). Since each
        // red-point method sets is_show to count == 0, clicked true gives is_show true and clicked
        // false gives is_show false.
        switch(message.mMsgType){
            case UserPushMessage:
                showUnreadCount(clicked ? View.VISIBLE : View.GONE);
                break;
            case SystemMessage:
                showTotalCount(clicked ? View.VISIBLE : View.GONE);
                break;
            case FaultOperateMessage:
                showTabIndex(clicked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Publishes a mailbox red-point event for the personal message type instead of drawing
     * anything here; is_show is true only when count is 0.
     */
    @Override
    public void showUnreadCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putString("msg_type", "person_msg");
        bundle.putBoolean("is_show", count == 0);
        new MessageCenterEvent("message_center_mailbox_red_point", bundle).notifyEvent(true);
    }

    public void updateAllReadButton() {
        // With no unread messages the button is disabled and greyed out, and the read-mark icon is
        // attached. With unread messages it is clickable, in the active color and without an icon.
        if (MessageBadgeManager.getInstance().getUnreadCount() == 0 ) {
            allReadText.setClickable(false);
            allReadText.setTextColor(getResources().getColor(ColorResources.color_common_level2_text));
            allReadText.setText(getString(StringResources.msg_all_read));
            Drawable drawable = null;
            drawable = getResources().getDrawable(DrawableRes2.message_list_read_mark_n);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon would not be drawn at a usable size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allReadText.setCompoundDrawables(drawable, null, null, null);

        } else {
            allReadText.setClickable(true);
            allReadText.setTextColor(getResources().getColor(ColorResources.color_common_btn_message_text3_n));
            allReadText.setText(getString(StringResources.msg_all_read));
            allReadText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Expects at least four flags, in the order camera, door, alarm, access; a shorter array
     * throws ArrayIndexOutOfBoundsException. The "all" tab is never hidden here.
     */
    public void updateTypeVisibility(boolean[] havedevice) {
        boolean havedevicecamera = havedevice[0];
        boolean havedeviceDoor = havedevice[1];
        boolean havedeviceAlarm = havedevice[2];
        boolean havedeviceAccess = havedevice[3];

        cameraRadio.setVisibility(havedevicecamera ? View.VISIBLE : View.GONE);
        doorRadio.setVisibility(havedeviceDoor ? View.VISIBLE : View.GONE);
        alarmRadio.setVisibility(havedeviceAlarm ? View.VISIBLE : View.GONE);
        accessRadio.setVisibility(havedeviceAccess ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after initPresenter, because the adapter is seeded from mPresenter.getCancelList().
     * A tap on the popup's root view dismisses it.
     */
    private void initCancelPopup() {
        View view = View.inflate(getActivity(), LayoutRes.message_module_menu_alarm_cancle, null);
        final ListView cancelList = (ListView) view.findViewById(IdRes2.alarmcancel_list);
        view.findViewById(IdRes2.alarmcancel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopup.dismiss();
            }
        });

        cancelAdapter = new CloudAccountManager(getActivity(), mPresenter.getCancelList());
        cancelList.setAdapter(cancelAdapter);
        cancelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is handed to the presenter as it is; the popup stays open after
                // the cancel request.
                Object device = cancelAdapter.getItem(position);
                mPresenter.cancelAlarm(device);
            }
        });
        cancelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        cancelPopup.setBackgroundDrawable(new BitmapDrawable());
        cancelPopup.setOutsideTouchable(true);
        cancelPopup.setFocusable(true);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view and the hosting activity as its context.
        mPresenter = (T) new MessageListPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View convertView) {
        cancelView = convertView.findViewById(IdRes2.alarm_cancle);
        cancelView.setOnClickListener(this);
        contentView = convertView.findViewById(IdRes2.content);
        emptyMessageView = convertView.findViewById(IdRes2.empty_message_lv);
        noLoginTopLayout = (LinearLayout)convertView.findViewById(IdRes2.no_login_top_ll);
        noLoginLayout = (LinearLayout)convertView.findViewById(IdRes2.no_login_ll);
        contentLayout = (LinearLayout)convertView.findViewById(IdRes2.content_ll);
        allReadText = convertView.findViewById(IdRes2.all_read_tv);
        allReadText.setOnClickListener(this);
        convertView.findViewById(IdRes2.login_now_top_tv).setOnClickListener(this);
        convertView.findViewById(IdRes2.login_now_tv).setOnClickListener(this);

        // Finds the list and refresh layout before the radio listener is attached, since that
        // listener reads refreshLayout.
        initListAndRefresh(convertView);

        allRadio = (RadioButton)convertView.findViewById(IdRes2.message_all_rb);
        cameraRadio =  (RadioButton)convertView.findViewById(IdRes2.message_camera_rb);
        doorRadio =(RadioButton)convertView.findViewById(IdRes2.message_door_rb);
        alarmRadio = (RadioButton)convertView.findViewById(IdRes2.message_alarm_rb);
        accessRadio = (RadioButton)convertView.findViewById(IdRes2.message_access_rb);

        typeRadioGroup = (RadioGroup) convertView.findViewById(IdRes2.message_type_rg);
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {

                LogHelper.i("blue", "refresh state = " + refreshLayout.getState().name(), null);
                currentType = checkedId;
                // While a refresh runs, the new tab is rejected by checking lastType again. That
                // re-check fires this listener once more with lastType and is refused again, so
                // currentType ends up back at lastType.
                if(refreshLayout.getState() == RefreshState.Refreshing){
                    //restore the last state
                    typeRadioGroup.check(lastType);
                }else{
                    // Posted with zero delay so the refresh and filter run after the radio group
                    // finishes its own check-change handling. The filter indexes are 0 for all, 1
                    // camera, 2 door, 3 alarm and 4 access.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();

                            if (checkedId == IdRes2.message_all_rb) {
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm_all.toString());
                                mPresenter.filterByType(0);

                            } else if (checkedId == IdRes2.message_camera_rb) {
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm_camera.toString());
                                mPresenter.filterByType(1);

                            } else if (checkedId == IdRes2.message_door_rb) {
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm_door.toString());
                                mPresenter.filterByType(2);

                            } else if (checkedId == IdRes2.message_alarm_rb) {
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm_gateway.toString());
                                mPresenter.filterByType(3);

                            } else if (checkedId == IdRes2.message_access_rb) {
                                mPresenter.filterByType(4);
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm_access.toString());

                            }
                        }
                    }, 0L);
                }
            }
        });
    }

    private void initListAndRefresh(View convertView) {
        // The ListView is found under the refresh_layout id while the SmartRefreshLayout uses
        // message_module_srl; only pull-to-refresh is enabled, with load-more switched off.
        listView = (ListView) convertView.findViewById(IdRes2.refresh_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);

        refreshLayout = (SmartRefreshLayout) convertView.findViewById(IdRes2.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Relies on initView having set listView. The bundle data is dispatched before the first load,
     * and the adapter is bound to the presenter after loadMessages is called; the cancel popup and
     * all-read button come last.
     */
    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        alarmAdapter = new AlarmChannelAdapter(LayoutRes.message_module_listitem_alarm_msg_channel, new ArrayList<Object>(), getActivity(), this);
        listView.setAdapter(alarmAdapter);
        ((DeviceListPresenter)mPresenter).loadMessages();
        ((DeviceListPresenter)mPresenter).bindAdapter(alarmAdapter);
        initCancelPopup();
        updateAllReadButton();
    }

    @Override
    public void onMenuItemClick(int position, int id, int type) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        ((DeviceListPresenter)mPresenter).handleLongClick(position);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LogHelper.d("blue", "item = " + position, null);
        // A tap is forwarded only if resetSwipes returns false, it is not a fast double tap, and
        // the position is not negative.
        if(!alarmAdapter.resetSwipes() && !UIUtils.isFastDoubleClick() && position >=0 && position <= alarmAdapter.getCount()){
            ((DeviceListPresenter)mPresenter).handleClick(position);
        }
    }

    @Override
    public int getSelectedTab(){
        // Always reports tab 0 to the presenter, whatever radio button is checked.
        return 0;
    }

    /**
     * The presenter's value is passed straight to setVisibility on the cancel button, so it is
     * used as a visibility constant.
     */
    @Override
    public void setTabCount(int count) {
        cancelView.setVisibility(count);
    }

    /**
     * Same red-point event as showUnreadCount, for break messages; is_show is true when count is
     * 0.
     */
    @Override
    public void showTabIndex(int count){
        Bundle bundle = new Bundle();
        bundle.putString("msg_type", "break_msg");
        bundle.putBoolean("is_show", count == 0);
        new MessageCenterEvent("message_center_mailbox_red_point", bundle).notifyEvent(true);
    }

    @Override
    public void showTotalCount(int count){
        Bundle bundle = new Bundle();
        bundle.putString("msg_type", "system_msg");
        bundle.putBoolean("is_show", count == 0);
        new MessageCenterEvent("message_center_mailbox_red_point", bundle).notifyEvent(true);
    }

    @Override
    public void showPage(int pageIndex){

    }

    @Override
    public void selectTab(int type){
        updateTypeVisibility(MessageBadgeManager.getInstance().getDeviceTypeFlags());
    }

    @Override
    public void showPushCount(int count){
    }

    @Override
    public void showPushItem(String strUid, String strChannelId, String strChannelName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageLocalChannelTimeActivity.class);
        intent.putExtra("uid", strUid);
        intent.putExtra("channelNum", strChannelId);
        intent.putExtra("CHANNEL_NAME", strChannelName);
        startActivity(intent);
    }

    @Override
    public void showLatestChannel(final UniChannelLatestMessageInfo msg) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.KEY_CHILD_ID, msg.getChildId());
        intent.putExtra(AlarmMessageFragment.KEY_DEVICE_ID, msg.getDeviceId());
        // Looks up the cloud device record by serial number under the current account. A record of
        // device type 11 supplies its own device name as the channel name; any other case,
        // including no record, uses the message's name.
        DeviceEntity device = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(msg.getDeviceId());
        if (device != null && device.getDeviceType() == 11) {
            intent.putExtra("CHANNEL_NAME", device.getDeviceName());
            intent.putExtra(AlarmMessageFragment.KEY_CHANNEL_NAME, device.getDeviceName());
        } else {
            intent.putExtra("CHANNEL_NAME", msg.getName());
            intent.putExtra(AlarmMessageFragment.KEY_CHANNEL_NAME, msg.getName());
        }
        if (device != null) {
            intent.putExtra("cloudDeviceType", device.getDeviceType());
        }
        String apType =msg.getApType();
        try {
            // Starts from the message's apType. A lookup failure is only printed, so apType then
            // stays as the message gave it.
            final UniDeviceInfo deviceInfoEntry = AppContext.getDeviceService().getDeviceInfoBySnCode(msg.getDeviceId());
            if (deviceInfoEntry!=null && UniDeviceInfo.DeviceType.BOX == deviceInfoEntry.getType()){
                //区分通道类型：报警盒子的本地通道，需要给类型赋值
                if(!msg.getChildId().equals("0")){
                    apType= UniChannelLatestMessageInfo.ChildType.BoxChild.name();
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        intent.putExtra("deviceType", apType);
        startActivity(intent);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        final BaseEvent tmpEvent = event;
        // Events that arrive while the view is not active are dropped after the base class has
        // seen them, so nothing here touches views that may be gone.
        if(!isViewActive()){
            return;
        }

        if(tmpEvent instanceof MessageCenterEvent){
            String code = event.getCode();

            if ("message_center_refresh_action".equals(code)) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_ACTION", null);
                mPresenter.loadMessages();

            } else if ("message_center_receive_action".equals(code)) {
                LogHelper.d("blue", "MESSAGE_CENTER_RECEIVE_ACTION", null);
                mPresenter.loadMessages();

            } else if ("message_center_refresh_cloud_action".equals(code)) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN", null);
                // The cloud refresh is not started here. It is deferred through needRefresh to the
                // next onResume, or to the next show of the messages tab (onHiddenChanged).
                needRefresh = true;
            }

        }else if(tmpEvent instanceof LogoutSuccessEvent || tmpEvent instanceof LoginSuccessEvent || tmpEvent instanceof AuthErrorEvent){
            // Any refresh animation is stopped first. The reload waits 500 ms and checks again
            // that the view is active, because the fragment may have gone away during the delay.
            showRefreshing();
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if(isViewActive()){
                        mPresenter.reloadAfterAccountChange();
                    }
                }
            }, 500);

        }else if(tmpEvent instanceof UniMessageEvent){
            // Each new-message type triggers the same cloud refresh, but only for a logged-in
            // user; other codes fall through without action.
            switch (tmpEvent.getCode()){
                case "event_message_new_nice_day":
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_break_message":
                case "event_message_new_lechange_message":
                case "event_message_new_video_message":
                    if(AppContext.getUserProvider().isLoggedIn())
                        mPresenter.refreshCloudMessages();
                    break;
            }
        } else if("device_snapshot_action".equalsIgnoreCase(tmpEvent.getCode()) && alarmAdapter != null){
            LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION", null);
            // Any row whose device IP matches the event's IP clears the whole image-loader disk
            // and memory caches and redraws the list, so the new snapshot is loaded; this can
            // happen once per matching row.
            for(Object item : alarmAdapter.getData()){
                if(item instanceof PushMsgHolder){
                    PushMsgHolder msg = (PushMsgHolder)item;
                    Device device = DeviceManager.instance().getDeviceByUID(msg.getmStrUID());
                    if(device != null){
                        LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION2", null);
                        String ip = ((DeviceManagerCommonEvent) tmpEvent).getBundle().getString("ip");
                        if(device.getIp().equalsIgnoreCase(ip)){
                            LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION3", null);
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogHelper.d("blue", "onResume1 = " + needRefresh, null);
        // Runs any cloud refresh deferred while the fragment was in the background, then reapplies
        // the login and content layout, which may have changed while it was away.
        refreshIfNeeded();

        LogHelper.d("blue", "onResume2 = " + needRefresh, null);
        refreshContentVisibility();
    }

    private void gotoLogin() {
        // Does nothing in local or AP mode. Otherwise it sets login type 101 for the public cloud
        // and 100 for the rest, registers client info for a phone client with supertoken 1, and
        // sets the access key before opening the login screen.
        if (AppContext.getAppProvider().isLocalMode() || AppContext.getAppProvider().isApMode()) {

        } else {
            if (AppContext.getAppProvider().isPublicCloud()) {
                AppContext.getUserProvider().setLoginType(101);
            } else {
                AppContext.getUserProvider().setLoginType(100);
            }

            String userName = AppContext.getUserProvider().getUsername();
            String appVersion = UIUtils.getAppVersionName(mContext);

            String device_name = "";
            String platform = "";
            String os_version = "phone";
            String client_type = "";
            int supertoken = 1;
            AppContext.getAppProvider().initClientInfo(userName, os_version, platform, client_type, device_name, appVersion, supertoken);
            AppContext.getDeviceService().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
            // The login screen is opened by route path with a slide transition and a "from" value
            // of 0.
            RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withTransition(AnimResources.activity_right, AnimResources.activity_left).withInt("from", 0).navigation(mContext);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue", "smart onRefresh", null);
        // Records the tab being refreshed, so a tab change attempted during this refresh can be
        // reverted to it. Open swipe menus are closed before all messages are reloaded.
        lastType = currentType;

        if(alarmAdapter != null)
            alarmAdapter.resetSwipes();
        mPresenter.initAllMessage();
        LogUtil.d("V1.98", "onRefresh mPresenter.initAllMessage()");
    }
}
