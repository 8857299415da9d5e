/*
 * Shows personal push messages in a SmartRefreshLayout list driven by a SearchPresenter, and
 * routes a tapped row to a detail screen chosen from the fetched message. initData builds the
 * adapter and calls autoRefresh, which leads to onRefresh. onRefresh and onLoadMore set the shared
 * isRefresh flag and then ask the presenter for data, which answers through showUserPushList,
 * showNoMore or showCount. isRefresh decides whether a batch replaces or extends the list and
 * whether an empty result shows the empty page, while message-bus events raise a new-message
 * banner, update one row's status in place, or start a refresh.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DepositMessageDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DeviceWebJumpActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import alarm.message.RecordsPresenter;

import app.message.mvp.SearchPresenter;
import app.message.mvp.UserPushView;

import listadapter.PersonalMessageAdapter;

import messagehelper.AlarmMessageFlagHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import resourceids.DrawableRes;
import resourceids.IdRes;
import resourceids.LayoutRes;
import resourceids.StringResources;

import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * usage：个人消息列表Fragment
 */
public class PersonalMessageFragment2<T extends SearchPresenter> extends BaseMvpFragment<T>
        implements UserPushView, AdapterView.OnItemClickListener,OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Empty-state panel shown in place of the list; its image and text are set per case by
     * showNoMore and showCount.
     */
    private LinearLayout nullMessageLayout;
    private ImageView errorTipImage;
    private TextView errorTipText;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Wraps messageList; replaceData on refresh and addData on load-more change what it shows.
     */
    private PersonalMessageAdapter adapter;
    private List<UniUserPushMessageInfo> messageList = new ArrayList<UniUserPushMessageInfo>();

    private TextView newMessageText;
    private View newMessageLayout;
    /**
     * Number of new-message events since the last refresh, written into the banner text.
     */
    private int newMessageCount;

    /**
     * True for a refresh and false for load-more. It is set before each presenter call and read
     * when results come back, so it describes the latest request started; it starts true because
     * the first load is a refresh.
     */
    private boolean isRefresh = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The ListView position is used unshifted as the adapter index.
        UniMessageInfo info = adapter.getItem(position);
        if (info == null) {
            return;
        }
        final UniUserPushMessageInfo clickedInfo = (UniUserPushMessageInfo) info;
        // The handler is tied to the looper of the thread handling the click, so the detail result
        // is delivered on that thread.
        LCBusinessHandler handler = new LCBusinessHandler(getContext(), Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                // The dialog is dismissed first, and results for a hidden fragment or a canceled
                // handler end here.
                if (!isVisible() || isCanceled()) {
                    return;
                }
                // Only a result with what 1 and arg1 0 leads to navigation; anything else just
                // leaves the dialog closed.
                if (msg.what == 1 && msg.arg1 == 0) {
                    final UniUserPushMessageInfo dao = (UniUserPushMessageInfo) msg.obj;
                    // The row read at click time; this shadows the outer info.
                    // The DMSS and fallback paths pass this list item, the rest pass the fetched
                    // detail.
                    final UniUserPushMessageInfo info = clickedInfo;
                    // DMSS mode posts a common event carrying the clicked row instead of starting
                    // an activity.
                    if (AppContext.getPreferenceProvider().isDmssMode()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PersonalMessageContentFragment.userPushMessageInfoKey, info);
                        bundle.putBoolean("personal_message_detail", true);
                        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.PERSONAL_DETAIL_ACTION, bundle);
                    } else {
                        // Checks run in order and the first match wins: the fetched type, then
                        // msgType in the content, then msgSubType values, then a group of types
                        // and subtypes that share the apply-permission screen.
                        if ("reverseShareDevice".equalsIgnoreCase(dao.getType())) {
                            //反向共享消息跳转至反向共享
                            Intent intent = new Intent();
                            intent.putExtra("detail", dao);
                            intent.setClass(getActivity(), ApplyPermissionDetailActivity.class);
                            goToActivity(intent);
                        } else if ("equipmentEntrusting".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgType(dao.getContent()))) {
                            Intent intent = new Intent();
                            intent.putExtra("detailContent", dao.getContent());
                            intent.setClass(getActivity(), DepositMessageDetailActivity.class);
                            goToActivity(intent);
                        } else if ("unbindAffirm".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgSubType(dao.getContent()))) {
                            Intent intent = new Intent();
                            intent.putExtra("detail", dao);
                            intent.setClass(getActivity(), UnBindDeviceMessageDetailActivity.class);
                            goToActivity(intent);
                        } else if ("deviceWebJump".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgSubType(dao.getContent()))) {
                            Intent intent = new Intent();
                            intent.putExtra("detail", dao);
                            intent.setClass(getActivity(), DeviceWebJumpActivity.class);
                            goToActivity(intent);
                        } else if ("applyPermission".equalsIgnoreCase(dao.getType()) || "browToClientDeviceShare".equalsIgnoreCase(dao.getType()) ||
                            "companyDeleteDeviceShare".equalsIgnoreCase(dao.getType()) || "deleteB2CDevice".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgSubType(dao.getContent())) ||
                                "loanExpirationNotice".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgSubType(dao.getContent())) ||
                                "storageFormatNotice".equalsIgnoreCase(PersonalMessageFragment2.this.parseMsgSubType(dao.getContent()))
                        ) {
                            //申请共享权限等消息显示申请共享权限页面
                            Intent intent = new Intent();
                            // Three fetched types and three content subtypes all open
                            // ApplyPermissionDetailActivity, the same screen reverseShareDevice
                            // uses, with the fetched detail.
                            intent.setClass(getActivity(), ApplyPermissionDetailActivity.class);
                            intent.putExtra("detail", dao);
                            goToActivity(intent);
                        } else {
                            // Any message not matched above opens DetailActivity, flagged as a
                            // personal-message detail.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("personal_message_detail", true);
                            intent.putExtra(PersonalMessageContentFragment.userPushMessageInfoKey, info);
                            goToActivity(intent);
                        }
                    }
                }
            }
        };
        // Requested by the clicked row's id; the handler above receives the answer.
        AppContext.getMessageProvider().getPersonalMessageDetail(info.getId(), handler);
    }

    private String parseMsgType(String content) {
        String msgType = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString returns an empty string for a missing key instead of throwing, so only
            // unparsable content reaches the catch, which also leaves the result empty.
            msgType = jsonObject.optString("msgType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msgType;
    }

    private String parseMsgSubType(String content) {
        String msSubType = "";

        try {
            JSONObject jsonObject = new JSONObject(content);
            msSubType = jsonObject.optString("msgSubType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msSubType;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated fresh on every call without attaching to the container; views are bound in
        // initView, not here.
        return inflater.inflate(LayoutRes.message_module_fragment_personal_message2, container, false);
    }

    @Override
    protected void initPresenter() {
        // RecordsPresenter is created with this fragment as its view and cast to T unchecked;
        // onRefresh and onLoadMore cast it back to SearchPresenter.
        mPresenter = (T) new RecordsPresenter(this);
    }

    @Override
    protected void initView(View rootView) {

        nullMessageLayout = rootView.findViewById(IdRes.null_message_lv);
        errorTipImage = rootView.findViewById(IdRes.error_tip_iv);
        errorTipText = rootView.findViewById(IdRes.error_tip_tv);
        refreshLayout = rootView.findViewById(IdRes.refresh_layout);
        listView = rootView.findViewById(IdRes.list_view);
        newMessageText = (TextView) rootView.findViewById(IdRes.unknow_message_num);
        newMessageLayout = rootView.findViewById(IdRes.unknow_new_layout);

        // Rows use the shared divider drawable at 1 pixel, and taps go to onItemClick.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(DrawableRes.common_dividerline));
        listView.setDividerHeight(1);

        // Pull gestures reach onRefresh and onLoadMore, the only places that set isRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Both the close control and the banner go through onClick, which tells them apart by view
        // id.
        rootView.findViewById(IdRes.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter starts over messageList, which is still empty at this point.
        adapter = new PersonalMessageAdapter(LayoutRes.message_module_listitem_person_msg, messageList, getActivity());
        listView.setAdapter(adapter);
        // autoRefresh shows the refresh animation and calls onRefresh, so the first load takes the
        // same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void showNoMore() {
        // Both refresh and load-more are ended, so whichever is running stops; finishRefresh waits
        // 200 ms before closing.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh(200);
        // The empty page appears only when a refresh returned nothing; an empty load-more keeps
        // the rows already listed.
        if (isRefresh) {
            listView.setVisibility(View.GONE);
            nullMessageLayout.setVisibility(View.VISIBLE);
            errorTipImage.setBackgroundResource(DrawableRes.message_no_subscribe_image_bg);
            errorTipText.setText(StringResources.message_message_emptymsg);
        }
    }

    @Override
    public void showUserPushList(List<UniUserPushMessageInfo> messageList) {
        refreshLayout.finishRefresh(200);
        refreshLayout.finishLoadMore();
        // The list is made visible before the batch is checked, and showNoMore hides it again when
        // a refresh batch is empty.
        listView.setVisibility(View.VISIBLE);
        nullMessageLayout.setVisibility(View.GONE);
        // A non-empty batch replaces the list on refresh and is appended on load-more, so a
        // refresh of 20 items shows 20 and a following load-more of 10 shows 30.
        if (null != messageList && messageList.size() > 0) {
            if (isRefresh) {
                adapter.replaceData(messageList);
            } else {
                adapter.addData(messageList);
            }
            adapter.notifyDataSetChanged();
            //刷新成功
            if (isRefresh) {
                UniUserPushMessageInfo message = messageList.get(0);
                // On a refresh, the first message of the received batch is saved as the latest seen
                // for the current account; nothing is saved for load-more or an empty batch.
                AlarmMessageFlagHelper.saveLatestMessageId(UniMessageInfo.MsgType.UserPushMessage.name(), message.getId(), AppContext.getUserProvider().getUsername());
            }
        } else {
            // A null or empty batch goes to showNoMore, which switches to the empty page only when
            // isRefresh is true.
            showNoMore();
        }
    }

    @Override
    public void showCount(int count) {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh(200);
        // Error page: the list is hidden and the no-network image shown; count is passed to
        // TextView.setText(int), so it is read as a string resource id.
        listView.setVisibility(View.GONE);
        nullMessageLayout.setVisibility(View.VISIBLE);
        errorTipImage.setBackgroundResource(DrawableRes.message_module_common_defaultpage_nonetwork);
        errorTipText.setText(count);
    }

    /**
     * Load-more clears isRefresh before asking the presenter to search, so the answer is appended
     * and an empty answer keeps the current list.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //加载更多
        isRefresh = false;
        ((SearchPresenter) mPresenter).search();
    }

    private void increaseNewMessageCount() {
        newMessageCount++;
        // The count is raised first so the banner shows the new total, for example 2 after the
        // second event.
        updateNewMessageTip(View.VISIBLE);
    }

    private void updateNewMessageTip(int visibility) {
        // Nothing is touched when the fragment is detached or its activity is finishing, though
        // the caller has already changed newMessageCount.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (newMessageText != null) {
            newMessageText.setText(String.format(getString(StringResources.message_message_list_newmsgandclickedupdate), newMessageCount));
        }
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visibility);
        }
    }

    private void resetNewMessageCount() {
        // The banner is hidden before the count is zeroed, so while hidden it keeps the old text.
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.unknow_new_layout) {
            // Tapping the banner clears the stored new-message flag and starts autoRefresh, which
            // runs onRefresh and so resets the banner count.
            AlarmMessageFlagHelper.clearNewMessageFlag(getActivity());
            refreshLayout.autoRefresh();
        } else if (vId == IdRes.dissmiss) {
            // The close control only hides the banner; the count keeps growing with later events
            // until the next refresh.
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh hides the banner, zeroes the count and sets isRefresh before clearSearch, so the
     * answer replaces the list and its first id is saved as the latest seen.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //刷新
        resetNewMessageCount();
        isRefresh = true;
        ((SearchPresenter) mPresenter).clearSearch();
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        // Events that arrive while the fragment is not visible are dropped and are not replayed
        // later.
        if (!isVisible()) {
            return;
        }
        if (msg instanceof UniMessageEvent) {
            String msgCode = msg.getCode();
            if ("event_message_new_personal_message".equals(msgCode)) {
                // Each new personal message event adds one to the banner count; the list itself is
                // not reloaded.
                increaseNewMessageCount();
            } else if ("event_message_personal_reverse_share_device".equals(msgCode)) {
                if (adapter == null) {
                    return;
                }
                Bundle bundle = ((UniMessageEvent) msg).getBundle();
                // msgId is read as a long and only the first row with that id changes: true
                // reverseStatus becomes 01, false or absent becomes 02. The list is redrawn even
                // with no match.
                long msgId = bundle.getLong("msgId");
                for (UniUserPushMessageInfo info : adapter.getData()) {
                    //找到相同id的消息修改反共享状态
                    if (info.getId() == msgId) {
                        info.setMessageStatus(bundle.getBoolean("reverseStatus") ? "01" : "02");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else if ("event_message_personal_unbind_device".equals(msgCode)) {
                if (adapter == null) {
                    return;
                }
                Bundle bundle = ((UniMessageEvent) msg).getBundle();
                // Same lookup as above, with the flag read from the messageStatus key of the
                // unbind event.
                long msgId = bundle.getLong("msgId");
                for (UniUserPushMessageInfo info : adapter.getData()) {
                    //找到相同id的消息修改消息状态
                    if (info.getId() == msgId) {
                        info.setMessageStatus(bundle.getBoolean("messageStatus") ? "01" : "02");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else if ("event_message_personal_apply_permission".equals(msgCode)){
                if (adapter == null) {
                    return;
                }
                Bundle bundle = ((UniMessageEvent) msg).getBundle();
                // Here the applyPermissionStatus flag sets the row's apply status rather than its
                // message status, with the same 01 and 02 mapping.
                long msgId = bundle.getLong("msgId");
                for (UniUserPushMessageInfo info : adapter.getData()) {
                    //找到相同id的消息修改申请状态
                    if (info.getId() == msgId) {
                        info.setApplyStatus(bundle.getBoolean("applyPermissionStatus") ? "01" : "02");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (msg instanceof MessageCenterEvent) {
            String msgCode = msg.getCode();
            if ("message_center_person_msg_refresh".equals(msgCode)) {
                // A refresh request from the message center runs only once refreshLayout is bound;
                // autoRefresh then goes through onRefresh.
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }
}
