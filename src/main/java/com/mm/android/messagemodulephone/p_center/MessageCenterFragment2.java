/*
 * Hosts the message center as a ViewPager with an alarm page and, outside local mode, a mailbox
 * page. A TabLayout is kept in step with the pager, and it reports an analytics event when the
 * alarm or mailbox tab is selected or reselected. Launch arguments go to the presenter in
 * initData, again when the fragment is unhidden, and again when a notification bar event replaces
 * them. The three presenter callbacks mark the given message read and clear one mailbox badge.
 * After 500 ms they switch to page 1 and broadcast a message_switch_message_tab event naming the
 * inbox, which MessageMailboxFragment answers by checking that inbox's button.
 */
package com.mm.android.messagemodulephone.p_center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.functions.Function1;

import com.google.android.material.tabs.TabLayout;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import messagehelper.AlarmMessageFlagHelper;

import sdk.AppContext;

import app.message.badge.MessageBadgeManager;

import app.message.mvp.PushDetailPresenter;
import app.message.mvp.PushDetailView;

import alarm.message.MessageCenterPresenterImpl;

public class MessageCenterFragment2<T extends PushDetailPresenter> extends BaseMvpFragment<T> implements PushDetailView {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Main-thread handler shared by the three delayed tab switches; onDestroyView drops its
     * pending posts, so none reaches viewPager after the view is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Hands the fragment arguments, which may be null, to the presenter; onHiddenChanged and
     * onMessageEvent call the same path again later.
     */
    @Override
    protected void initData() {
        ((PushDetailPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        // Whatever T is declared as, the presenter built here is always a
        // MessageCenterPresenterImpl; the cast to T is unchecked.
        mPresenter = (T) new MessageCenterPresenterImpl(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(IdRes2.tabLayout);
        viewPager = (ViewPager) view.findViewById(IdRes2.viewPager);
        // The page listener moves the tab indicator on a swipe, and the tab-selected listener
        // added below moves the pager on a tap, so both stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by comparing their text with the localized titles, so the
                // titles list below must use the same strings; a tab matching neither title
                // reports nothing.
                if (getResources().getString(StringResources.push_message_detail_title).equals(tab.getText().toString())) {
                    DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm.toString());
                } else if (getResources().getString(StringResources.message_mailbox).equals(tab.getText().toString())) {
                    DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_mail.toString());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reports the same event as selecting it, so a tap on the
                // current tab still counts.
                if (getResources().getString(StringResources.push_message_detail_title).equals(tab.getText().toString())) {
                    DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_alarm.toString());
                } else if (getResources().getString(StringResources.message_mailbox).equals(tab.getText().toString())) {
                    DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.message_mail.toString());
                }
            }
        });
        // Titles and fragments are parallel lists: index 0 is the alarm page and index 1 the
        // mailbox page, which is added only outside local mode, so both lists hold one entry in
        // local mode and two otherwise.
        List<String> titles = new ArrayList<>();
        titles.add(getString(StringResources.push_message_detail_title));
        if (!AppContext.getAppProvider().isLocalMode()) {
            titles.add(getString(StringResources.message_mailbox));
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MessageAlarmFragment());
        if (!AppContext.getAppProvider().isLocalMode()) {
            fragments.add(new MessageMailboxFragment());
        }
        // The limit equals the page count (1 or 2), so no page is destroyed when the user swipes
        // to the other one.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Uses the manager this fragment lives in, not the child manager, which is why the alarm
        // page sits beside this fragment, as onHiddenChanged relies on.
        viewPager.setAdapter(new TabPagerAdapter(titles, fragments, getFragmentManager()));
    }

    /**
     * Handles a break message: marks it read, clears its type flag and the break badge, then after
     * 500 ms shows the mailbox page and broadcasts msg_type break_msg. A null message skips only
     * the marking; the badge reset and the switch still happen.
     */
    @Override
    public void showPushItem(final UniPushCenterMessageInfo pushCenterMessageInfo) {
        if (pushCenterMessageInfo != null) {
            LogHelper.d("blue", "break_msg info.getId() = " + pushCenterMessageInfo.getId(), null);
            AlarmMessageFlagHelper.markMessageRead(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            AlarmMessageFlagHelper.clearMessageFlag(pushCenterMessageInfo.mMsgType);
        }
        MessageBadgeManager.getInstance().setBreakMessageRedPoint(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageCenterFragment2.this.viewPager.setCurrentItem(1);
                Bundle bundle = new Bundle();
                bundle.putString("msg_type", "break_msg");
                new MessageCenterEvent("message_switch_message_tab", bundle).notifyEvent(true);

            }
        }, 500);
    }

    /**
     * Does nothing when detached; otherwise asks for storage permission with a tip formatted with
     * the app name, and toasts only when the result is false.
     */
    @Override
    protected void lazyLoad() {
        if (getActivity() == null) {
            return;
        }

        String pictureTips = String.format(getString(StringResources.permission_storage_device_message_picture_tips),
                UIUtils.getAppName(getActivity()));
        PermissionExtKt.requestStoragePermissionQ(requireActivity(), pictureTips, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean grantResult) {
                if (!grantResult) {
                    showToastInfo(StringResources.permission_refused_tips);
                }
                return null;
            }
        });
    }

    /**
     * Same sequence as showPushItem for a personal message: clears the personal badge and
     * broadcasts msg_type person_msg.
     */
    @Override
    public void showPushDetail(final UniPushCenterMessageInfo pushCenterMessageInfo) {
        if (pushCenterMessageInfo != null) {
            LogHelper.d("blue", "personal_msg info.getId() = " + pushCenterMessageInfo.getId(), null);
            AlarmMessageFlagHelper.markMessageRead(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            AlarmMessageFlagHelper.clearMessageFlag(pushCenterMessageInfo.mMsgType);
        }
        MessageBadgeManager.getInstance().setPersonalMessageRedPoint(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageCenterFragment2.this.viewPager.setCurrentItem(1);
                Bundle bundle = new Bundle();
                bundle.putString("msg_type", "person_msg");
                new MessageCenterEvent("message_switch_message_tab", bundle).notifyEvent(true);
            }
        }, 500);


    }

    /**
     * Marks a system message read rather than removing anything: same sequence as showPushItem,
     * clearing the system badge and broadcasting msg_type system_msg.
     */
    @Override
    public void removePushItem(UniPushCenterMessageInfo pushCenterMessageInfo) {
        if (pushCenterMessageInfo != null) {
            LogHelper.d("blue", "system_msg info.getId() = " + pushCenterMessageInfo.getId(), null);
            AlarmMessageFlagHelper.markMessageRead(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            AlarmMessageFlagHelper.clearMessageFlag(pushCenterMessageInfo.mMsgType);
        }
        MessageBadgeManager.getInstance().setSystemMessageRedPoint(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageCenterFragment2.this.viewPager.setCurrentItem(1);
                Bundle bundle = new Bundle();
                bundle.putString("msg_type", "system_msg");
                new MessageCenterEvent("message_switch_message_tab", bundle).notifyEvent(true);

            }
        }, 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the handler, presenter and fields
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.message_module_message_center_fragment_2, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops every pending tab-switch post, since each one calls viewPager and would otherwise
        // run after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogHelper.d("blue", "onHiddenChanged hidden = " + hidden, null);
            ((PushDetailPresenter) mPresenter).dispatchBundleData(getArguments());
            // The alarm page sits beside this one in the fragment manager, so it is not shown
            // with it: it runs the refresh it deferred here.
            for (Fragment page : getFragmentManager().getFragments()) {
                if (page instanceof MessageAlarmFragment) ((MessageAlarmFragment<?>) page).refreshIfNeeded();
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the view is not active are dropped, so a notification bar
        // action at that time is not applied.
        if (!isViewActive()) {
            return;
        }
        if (event instanceof MessageCenterEvent) {
            if ("message_notify_bar_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_NOTIFY_BAR_ACTION", null);
                // Replaces the arguments before initData, so the presenter gets the notification's
                // data and a later unhide dispatches that same data again.
                setArguments(((MessageCenterEvent) event).getBundle());
                initData();
            }
        }
    }


    /**
     * Pager adapter over fixed lists; titles and fragments must match in length and order, because
     * getCount counts fragments while getPageTitle indexes titles.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(List<String> titles, List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one, so each position always maps to
            // the same fragment object.
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Delegates to the default, which reports POSITION_UNCHANGED, so notifyDataSetChanged
            // keeps existing pages in place.
            return super.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Returning null gives the pager no saved page fragment states to restore.
            return null;
        }
    }
}
