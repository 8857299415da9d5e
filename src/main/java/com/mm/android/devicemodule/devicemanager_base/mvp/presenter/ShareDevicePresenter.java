/*
 * Manages the accounts a device is shared with and the deposit requests tied to them, delegating
 * network calls to a DeviceShareManager model. setShareEnabled loads the share info and refills
 * allShareList. For login type 101 it also splits that list into userShareList (share type "0")
 * and companyShareList (every other type). addFriend and removeFriend open dialogs and call the
 * model on confirm, then patch these lists in place and redraw the view. The device comes from
 * dispatchBundleData or dispatchIntentData and must be set before any model call, because each
 * call reads its cloud device SN.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.contract.ShareFriendPresenter;
import app.contract.ShareFriendView2;
import app.device.task.DeviceShareApi;
import app.device.task.DeviceShareManager;
import res.StringRes;
import sdk.AppContext;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDevicePresenter<T extends ShareFriendView2, K extends DeviceShareApi> extends BasePresenter<T> implements ShareFriendPresenter {

    private K model;
    private Context context;
    private FragmentActivity activity;
    /**
     * allShareList holds every share entry. The two lists below are subsets of it, filled only for
     * login type 101. All three are created once and then cleared and refilled in place, so
     * references handed out by the getters stay current.
     */
    private ArrayList<ShareFriendInfo> allShareList;
    private ArrayList<ShareFriendInfo> userShareList;
    private ArrayList<ShareFriendInfo> companyShareList;
    private Device device;
    /**
     * Written only by setSelectedShareFriend and read only by getSelectedFriend.
     */
    private ShareFriendInfo selectedShareFriend;

    public ShareDevicePresenter(T view, Context context, FragmentActivity activity) {
        super(view);
        this.context = context;
        this.activity = activity;
        allShareList = new ArrayList<>();
        userShareList = new ArrayList<>();
        companyShareList = new ArrayList<>();
        // The unchecked cast means the model is always a DeviceShareManager, whatever type K
        // names.
        model = (K)new DeviceShareManager();
    }

    public void setSelectedShareFriend(ShareFriendInfo friend) {
        this.selectedShareFriend = friend;
    }

    @Override
    public ArrayList<ShareFriendInfo> getFriends() {
        return allShareList;
    }

    @Override
    public void addFriend(ShareFriendInfo friend) {


        // Each label is the day count followed by the localized day word. The order of labels must
        // match the index-to-days switch below.
        final ArrayList<String> values = new ArrayList<>();
        values.add(30 + this.context.getString(StringRes.deposit_day));
        values.add(90 + this.context.getString(StringRes.deposit_day));
        values.add(180 + this.context.getString(StringRes.deposit_day));
        values.add(365 + this.context.getString(StringRes.deposit_day));

       final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(this.context.getResources().getString(StringRes.deposit_period), "", values, 0);
        dialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the double-click check, so a rejected fast tap
                // still closes it without sending a request.
                dialog.dismiss();
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }

                // Index maps to days as 0 to 30, 1 to 90, 2 to 180 and 3 to 365. Any other index
                // keeps the 30-day default.
                int days = 30;
                switch (dialog.getCurrentSelectedIndex()) {
                    case 0:
                        days = 30;
                        break;
                    case 1:
                        days = 90;
                        break;
                    case 2:
                        days = 180;
                        break;
                    case 3:
                        days = 365;
                        break;
                }

                LogHelper.d("blue", "select end days = " + days, null);

                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                LCBusinessHandler handler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        mView.get().hideProgressDialog();
                        if (msg.what == 1) {
                            mView.get().showToastInfo(StringRes.deposit_continue_success, 0);
                            // On success, every share type "1" entry whose company id equals the
                            // friend's gets deposit status "7". This is done in both the full and
                            // the company list, but only the company list is redrawn.
                            for (ShareFriendInfo shareFriend : allShareList) {
                                if ("1".equals(shareFriend.getShareType()) && shareFriend.getCompanyId().equals(friend.getCompanyId())) {
                                    shareFriend.setDepositStatus("7");
                                }
                            }

                            for (ShareFriendInfo shareFriend : companyShareList) {
                                if ("1".equals(shareFriend.getShareType()) && shareFriend.getCompanyId().equals(friend.getCompanyId())) {
                                    shareFriend.setDepositStatus("7");
                                }
                            }
                            mView.get().showPendingFriends(companyShareList);
                        } else {
                            // A failure message is expected to carry a BusinessException, which
                            // UniBusinessErrorTip turns into the toast text.
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), 0);
                        }
                    }
                };

                // The arguments are the device SN, the company id, the fixed value "2", the
                // friend's function encoded by RestApiUtil, the chosen day count as a string and
                // the device name.
                model.queryDepositRecords(handler, device.getCloudDevice().getSN(), friend.getCompanyId(), "2",
                        RestApiUtil.FunctionToString(friend.getFunction()), String.valueOf(days), device.getCloudDevice().getDeviceName());
            }
        });

        // The picker is hosted by the activity's support fragment manager under a fixed tag.
        dialog.show(activity.getSupportFragmentManager(),"SingleWheelPickerDialog");

    }

    @Override
    public void removeFriend(final ShareFriendInfo friend) {

        // The default prompt is the plain share-cancel text. A non-empty deposit status of "0",
        // "2" or "1" swaps in the matching cancel prompt, and any other status keeps the default.
        String dialogMessage = this.context.getString(StringRes.device_function_cancel_share_tips);

        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
            if ("0".equals(friend.getDepositStatus())) {
                dialogMessage = this.context.getString(StringRes.cancel_application1_ornot);
            } else if ("2".equals(friend.getDepositStatus())) {
                dialogMessage = this.context.getString(StringRes.deposit_cancel_ornot);
            } else if ("1".equals(friend.getDepositStatus())) {
                dialogMessage = this.context.getString(StringRes.cancel_application2_ornot);
            }
        }

        new CommonAlertDialog.Builder(context)
                .setMessage(dialogMessage)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        LCBusinessHandler handler = new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                mView.get().hideProgressDialog();
                                if (msg.what == 1) {
                                    // what 1 carries a Boolean outcome. On true, a non-empty
                                    // deposit status outside "0", "1" and "2" shows no toast at
                                    // all, while an empty status shows the plain share-cancel
                                    // message.
                                    boolean result = (Boolean) msg.obj;
                                    if (result) {
                                        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                            if ("0".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application1_success, 20000);
                                            } else if ("2".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.deposit_cancel_success, 20000);
                                            } else if ("1".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application2_success, 20000);
                                            }
                                        } else {
                                            mView.get().showToastInfo(StringRes.device_function_share_cancel_success, 20000);
                                        }
                                        // For login type 101, only the first matching entry is
                                        // removed from allShareList: by user id for share type
                                        // "0", by company id for share type "1". The break also
                                        // keeps the index loop from stepping past the element
                                        // shifted into the removed slot.
                                        if (AppContext.getUserProvider().getLoginType() == 101) {
                                            for (int i = 0; i < allShareList.size(); i ++) {
                                                if ("0".equals(allShareList.get(i).getShareType())) {
                                                    if (allShareList.get(i).getUserId().equals(friend.getUserId())) {
                                                        allShareList.remove(i);
                                                        break;
                                                    }

                                                } else if ("1".equals(allShareList.get(i).getShareType())) {
                                                    if (allShareList.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                        allShareList.remove(i);
                                                        break;
                                                    }
                                                }
                                            }

                                            // The same entry is then removed from the sub-list for
                                            // its share type, and only that sub-list is redrawn. A
                                            // share type other than "0" or "1" leaves both
                                            // sub-lists untouched.
                                            if ("0".equals(friend.getShareType())) {
                                                for (int i = 0; i < userShareList.size(); i ++) {
                                                    if (userShareList.get(i).getUserId().equals(friend.getUserId())) {
                                                        userShareList.remove(i);
                                                        break;
                                                    }
                                                }
                                                mView.get().showFriends(userShareList);
                                            } else if ("1".equals(friend.getShareType())){
                                                for (int i = 0; i < companyShareList.size(); i ++) {
                                                    if (companyShareList.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                        companyShareList.remove(i);
                                                        break;
                                                    }
                                                }
                                                mView.get().showPendingFriends(companyShareList);
                                            }

                                        } else {
                                            // Other login types drop every entry sharing the
                                            // friend's user id, so all duplicates with that id go.
                                            // Clearing and refilling keeps the same list object
                                            // that the getters return.
                                            ArrayList<ShareFriendInfo> newAllShareList = new ArrayList<>();
                                            for (ShareFriendInfo shareFriend : allShareList) {
                                                if (!shareFriend.getUserId().equals(friend.getUserId())) {
                                                    newAllShareList.add(shareFriend);
                                                }
                                            }
                                            allShareList.clear();
                                            allShareList.addAll(newAllShareList);
                                            mView.get().showFriends(allShareList);
                                        }
                                        // Sharing stays enabled in the view only while at least
                                        // one entry remains.
                                        mView.get().setShareEnabled(allShareList.size() > 0);
                                    } else {
                                        // A false outcome picks its failure toast by the same
                                        // deposit-status rules as the prompt.
                                        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                            if ("0".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application1_failed, 20000);
                                            } else if ("2".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.deposit_cancel_failed, 20000);
                                            } else if ("1".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application2_failed, 20000);
                                            }
                                        } else {
                                            mView.get().showToastInfo(StringRes.device_function_share_cancel_error, 0);
                                        }
                                    }
                                } else {
                                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), 0);
                                }
                            }
                        };
                        // The model receives the full list as well as the friend. The local lists
                        // change only after a true outcome arrives.
                        model.shareWithFriend(handler, device.getCloudDevice().getSN(), friend, allShareList);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, null)
                .show();
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public ArrayList<ShareFriendInfo> getPendingFriends() {
        // For login type 101 with a cloud device that has the "DHPenetrate" ability, only
        // user-type entries are returned; every other case returns the full list.
        if (AppContext.getUserProvider().getLoginType() == 101
                && getDevice().getCloudDevice().hasAbility("DHPenetrate")) {
            return userShareList;
        }
        return allShareList;
    }

    @Override
    public void updateFriend(ShareFriendInfo shareFriendInfo, String status) {
        // Opens DeviceDepositActivity with the device SN, the company's id and name, and the given
        // status as operateType. The result returns to the activity under request code 219.
        Intent intent = new Intent(context, DeviceDepositActivity.class);
        intent.putExtra("deviceSN", device.getCloudDevice().getSN());
        intent.putExtra("companyId", shareFriendInfo.getCompanyId());
        intent.putExtra("companyName", shareFriendInfo.getCompanyName());
        intent.putExtra("operateType", status);
        activity.startActivityForResult(intent, 219);
    }

    @Override
    public ArrayList<ShareFriendInfo> getShareFriends() {
        return companyShareList;
    }

    @Override
    public ShareFriendInfo getSelectedFriend() {
        return selectedShareFriend;
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // The progress dialog is shown only when enabled is true, but the handler hides it on
        // every reply either way.
        if (enabled) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1000 is success. A null payload is treated as an empty share list rather
                // than an error.
                if (msg.what == 1000){
                    Object object = msg.obj;
                    List<ShareFriendInfo> shareFriendInfolist;
                    if (object == null) {
                        shareFriendInfolist = new ArrayList<ShareFriendInfo>();
                    } else {
                        DeviceShareInfo deviceShareInfo = (DeviceShareInfo) object;
                        shareFriendInfolist = deviceShareInfo.getShareFriendInfolist();
                    }
                    allShareList.clear();
                    allShareList.addAll(shareFriendInfolist);
                    mView.get().setShareEnabled(allShareList.size() > 0);

                    // For login type 101, entries of share type "0" go to the user list and all
                    // others to the company list, and both lists are shown. Otherwise only the
                    // full list is shown.
                    if (AppContext.getUserProvider().getLoginType() == 101) {
                        userShareList.clear();
                        companyShareList.clear();
                        for (ShareFriendInfo shareFriendInfo : allShareList) {
                            if ("0".equals(shareFriendInfo.getShareType())) {
                                userShareList.add(shareFriendInfo);
                            } else {
                                companyShareList.add(shareFriendInfo);
                            }
                        }
                        mView.get().showFriends(userShareList);
                        mView.get().showPendingFriends(companyShareList);
                    } else {
                        mView.get().showFriends(allShareList);
                    }
                } else if (msg.what == 2){
                    // what 2 is failure. arg1 2027 shows the token-invalid toast and broadcasts a
                    // log-out carrying that code, while any other code shows a list-load failure
                    // toast. Both paths clear all three lists.
                    if(msg.arg1 == 2027) {
                        mView.get().showToastInfo(StringRes.user_login_token_invalid, 0);
                        allShareList.clear();
                        userShareList.clear();
                        companyShareList.clear();
                        SendBroadcastActionUtil.sendLoginOutAction(context, 2027);
                    } else {
                        mView.get().showToastInfo(StringRes.device_function_share_list_fail, 0);
                        allShareList.clear();
                        userShareList.clear();
                        companyShareList.clear();
                    }
                }

                // This runs after every reply, whatever its what value.
                mView.get().hideFriends();
            }
        };

        // The query is keyed by the device's SN, so the device must have been dispatched first.
        model.queryDepositInfo(handler, device.getCloudDevice().getSN());
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);

        if (bundle != null) {
            // getSerializable returns null for a missing key, so a bundle without "shareDevice"
            // sets device to null.
            device = (Device) bundle.getSerializable("shareDevice");

        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Same key as the bundle path. Whichever dispatch method runs last decides the device.
            device = (Device) intent.getSerializableExtra("shareDevice");
        }
    }

}
