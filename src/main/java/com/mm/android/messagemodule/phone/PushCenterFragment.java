/*
 * Hosts the push message screen, which has two tabs. The local tab holds a PushFragment. The cloud
 * tab holds a MessageCenterFragment, or a MessageLoginFragment when there is no access token. Each
 * is swapped into the push_content container by child fragment transactions. One onClick routes
 * the tab, title-bar and filter-popup clicks. Whichever tab view is selected decides where delete,
 * filter and subscribe actions go. The filter popup stores a type of 0 to 3 in the message
 * provider and applies it to the active list. Auth-error, login and logout events force the screen
 * back to the local tab.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes2;

import sdk.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * The selected state of these two tab views is the only record of the current mode. Many
     * branches of onClick test localTab.isSelected().
     */
    private View cloudTab;
    private View localTab;
    private View deleteButton;
    /**
     * Created lazily the first time the cloud tab is opened with a token, then reused on later
     * switches. It stays null until then, which the filter branches check for.
     */
    private MessageCenterFragment messageCenterFragment;
    private PushFragment pushFragment;
    private PopupWindow filterPopup;
    private View localModeLayout;
    private View cloudModeLayout;
    private View boxMessageLayout;
    /**
     * Both this view and boxMessageLayout come from the popup's content view. They are restyled
     * each time the filter popup opens, to match the active tab.
     */
    private View vtoMessageView;

    @Override
    protected void initData() {}

    @Override
    protected void initPresenter() {}

    /**
     * Built once, from initViews. The option views get this fragment as their click listener, so
     * popup clicks come back through onClick.
     */
    private void initFilterPopup(){
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.message_module_alarm_manager_filter_type_pop,null);
        filterPopup.setContentView(contentView);
        // The transparent ColorDrawable gives the popup a background, which PopupWindow needs so
        // that setOutsideTouchable lets a touch outside the popup dismiss it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        contentView.findViewById(IdRes2.push_all_message).setOnClickListener(this);
        contentView.findViewById(IdRes2.push_camera_message).setOnClickListener(this);
        // The camera option is only hidden, not removed. Its listener stays attached, so if it is
        // made visible again it still maps to filter type 1.
        if (AppContext.getAppProvider().isCameraMessageHidden()){
            (contentView.findViewById(IdRes2.push_camera_message)).setVisibility(View.GONE);
        }
        contentView.findViewById(IdRes2.push_vto_message).setOnClickListener(this);
        contentView.findViewById(IdRes2.push_box_message).setOnClickListener(this);
        // A tap on this layout reaches the device_manager_add_device_type_layout branch of
        // onClick, which only dismisses the popup.
        contentView.findViewById(IdRes2.device_manager_add_device_type_layout)
                .setOnClickListener(this);
        boxMessageLayout = contentView.findViewById(IdRes2.push_box_message_layout);
        vtoMessageView = contentView.findViewById(IdRes2.push_vto_message);
    }

    /**
     * Left empty. The views are set up by initViews, which onCreateView calls instead.
     */
    @Override
    protected void initView(View view) {}

    private void initViews(View view) {
        cloudModeLayout = view.findViewById(IdRes2.cloud_mode);
        localModeLayout = view.findViewById(IdRes2.local_mode);
        // A true "usca" argument shows local_mode and hides cloud_mode. Without arguments, or with
        // the flag false, the layout's own visibility stays.
        if (getArguments() != null) {
            if (getArguments().getBoolean("usca", false)) {
                localModeLayout.setVisibility(View.VISIBLE);
                cloudModeLayout.setVisibility(View.GONE);
            }
        }
        cloudTab = view.findViewById(IdRes2.cloud);
        localTab = view.findViewById(IdRes2.local);
        // The local tab starts selected, so the screen opens on the PushFragment list. A first tap
        // on the local tab then returns early in onClick.
        localTab.setSelected(true);
        deleteButton = view.findViewById(IdRes2.title_delete);
        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        view.findViewById(IdRes2.title_filter).setOnClickListener(this);
        view.findViewById(IdRes2.title_subscribe).setOnClickListener(this);
        pushFragment = new PushFragment();
        // When arguments exist, hidden_title is written into this fragment's own bundle, and that
        // same bundle is handed to PushFragment, so keys such as "usca" and "repush" reach it too.
        // Otherwise a bundle holding only hidden_title is made.
        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        initFilterPopup();
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(IdRes2.push_content, pushFragment);
        // commitAllowingStateLoss does not throw if the state is already saved, but the
        // transaction can then be lost on restore.
        ft.commitAllowingStateLoss();
        // A true "repush" opens DevicePushActivity at once, on top of the screen just set up.
        if (getArguments() != null && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.local) {
            // Tapping the tab that is already active returns early, so the child fragment is
            // neither replaced nor reloaded.
            if (localTab.isSelected()) {
                return;
            }
            localTab.setSelected(true);
            cloudTab.setSelected(false);
            deleteButton.setVisibility(View.VISIBLE);
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A fresh bundle holding only hidden_title replaces the earlier arguments, so keys
            // passed in from initViews are not passed again.
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);

            ft.replace(IdRes2.push_content, pushFragment);
            ft.commitAllowingStateLoss();
        } else if (id == IdRes2.cloud) {
            if (cloudTab.isSelected()) {
                return;
            }
            localTab.setSelected(false);
            cloudTab.setSelected(true);
            // INVISIBLE hides the delete button but keeps its space in the title bar. Delete acts
            // only on the local list.
            deleteButton.setVisibility(View.INVISIBLE);

            // With no access token the cloud tab shows a login fragment with "from" set to 5, and
            // messageCenterFragment is left untouched.
            if (TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                MessageLoginFragment loginFragment = new MessageLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("from", 5);
                loginFragment.setArguments(bundle);
                FragmentManager fm = this.getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(IdRes2.push_content, loginFragment);
                ft.commitAllowingStateLoss();
            } else {
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                }
                // The arguments are rebuilt and loadData is called before every replace. The
                // reused fragment therefore reloads each time the cloud tab is entered.
                Bundle bundle = new Bundle();
                bundle.putInt("from", AppContext.getMessageProvider().getFromType());
                messageCenterFragment.setArguments(bundle);
                messageCenterFragment.loadData();
                FragmentManager fm = this.getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(IdRes2.push_content, messageCenterFragment);
                ft.commitAllowingStateLoss();
            }
        } else if (id == IdRes2.title_delete) {
            if (null != pushFragment) {
                pushFragment.deleteSelected();
            }
        } else if (id == IdRes2.title_filter) {  //选择全部类型
            // On the local tab the box row is shown and the vto row gets the middle-item
            // background. On the cloud tab the box row is hidden and vto gets the down-item
            // background. On the cloud tab without a token the popup does not open.
            if (localTab.isSelected()) {
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageView.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_middle_selector);
                filterPopup.showAsDropDown(v);
            } else if (!TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                boxMessageLayout.setVisibility(View.GONE);
                vtoMessageView.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_down_selector);
                filterPopup.showAsDropDown(v);
            }
        }else if (id == IdRes2.device_manager_add_device_type_layout){
            filterPopup.dismiss();
        }else if (id == IdRes2.push_all_message){
            if (localTab.isSelected()) {
                AppContext.getMessageProvider().setLocalFilterType(0);
                pushFragment.filterByType(0);
            }else{
                AppContext.getMessageProvider().setCloudFilterType(0);
                if (null != messageCenterFragment && messageCenterFragment.filterType != 0) {
                    messageCenterFragment.filterType = 0;
                    messageCenterFragment.clearData();
                    messageCenterFragment.resetPaging();
                    messageCenterFragment.loadData();
                }
            }
            filterPopup.dismiss();
        }else if (id == IdRes2.push_camera_message){
            if (localTab.isSelected()) {
                AppContext.getMessageProvider().setLocalFilterType(1);
                pushFragment.filterByType(1);
            }else{
                AppContext.getMessageProvider().setCloudFilterType(1);
                // For example, if the cloud filterType is 0 and camera is picked, the provider
                // gets 1 and filterType becomes 1. The list is then cleared, paging reset and data
                // loaded again. Picking camera a second time stores 1 but does not reload.
                if (null != messageCenterFragment && messageCenterFragment.filterType != 1) {
                    messageCenterFragment.filterType = 1;
                    messageCenterFragment.clearData();
                    messageCenterFragment.resetPaging();
                    messageCenterFragment.loadData();
                }
            }
            filterPopup.dismiss();
        }else if (id == IdRes2.push_vto_message){
            if (localTab.isSelected()) {
                AppContext.getMessageProvider().setLocalFilterType(2);
                pushFragment.filterByType(2);
            }else{
                AppContext.getMessageProvider().setCloudFilterType(2);
                if (null != messageCenterFragment && messageCenterFragment.filterType != 2) {
                    messageCenterFragment.filterType = 2;
                    messageCenterFragment.clearData();
                    messageCenterFragment.resetPaging();
                    messageCenterFragment.loadData();
                }
            }
            filterPopup.dismiss();
        }else if (id == IdRes2.push_box_message){
            if (localTab.isSelected()) {
                AppContext.getMessageProvider().setLocalFilterType(3);
                pushFragment.filterByType(3);
            }else{
                AppContext.getMessageProvider().setCloudFilterType(3);
                if (null != messageCenterFragment && messageCenterFragment.filterType != 3) {
                    messageCenterFragment.filterType = 3;
                    messageCenterFragment.clearData();
                    messageCenterFragment.resetPaging();
                    messageCenterFragment.loadData();
                }
            }
            filterPopup.dismiss();
        }else if (id == IdRes2.title_subscribe){
            // The local tab opens DevicePushActivity with no extras. The cloud tab adds "type" 1,
            // but only when a token exists; otherwise the tap does nothing.
            if (localTab.isSelected()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(LayoutRes2.message_module_push_center_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Calling onClick(localTab) acts like a tap on the local tab. It switches back from the
        // cloud tab and replaces the child with PushFragment. If local is already selected, it
        // returns early and nothing changes.
        if (event instanceof AuthErrorEvent || event instanceof LoginSuccessEvent ||
                event instanceof LogoutSuccessEvent) {
            // 云登录授权过期或者切换云账号后，切换到本地消息列表
            onClick(localTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
