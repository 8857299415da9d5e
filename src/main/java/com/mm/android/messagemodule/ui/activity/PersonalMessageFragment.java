/*
 * Shows the signed-in user's personal push messages in a pull-to-refresh list and opens a detail
 * screen when a row is tapped. View creation and pull-down reload the list through messageProvider
 * with a lazily built handler that also records the newest message id for the current user, while
 * pull-up loads more through a second handler. Message-bus events either raise a new-message
 * banner count or update the status of one listed message in place. The root view is built once
 * and reused, so the bindings made in initViews stay in place across view recreations.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DepositMessageDetailActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

import listadapter.PersonalMessageAdapter;

import messagehelper.AlarmMessageFlagHelper;

import resourceids.ColorResources;
import resourceids.DrawableRes;
import resourceids.IdRes;
import resourceids.LayoutRes;
import resourceids.StringResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the adapter, pullToRefreshView and messageProvider it does not declare itself, and serves
 * as both the row-click listener and the banner-click listener for the views it sets up.
 */
public class PersonalMessageFragment extends BaseMessageFragment<UniUserPushMessageInfo> implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Built on the first pull-up and reused for every later load-more request.
     */
    private LCBusinessHandler msgTypeHandler;
    /**
     * Refresh-result handler, built on first use by registerMessageHandler and reused for every
     * later refresh.
     */
    private LCBusinessHandler subTypeHandler;
    private TextView               newMessageText;
    private View newMessageLayout;
    /**
     * Number of new-message events since the last reset; it is written into the banner text and
     * set back to 0 by resetNewMessageCount.
     */
    private int newMessageCount;

    /**
     * Kept across onCreateView calls so the same view tree and the listeners wired in initViews
     * are reused instead of rebuilt.
     */
    View rootView;
    CommonTitle titleBar;
    @Override
    protected void onListDataLoaded(Message message) {
        // Replaces the whole adapter list with the loaded batch; the raw cast is unchecked, so
        // message.obj has to hold UniUserPushMessageInfo items.
        this.adapter.replaceData((List)message.obj);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPullUpLoadMore() {
        // Load-more goes through msgTypeHandler, whose result is passed to handleLoadMoreResult.
        this.registerMsgTypeHandler();
    }

    @Override
    protected void onPullDownRefresh() {
        // Hides the banner and zeroes the count before reloading, since the reload brings in the
        // messages the banner was announcing.
        this.resetNewMessageCount();
        this.registerMessageHandler();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.message_module_fragment_personal_message;
    }

    @Override
    protected CommonSwipeAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> list) {
        return new PersonalMessageAdapter(LayoutRes.message_module_listitem_sys_msg, list, this.getActivity());
    }

    private void registerMsgTypeHandler() {
        if (this.msgTypeHandler == null) {
            this.msgTypeHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {
                    PersonalMessageFragment.this.handleLoadMoreResult(message);
                }
            };
        }

        // Each call issues a new request, and the same handler instance receives every load-more
        // result.
        messageProvider.loadMorePersonalMessages(this.msgTypeHandler);
    }

    private void registerMessageHandler() {
        if (this.subTypeHandler == null) {
            this.subTypeHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {
                    // The base-class result handling runs first, so the adapter already holds the
                    // refreshed list when its first row is read below.
                    PersonalMessageFragment.this.handleRefreshResult(message);
                    // Nothing is saved when the adapter or its data is missing or empty; otherwise
                    // the first row's id, for example 42, is stored as the latest seen personal
                    // push message for the current username.
                    if (PersonalMessageFragment.this.adapter != null && PersonalMessageFragment.this.adapter.getData() != null && PersonalMessageFragment.this.adapter.getData().size() != 0) {
                        UniUserPushMessageInfo firstMessage = (UniUserPushMessageInfo)PersonalMessageFragment.this.adapter.getData().get(0);
                        AlarmMessageFlagHelper.saveLatestMessageId(UniMessageInfo.MsgType.UserPushMessage.name(), firstMessage.getId(), AppContext.getUserProvider().getUsername());
                    }

                }
            };
        }

        messageProvider.loadPersonalMessages(this.subTypeHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止onCreateView方法多次调用
        if (null != rootView) {
            // On a repeat call the cached view may still hang under its former parent; removing it
            // first lets the new container attach it, since a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // First call only: the base class inflates the layout, then views are bound. Later
            // calls skip this and keep the old bindings.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.initData();
            this.initViews(rootView);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a full refresh each time the view is created, including when the cached root view
        // is handed back.
        this.registerMessageHandler();
    }

    private void initData() {
    }

    private void setupListView(View rootView) {
        // List settings go to the inner ListView of the pull-to-refresh widget.
        ListView listView = this.pullToRefreshView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        // Row taps go to onItemClick, which shifts the position by one before the adapter lookup.
        listView.setOnItemClickListener(this);
        // Rows are separated by the shared divider drawable, drawn 1 pixel high.
        listView.setDivider(getResources().getDrawable(DrawableRes.common_dividerline));
        listView.setDividerHeight(1);
    }

    private void resetNewMessageCount() {
        // 8 is View.GONE; the banner is hidden before the count is zeroed, so while hidden its
        // text still shows the old count.
        this.updateNewMessageTip(8);
        this.newMessageCount = 0;
    }

    private void increaseNewMessageCount() {
        this.newMessageCount++;
        // 0 is View.VISIBLE; the count is raised first so the banner shows the new total, for
        // example 3 after the third event.
        this.updateNewMessageTip(0);
    }

    private void updateNewMessageTip(int visibility) {
        // When the fragment is detached or its activity is finishing no view is touched, though
        // callers have already changed newMessageCount.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            if (this.newMessageText != null) {
                // The current count is filled into the format string resource, so text and
                // visibility change together.
                this.newMessageText.setText(String.format(this.getString(StringResources.message_message_list_newmsgandclickedupdate), this.newMessageCount));
            }

            if (this.newMessageLayout != null) {
                this.newMessageLayout.setVisibility(visibility);
            }

        }
    }

    private void initNewMessageViews(View rootView) {
        this.newMessageText = (TextView)rootView.findViewById(IdRes.unknow_message_num);
        this.newMessageLayout = rootView.findViewById(IdRes.unknow_new_layout);
        // Both the close control and the banner itself route to onClick, which tells them apart by
        // view id.
        rootView.findViewById(IdRes.dissmiss).setOnClickListener(this);
        this.newMessageLayout.setOnClickListener(this);
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(IdRes.title);
        // The title bar is shown only in DMSS mode, with the system-message title and page
        // background; otherwise it is GONE and takes no space.
        if (AppContext.getPreferenceProvider().isDmssMode()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.initView(0, 0, StringResources.setting_system_message);
            titleBar.setBackgroundResource(ColorResources.color_common_all_page_bg);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from the first onCreateView, on the freshly built root view.
     */
    private void initViews(View rootView) {
        this.initTitle(rootView);
        this.setupListView(rootView);
        this.initNewMessageViews(rootView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The progress dialog opens before the lookup and is dismissed when the detail request
        // answers.
        this.showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The ListView position is reduced by one before the adapter lookup, so row 1 maps to item
        // 0.
        UniMessageInfo info = (UniUserPushMessageInfo)this.adapter.getItem(position - 1);
        if (info != null) {
            LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {
                    PersonalMessageFragment.this.dismissProgressDialog();
                    // Results that arrive after the fragment is hidden or the handler is canceled
                    // are dropped without navigating, though the dialog is still dismissed.
                    if (PersonalMessageFragment.this.isVisible() && !this.isCanceled()) {
                        // Only a result with what 1 and arg1 0 leads anywhere; any other result
                        // just closes the dialog.
                        if (message.what == 1 && message.arg1 == 0) {
                            UniUserPushMessageInfo data = (UniUserPushMessageInfo) message.obj;
                            // The DMSS and default paths pass the row read at click time; the other
                            // paths pass the fetched detail.
                            UniUserPushMessageInfo item = (UniUserPushMessageInfo) info;
                            // Branches are tried in order: DMSS mode wins over any message type,
                            // then the fetched type, then msgType and msgSubType parsed from the
                            // fetched content. The first match decides the screen.
                            if (AppContext.getPreferenceProvider().isDmssMode()) {

                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PersonalMessageContentFragment.userPushMessageInfoKey, item);
                                bundle.putBoolean("personal_message_detail", true);
                                // In DMSS mode no activity is started here; the bundle is posted
                                // as a common event for the host to handle.
                                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.PERSONAL_DETAIL_ACTION, bundle);
                            } else if ("reverseShareDevice".equalsIgnoreCase(data.getType())) {
                                Intent applyIntent = new Intent();
                                applyIntent.putExtra("detail", data);
                                applyIntent.setClass(PersonalMessageFragment.this.getActivity(), ApplyPermissionDetailActivity.class);
                                PersonalMessageFragment.this.goToActivity(applyIntent);
                            } else if (PersonalMessageFragment.this.isEquipmentEntrusting(data.getContent())) {
                                Intent depositIntent = new Intent();
                                depositIntent.putExtra("detailContent", data.getContent());
                                depositIntent.setClass(PersonalMessageFragment.this.getActivity(), DepositMessageDetailActivity.class);
                                PersonalMessageFragment.this.goToActivity(depositIntent);
                            } else if ("unbindAffirm".equalsIgnoreCase(PersonalMessageFragment.this.parseSubType(data.getContent()))) {
                                Intent unbindIntent = new Intent();
                                unbindIntent.putExtra("detail", data);
                                unbindIntent.setClass(PersonalMessageFragment.this.getActivity(), UnBindDeviceMessageDetailActivity.class);
                                PersonalMessageFragment.this.goToActivity(unbindIntent);
                            } else {
                                Intent detailIntent = new Intent();
                                detailIntent.setClass(PersonalMessageFragment.this.getActivity(), DetailActivity.class);
                                detailIntent.putExtra("personal_message_detail", true);
                                detailIntent.putExtra(PersonalMessageContentFragment.userPushMessageInfoKey, item);
                                // Unlike the other branches, this one calls startActivity directly
                                // rather than goToActivity.
                                PersonalMessageFragment.this.startActivity(detailIntent);
                            }
                        }
                    }
                }
            };
            // The detail is fetched by the clicked row's id; nothing is requested when the adapter
            // returns no item for that position.
            AppContext.getMessageProvider().getPersonalMessageDetail(info.getId(), handler);
        }
    }

    private boolean isEquipmentEntrusting(String content) {
        try {
            // getString throws JSONException when the key is missing, so both unparsable content
            // and a missing msgType return false.
            JSONObject jsonObject = new JSONObject(content);
            String msgType = jsonObject.getString("msgType");
            return "equipmentEntrusting".equalsIgnoreCase(msgType);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.unknow_new_layout) {
            // The banner is hidden and the list shown as refreshing, then onPullDownRefresh resets
            // the count once more and starts the reload.
            this.resetNewMessageCount();
            this.showRefreshing();
            this.onPullDownRefresh();
        } else if (vId == IdRes.dissmiss) {
            this.newMessageLayout.setVisibility(View.GONE);
        }
    }

    private String parseSubType(String content) {
        // Stays empty when parsing fails or msgSubType is absent, because getString throws and the
        // catch keeps this default.
        String msSubType = "";

        try {
            JSONObject jsonObject = new JSONObject(content);
            msSubType = jsonObject.getString("msgSubType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msSubType;
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        // Events that arrive while the fragment is not visible are ignored, so banner counts and
        // status changes from that time are not applied here.
        if (isVisible()) {
            if (msg instanceof UniMessageEvent) {
                String msgCode = msg.getCode();
                // Each new personal message event adds one to the banner count; the list itself is
                // not reloaded until the user asks.
                if ("event_message_new_personal_message".equals(msgCode)) {
                    this.increaseNewMessageCount();
                } else {
                    Bundle bundle;
                    long msgId;
                    if ("event_message_personal_reverse_share_device".equals(msgCode)) {
                        if (adapter != null) {
                            bundle = ((UniMessageEvent) msg).getBundle();
                            // msgId is read as a long and compared with each row's id; only the
                            // first matching row is changed.
                            msgId = bundle.getLong("msgId");
                            Iterator iterator = adapter.getData().iterator();

                            while (iterator.hasNext()) {
                                UniUserPushMessageInfo info = (UniUserPushMessageInfo) iterator.next();
                                if (info.getId() == msgId) {
                                    // A true reverseStatus is stored as status 01, and false or
                                    // absent as 02. The list is redrawn even when no row matched.
                                    info.setMessageStatus(bundle.getBoolean("reverseStatus") ? "01" : "02");
                                    break;
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else if ("event_message_personal_unbind_device".equals(msgCode)) {
                        if (adapter != null) {
                            bundle = ((UniMessageEvent) msg).getBundle();
                            msgId = bundle.getLong("msgId");
                            Iterator iterator = adapter.getData().iterator();

                            while (iterator.hasNext()) {
                                UniUserPushMessageInfo info = (UniUserPushMessageInfo) iterator.next();
                                if (info.getId() == msgId) {
                                    // Same lookup as above, but the flag comes from the
                                    // messageStatus key of the unbind event.
                                    info.setMessageStatus(bundle.getBoolean("messageStatus") ? "01" : "02");
                                    break;
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    }
}
