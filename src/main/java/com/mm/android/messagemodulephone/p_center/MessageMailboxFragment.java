/*
 * Shows the mailbox tab. A radio group picks personal, break or system messages, and each choice
 * shows one lazily created child fragment in message_layout, hides the others and clears that
 * inbox's badge. Red-point flags arrive as MessageCenterEvent posts and drive the marks. A
 * message_switch_message_tab event checks an inbox button 500 ms later, which runs the same path
 * as a tap. The break inbox and its mark appear only for login type 101. When the user is logged
 * out outside guest and local mode, onResume swaps the content for a login panel and discards the
 * child fragments.
 */
package com.mm.android.messagemodulephone.p_center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.ui.activity.BreakMessageFragment2;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment2;
import com.mm.android.messagemodule.ui.activity.SystemMessageFragment2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.UIUtils;

import resourceids.AnimResources;
import resourceids.IdRes2;
import resourceids.LayoutRes;

import sdk.AppContext;

import app.message.badge.MessageBadgeManager;

import router.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心-信箱(Tab)
 */
public class MessageMailboxFragment extends BaseFragment implements View.OnClickListener {
    private RadioGroup mailboxRg;
    private RadioButton personRb;
    private RadioButton breakRb;
    private RadioButton systemRb;
    private ImageView personMsgMarkIv;
    private ImageView breakMsgMarkIv;
    private ImageView systemMsgMarkIv;
    private LinearLayout breakMsgMarkLl;
    private RelativeLayout contentRl;
    private LinearLayout noLoginLl;

