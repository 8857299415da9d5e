package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareDevicePresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.contract.ShareFriendPresenter;
import app.contract.ShareFriendView2;
import app.devices.adapter.CompanyShareAdapter;
import sdk.AppContext;

/**
 * The companies a device is deposited with (extra "shareDevice": the device), each with its
 * state and period. An entry's menu renews, cancels or re-applies the deposit through
 * ShareDevicePresenter; a change made in DeviceDepositActivity (request 219) reloads the list.
 * Leaving the page lets the home list refresh (EXIT_DEPOSIT_LIST_PAGE).
 */
public class DeviceDepositListActivity<T extends ShareFriendPresenter> extends BaseMvpActivity<T>
        implements ShareFriendView2, CommonTitle.OnTitleClickListener {

    private static final int REQUEST_DEPOSIT = 219;

    private ListView depositList;
    private TextView emptyView;
    private CompanyShareAdapter adapter;
    private final List<ShareFriendInfo> deposits = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_deposit_list_activity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ShareDevicePresenter<>(this, this, this);
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, 0, R.string.deposit_has_deposit);
        title.setOnTitleClickListener(this);
        emptyView = findViewById(R.id.deposit_list_empty);
        depositList = findViewById(R.id.deposit_list);
        adapter = new CompanyShareAdapter(this, R.layout.device_module_deposit_company_item,
                (ShareDevicePresenter) mPresenter);
        depositList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        if (mPresenter.getDevice() == null) {
            finish();
            return;
        }
        mPresenter.setShareEnabled(true);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    /** Nothing to switch here: the list itself shows whether the device is deposited. */
    @Override
    public void setShareEnabled(boolean enabled) {
    }

    /** The company deposits (accounts of type 101 keep them apart from user shares). */
    @Override
    public void showPendingFriends(List<ShareFriendInfo> shareFriendInfoList) {
        showDeposits(shareFriendInfoList);
    }

    /** Other accounts get every share of the device as one list. */
    @Override
    public void showFriends(List<ShareFriendInfo> shareFriendInfoList) {
        if (AppContext.getUserProvider().getLoginType() != 101) {
            showDeposits(shareFriendInfoList);
        }
    }

    private void showDeposits(List<ShareFriendInfo> list) {
        deposits.clear();
        if (list != null) {
            deposits.addAll(list);
        }
        adapter.setData(new ArrayList<>(deposits));
        adapter.notifyDataSetChanged();
        hideFriends();
    }

    /** Called once a load has ended, whatever its result, and after each change shown. */
    @Override
    public void hideFriends() {
        emptyView.setVisibility(deposits.isEmpty() ? View.VISIBLE : View.GONE);
        depositList.setVisibility(deposits.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** An entry's menu (PopWindowFactory OPTION7/8/9): the entry is the presenter's selected one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        ShareFriendInfo friend = mPresenter.getSelectedFriend();
        if (!(event instanceof DMSSCommonEvent) || friend == null) {
            return;
        }
        if (DMSSCommonEvent.DEPOSIT_CONTINUE.equals(event.getCode())) {
            mPresenter.addFriend(friend);
        } else if (DMSSCommonEvent.DEPOSIT_CANCEL.equals(event.getCode())) {
            mPresenter.removeFriend(friend);
        } else if (DMSSCommonEvent.DEPOSIT_APPLY_AGAIN.equals(event.getCode())) {
            // operateType "1": a new deposit with the company, as MultiDepositActivity starts it
            mPresenter.updateFriend(friend, "1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEPOSIT && resultCode == RESULT_OK) {
            mPresenter.setShareEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        new DMSSCommonEvent(DMSSCommonEvent.EXIT_DEPOSIT_LIST_PAGE).notifyEvent();
        super.onDestroy();
    }
}
