/*
 * Shared base for the mailbox tabs. It owns the pull-to-refresh list and its empty and error
 * states, while each subclass creates its presenter and forwards the presenter's results to
 * showMessages, showCount or showNoMore. The first load and each pull to refresh call the
 * presenter's clearPushMessages, and load more calls loadPushMessages; the fragment keeps no page
 * number itself. Every result callback stops both spinners first, since either gesture may be the
 * one waiting.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.message.mvp.PushMessagePresenter;

/**
 * Mailbox tab of one kind of cloud message (fault notices, system messages): pages of 20 from the
 * cloud, pull to refresh (first page again) and load more (next page). A new push of that kind
 * (the event code given) refreshes the list.
 */
public abstract class MailboxPageFragment<T extends PushMessagePresenter, B extends UniSystemMessageInfo>
        extends BaseMvpFragment<T> implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private MessageAdapter<B> adapter;
    /**
     * Compared with the code of each UniMessageEvent; set by the subclass constructor.
     */
    private final String newMessageEvent;

    /**
     * Package-private, so only the tabs in this package can supply an event code.
     */
    MailboxPageFragment(String newMessageEvent) {
        this.newMessageEvent = newMessageEvent;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_fragment_personal_message2, container, false);
    }

    @Override
    protected void initView(View rootView) {
        emptyLayout = rootView.findViewById(R.id.null_message_lv);
        emptyImage = rootView.findViewById(R.id.error_tip_iv);
        emptyText = rootView.findViewById(R.id.error_tip_tv);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        listView = rootView.findViewById(R.id.list_view);
        // The shared layout's unknow_new_layout banner is hidden for these tabs.
        rootView.findViewById(R.id.unknow_new_layout).setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        adapter = new MessageAdapter<>(getActivity());
        listView.setAdapter(adapter);
        // The first load runs through the refresh path, so the spinner shows and onRefresh calls
        // the presenter.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        mPresenter.clearPushMessages();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        mPresenter.loadPushMessages();
    }

    /**
     * Replaces the rows with list and undoes any empty or error page left by showCount or
     * showNoMore.
     */
    void showMessages(List<B> list) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(list);
    }

    /** count is the string id of the error to show. */
    public void showCount(int count) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // With no rows the error fills the page with the no-network picture and its text; with
        // rows shown it is only a toast, so the rows stay.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
            emptyText.setText(count);
        } else {
            showToastInfo(count);
        }
    }

    public void showNoMore() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Only an empty list gets the empty page; with rows already shown, reaching the end needs
        // nothing beyond the stopped spinners.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setBackgroundResource(R.drawable.message_no_subscribe_image_bg);
            emptyText.setText(R.string.message_message_emptymsg);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only this tab's push code triggers a refresh, and only while the view is active and
        // built; an event arriving before initView or after the view is gone is ignored.
        if (event instanceof UniMessageEvent && newMessageEvent.equals(event.getCode())
                && isViewActive() && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /** Message rows: title, text and time. */
    static class MessageAdapter<B extends UniSystemMessageInfo> extends DHBaseAdapter<B> {
        /**
         * Each row fills the layout's title, content and time views, with the time formatted from
         * the item's time value.
         */
        MessageAdapter(android.content.Context context) {
            super(context, R.layout.message_module_listitem_person_msg);
        }

        @Override
        public void convert(DHBaseViewHolder holder, B item, int position, ViewGroup parent) {
            ((TextView) holder.findViewById(R.id.message_item_title)).setText(item.getTitle());
            ((TextView) holder.findViewById(R.id.message_item_content)).setText(item.getContent());
            ((TextView) holder.findViewById(R.id.message_item_time))
                    .setText(TimeUtils.long2String(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