    /**
     * Each child stays null until its inbox is first shown and is reset to null by onResume after
     * logout; in between, showTabFragment only hides or shows it.
     */
    private Fragment personFragment;
    private Fragment breakFragment;
    private Fragment systemFragment;
    /**
     * Badge flags set by red-point events, stored even while no view exists and read by
     * updateMarkVisibility.
     */
    private boolean personRedPoint = false;
    private boolean breakRedPoint = false;
    private boolean systemRedPoint = false;
    /**
     * Main-thread handler for the delayed radio checks; cleared in onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing; setup happens in onViewCreated and onResume.
     */
    @Override
    protected void lazyLoad() {
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRl = (RelativeLayout) view.findViewById(IdRes2.content_rl);
        noLoginLl = (LinearLayout) view.findViewById(IdRes2.no_login_ll);
        mailboxRg = view.findViewById(IdRes2.message_mailbox_rg);
        personMsgMarkIv = (ImageView) view.findViewById(IdRes2.person_msg_mark_iv);
        breakMsgMarkIv = (ImageView) view.findViewById(IdRes2.break_msg_mark_iv);
        systemMsgMarkIv = (ImageView) view.findViewById(IdRes2.system_msg_mark_iv);
        breakMsgMarkLl = (LinearLayout) view.findViewById(IdRes2.break_msg_mark_ll);
        personRb = (RadioButton) view.findViewById(IdRes2.message_person_rb);
        breakRb = (RadioButton) view.findViewById(IdRes2.message_break_rb);
        systemRb = (RadioButton) view.findViewById(IdRes2.message_system_rb);
        view.findViewById(IdRes2.login_now_tv).setOnClickListener(this);
        // Every check change, whether tapped or set from code, goes through onTabChecked.
        mailboxRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChecked(checkedId);
            }
        });
        // Marks are applied before the login check, so flags received before the view existed show
        // either way.
        updateMarkVisibility();
        // When logged out no child fragment is created here; onResume then picks the login panel
        // or the content.
        if (!AppContext.getUserProvider().isLoggedIn()) {
            return;
        }
        // Opens the personal inbox directly, without checking its radio button.
        onTabChecked(IdRes2.message_person_rb);
    }

    private void updateMarkVisibility() {
        int serviceType = AppContext.getUserProvider().getLoginType();
        // Login type 101 is the value goToLogin sets when the app reports a third-party login.
        // Only then is the break row shown with its own mark; otherwise the break mark and its row
        // stay hidden whatever breakRedPoint holds.
        if (serviceType == 101) {
            personMsgMarkIv.setVisibility(personRedPoint ? View.VISIBLE : View.GONE);
            breakMsgMarkIv.setVisibility(breakRedPoint ? View.VISIBLE : View.GONE);
            systemMsgMarkIv.setVisibility(systemRedPoint ? View.VISIBLE : View.GONE);
            breakMsgMarkLl.setVisibility(View.VISIBLE);
        } else {
            personMsgMarkIv.setVisibility(personRedPoint ? View.VISIBLE : View.GONE);
            systemMsgMarkIv.setVisibility(systemRedPoint ? View.VISIBLE : View.GONE);
            breakMsgMarkIv.setVisibility(View.GONE);
            breakMsgMarkLl.setVisibility(View.GONE);
        }
    }

    /**
     * Positions are 1 personal, 2 break and 3 system; any other value hides every existing child
     * and shows none. All children share message_layout and are hidden rather than replaced, so
     * each keeps its state between switches.
     */
    private void showTabFragment(final int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
        if (breakFragment != null) {
            transaction.hide(breakFragment);
        }
        if (systemFragment != null) {
            transaction.hide(systemFragment);
        }
        if (position == 1) {
            if (personFragment == null) {
                personFragment = new PersonalMessageFragment2();
                transaction.add(IdRes2.message_layout, personFragment);
            } else {
                transaction.show(personFragment);
            }
        } else if (position == 2) {
            if (breakFragment == null) {
                breakFragment = new BreakMessageFragment2();
                transaction.add(IdRes2.message_layout, breakFragment);
            } else {
                transaction.show(breakFragment);
            }
        } else if (position == 3) {
            if (systemFragment == null) {
                systemFragment = new SystemMessageFragment2();
                transaction.add(IdRes2.message_layout, systemFragment);
            } else {
                transaction.show(systemFragment);
            }
        }
        // Allows the commit after state has been saved, because delayed checks and onResume can
        // reach here late in the lifecycle; such a transaction can be lost if the state is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a radio id to its position, clears the global badge for that inbox and hides its mark
     * at once. An id matching no button, such as -1 when none is checked, does nothing.
     */
    private void onTabChecked(@IdRes int id) {
        if (id == IdRes2.message_person_rb) {
            showTabFragment(1);
            MessageBadgeManager.getInstance().setPersonalMessageRedPoint(false);
            personMsgMarkIv.setVisibility(View.GONE);
        } else if (id == IdRes2.message_break_rb) {
            showTabFragment(2);
            MessageBadgeManager.getInstance().setBreakMessageRedPoint(false);
            breakMsgMarkIv.setVisibility(View.GONE);
        } else if (id == IdRes2.message_system_rb) {
            showTabFragment(3);
            MessageBadgeManager.getInstance().setSystemMessageRedPoint(false);
            systemMsgMarkIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that comes too soon after the first.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdRes2.login_now_tv) {
            goToLogin();
        }
    }

    private void goToLogin() {
        // Login starts only outside guest and local mode; in either of those a tap does nothing.
        // The login type is set first, 101 for a third-party login and 100 otherwise, and
        // updateMarkVisibility and onResume later read it to decide on the break inbox.
        if (!AppContext.getAppProvider().isGuestMode() && !AppContext.getAppProvider().isLocalMode()) {
            // 跳转到登录模块
            if (AppContext.getAppProvider().isThirdLogin()) {
                AppContext.getUserProvider().setLoginType(101);
            } else {
                AppContext.getUserProvider().setLoginType(100);
            }
            String systemIPAddress = AppContext.getAppProvider().getHost();
            String version = UIUtils.getAppVersionName(mContext);
            String event = "";
            // Client info is set up with the current host and app version, then the access keys
            // are set, and only after that is the login screen opened.
            AppContext.getAppProvider().initClientInfo(systemIPAddress, "phone", event, "", "", version, 1);
            AppContext.getDeviceService().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);

            // Opens the login activity by route path with a right-left slide and from set to 0.
            RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity")
                    .withTransition(AnimResources.activity_right, AnimResources.activity_left)
                    .withInt("from", 0).navigation(mContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.message_module_message_mailbox_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending delayed checks, which touch the radio buttons and must not run after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread; it can fire while no view exists, which is why the view work below
     * is guarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRedPointEvent(final MessageCenterEvent event) {
        if (event.getCode().equals("message_center_mailbox_red_point")) {
            Bundle bundle = event.getBundle();
            // Missing keys default to an empty type and false; an unknown type changes no flag but
            // still refreshes the marks.
            String msgType = bundle.getString("msg_type", "");
            boolean isShow = bundle.getBoolean("is_show", false);
            if (msgType.equalsIgnoreCase("person_msg")) {
                personRedPoint = isShow;
            } else if (msgType.equalsIgnoreCase("break_msg")) {
                breakRedPoint = isShow;
            } else if (msgType.equalsIgnoreCase("system_msg")) {
                systemRedPoint = isShow;
            }
            // The flag is kept even without a view, and onViewCreated applies it later.
            if (isViewCreated) {
                updateMarkVisibility();
            }

        } else if (event.getCode().equals("message_switch_message_tab")) {
            final String msgType = event.getBundle().getString("msg_type", "");
            // The check runs 500 ms after the event, which MessageCenterFragment2 sends right
            // after switching to the mailbox page. Checking a button fires onTabChecked, but
            // checking the one already checked fires nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (msgType.equalsIgnoreCase("person_msg")) {
                        // A null button means the view was never created, so the switch is
                        // skipped.
                        if (personRb != null) {
                            personRb.setChecked(true);
                        }
                    } else if (msgType.equalsIgnoreCase("break_msg")) {
                        if (breakRb != null) {
                            breakRb.setChecked(true);
                        }
                    } else if (msgType.equalsIgnoreCase("system_msg")) {
                        if (systemRb != null) {
                            systemRb.setChecked(true);
                        }
                    }

                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out in normal mode: show the login panel, remove the child fragments and drop
        // their references, so showTabFragment creates new instances after login.
        if (!AppContext.getUserProvider().isLoggedIn() && !AppContext.getAppProvider().isGuestMode() && !AppContext.getAppProvider().isLocalMode()) {
            contentRl.setVisibility(View.GONE);
            noLoginLl.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (personFragment != null) {
                transaction.remove(personFragment);
            }
            if (breakFragment != null) {
                transaction.remove(breakFragment);
            }
            if (systemFragment != null) {
                transaction.remove(systemFragment);
            }
            transaction.commitAllowingStateLoss();
            personFragment = null;
            breakFragment = null;
            systemFragment = null;
            return;
        }
        // The break inbox button appears only for login type 101, matching updateMarkVisibility.
        if (AppContext.getUserProvider().getLoginType() == 101) {
            breakRb.setVisibility(View.VISIBLE);
        } else {
            breakRb.setVisibility(View.GONE);
        }
        contentRl.setVisibility(View.VISIBLE);
        noLoginLl.setVisibility(View.GONE);
        // Re-applies the checked inbox on every resume, so its child is shown and its badge
        // cleared; when no button is checked the id is -1 and nothing happens.
        onTabChecked(mailboxRg.getCheckedRadioButtonId());
    }
}
