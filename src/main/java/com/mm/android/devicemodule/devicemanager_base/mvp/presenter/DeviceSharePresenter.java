/*
 * Runs the screen for sharing one device with other accounts. Intent or Bundle data supplies the
 * serial number and the current share list, and a local DeviceDao lookup of that serial can hide
 * function selection and switch view states. A share request passes a local pre-check and a
 * confirmation dialog, then runs as a BaseRxOnSubscribe task whose result comes back to a handler
 * as message codes. Cancelling a share and reloading the share list also report through handlers,
 * which update the shared lists shareFriends and userShareFriends and push them to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringHelper;

import app.contract.ShareDevicePresenter;
import app.contract.ShareFriendView;
import helper.RequestParamHelper;
import sdk.AppContext;
import app.res2.StringRes;
import app.device.task.DeviceShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter bound to a ShareFriendView; the dispatch methods must run before any share call, since
 * each request reads deviceSn and shareFriendList from them.
 */
public class DeviceSharePresenter<T extends ShareFriendView> extends BasePresenter<T> implements ShareDevicePresenter {

    /**
     * Used for string lookups, DeviceDao access and the error tip text in the share handler.
     */
    private Context context;
    /**
     * Set only from the Intent extra "device"; a Bundle leaves it untouched.
     */
    private Device device;
    /**
     * Serial number that keys the DeviceDao lookups and every remote request this presenter makes.
     */
    private String deviceSn;
    /**
     * Share list handed in by the caller; read only by the pre-check in canAddShareAccount, never
     * by the query result.
     */
    private List<ShareFriendInfo> shareFriendList;
    /**
     * Full list from the last share-list query, trimmed in place after a cancelled share.
     */
    private ArrayList<ShareFriendInfo> shareFriends;
    /**
     * On platform type 101, holds only the entries of shareFriends whose share type is "0"; it is
     * what the view shows there.
     */
    private ArrayList<ShareFriendInfo> userShareFriends;
    private DeviceShareManager shareRepository;
    /**
     * Set to true when the stored device has type 11 and never reset here; while true, share
     * requests send an empty function string.
     */
    private boolean hideShareFunctions;

    /**
     * The first argument is handed to BasePresenter and is then reached through mView.get().
     */
    public DeviceSharePresenter(T schedulerProvider,Context context) {
       super(schedulerProvider);
        this.context=context;
        shareFriends = new ArrayList<>();
        userShareFriends = new ArrayList<>();
        shareRepository = new DeviceShareManager();
    }

    /**
     * Checks an account locally before any request; each rejection except an empty account shows a
     * toast explaining why.
     */
    private boolean canAddShareAccount(String account, Context context) {

        // An empty account is rejected silently, with no toast.
        if (account.length() == 0) {
            return false;
        }

        UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
        // Self check: if the user's country supports phone accounts and a phone is set, the
        // account is compared with that phone exactly; otherwise it is compared with the account
        // email, ignoring case.
        if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            if (account.equals(userInfo.getPhone())) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(AppContext.getUserProvider().getAccountEmail())
                    && account.toLowerCase().equals(AppContext.getUserProvider().getAccountEmail().toLowerCase())) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        }

        // A null list skips both the limit check and the duplicate check.
        if (null != shareFriendList) {

            // The test is size > 5, so a list of 5 still allows one more share and a list of 6 or
            // more is refused.
            if (shareFriendList.size() > 5) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_max), Toast.LENGTH_SHORT);
                return false;
            }

            for (ShareFriendInfo shareFriendInfo : shareFriendList) {
                if (shareFriendInfo.getAccount().toLowerCase().equals(account.toLowerCase())) {
                    mView.get().showToastInfo(context.getString(StringRes.device_function_add_shared_account), Toast.LENGTH_SHORT);
                    return false;
                }
            }

        }

        return true;

    }

    /**
     * Builds the share request and hands it to RxThread; the task and this handler talk only
     * through messages: what 1 carries the returned snid, what 2 carries an Integer result code or
     * a BusinessException.
     */
    private void shareDevice(final String account, final String functions) {
        Handler handler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog shown by the confirmation click is closed before any result
                // is shown.
                DeviceSharePresenter.this.mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.device_function_share_success, 20000);
                    String snid = (String) msg.obj;
                    DeviceSharePresenter.this.mView.get().showFriendInfo(20000, account, snid);
                } else {
                    // An Integer obj comes from the missing-device path or the account-state
                    // fallback; a BusinessException obj comes from error codes 22005 and 23036.
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int code= (int) msg.obj;
                        DeviceSharePresenter.this.mView.get().showError(code);
                    } else if (msg.obj != null) {
                        DeviceSharePresenter.this.mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, DeviceSharePresenter.this.context), 0);
                    }
                }

            }
        };

        // Runs through RxThread.createThread; any outcome reaches the view only via the handler.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                List<ShareInfo> list = new ArrayList<ShareInfo>();
                ShareInfo shareInfo = new ShareInfo();

                shareInfo.setAccount(account);
                // While hideShareFunctions is true, the caller's functions string is replaced with
                // "".
                shareInfo.setFunctions(hideShareFunctions ? "" : functions);

                // The account type sent follows StringHelper.isPhone, with anything that is not a
                // phone treated as an email.
                if (StringHelper.isPhone(account)) {
                    shareInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone.name());
                } else {
                    shareInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
                }

                list.add(shareInfo);

                // Device credentials come from the local DeviceDao record for deviceSn, not from
                // the device field.
                DeviceEntity deviceEntity = DeviceDao.getInstance(DeviceSharePresenter.this.context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
                if (deviceEntity == null) {
                    // With no local record, nothing is sent and the view gets showError(-100).
                    handler.obtainMessage(2, -100).sendToTarget();
                    return;
                }
                String deviceUserName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();

                String snid = null;
                try {
                    // The request carries the one-entry list built above and a 15000 timeout; a
                    // success forwards the returned snid to the handler.
                    snid = AppContext.getDeviceService().shareDevice(deviceUserName, password, deviceSn, "", list, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, snid).sendToTarget();
                    }

                } catch (BusinessException e) {
                    // These two error codes skip the account-state lookup and pass the exception
                    // to the handler, which shows its error tip.
                    if (e.errorCode == 22005 || e.errorCode == 23036) {
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
                        return;
                    }

                    // For any other error, the states of the friend's account and the user's own
                    // account decide the code shown; -100 is the default when nothing matches.
                    int result = -100;
                    String accountState = "";
                    String friendAccountState = "";
                    ArrayList<String> accounts = new ArrayList<>();
                    accounts.add(account);

                    String acc;
                    // The user's own account is the account email when set, otherwise the
                    // username, and states are matched against it ignoring case.
                    if (TextUtils.isEmpty(AppContext.getUserProvider().getAccountEmail())) {
                        acc = AppContext.getUserProvider().getUsername();
                    } else {
                        acc = AppContext.getUserProvider().getAccountEmail();
                    }
                    accounts.add(acc);

                    // A null reply leaves both states as "", which falls through to -100.
                    final List<AccountState> accountsState = AppContext.getDeviceService().queryAccountStates(accounts, RequestParamHelper.getRequestParam(DeviceSharePresenter.this.context), 15000);
                    if (null != accountsState) {
                        // An entry matching the user's own account is taken first, so the friend
                        // branch is not checked for that entry.
                        for (int i = 0; i < accountsState.size(); i++) {
                            if (acc.equalsIgnoreCase(accountsState.get(i).getAccount())) {
                                accountState = accountsState.get(i).getState();
                            } else if (account.equalsIgnoreCase(accountsState.get(i).getAccount())) {
                                friendAccountState = accountsState.get(i).getState();
                            }
                        }
                    }

                    // Result code for the view from the own and the friend's account state
                    if ("upgradeable".equals(accountState)) {
                        if ("upgradeable".equals(friendAccountState)) {
                            result = -100;
                        } else if ("unregistered".equals(friendAccountState)) {
                            result = 3;
                        } else if ("registered".equals(friendAccountState)) {
                            result = 1;
                        } else {
                            result = -100;
                        }
                    } else if ("unregistered".equals(accountState)) {
                        if ("upgradeable".equals(friendAccountState)) {
                            result = -1;
                        } else if ("unregistered".equals(friendAccountState)) {
                            result = -1;
                        } else if ("registered".equals(friendAccountState)) {
                            result = -1;
                        } else {
                            result = -100;
                        }
                    } else if ("registered".equals(accountState)) {
                        if ("upgradeable".equals(friendAccountState)) {
                            result = 2;
                        } else if ("unregistered".equals(friendAccountState)) {
                            result = 3;
                        } else if ("registered".equals(friendAccountState)) {
                            result = -100;
                        } else {
                            result = -100;
                        }
                    } else {
                        result = -100;
                    }

                    if (handler != null) {
                        handler.obtainMessage(2, result).sendToTarget();
                    }
                }
            }
        };

        // Starts the task; this method returns at once and the result comes back later through the
        // handler.
        new RxThread().createThread(task);

    }

    /**
     * Public entry point: the pre-check and the dialog use the passed context, while the private
     * overload uses the field context.
     */
    @Override
    public void shareDevice(String account, final String functions, Context context) {
        if (!canAddShareAccount(account, context)) {
            return;
        }
        // Cancelling the dialog does nothing; only the positive button sends the request.
        final String finalAccount = account;
        new CommonAlertDialog.Builder(context)
                .setMessage(StringRes.device_function_add_share_tips).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The wait dialog is closed in the handler of the private shareDevice.
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        LogHelper.d("blue", "start share getCurrentPlatform:" + AppContext.getAppProvider().getPlatformType(), null);
                        shareDevice(finalAccount, functions);
                    }
                }).setNegativeButton(StringRes.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog,
                                        int which) {
                    }
                })
                .show();

    }

    /**
     * Returns whatever the last Intent supplied, which is null if only a Bundle was given.
     */
    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * Reads the device, serial and share list from the Intent, then adjusts the view from the
     * stored device type.
     */
    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
       if (data!=null){
           device= (Device) data.getSerializableExtra("device");
           deviceSn= data.getStringExtra("deviceSN");
           shareFriendList= (List<ShareFriendInfo>) data.getSerializableExtra("shareUsers");
           // The lookup uses the serial just read; with no stored record only the cloud-device
           // checks below can match.
           DeviceEntity deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
           // Since the flag is set just before, showFriendCount always gets View.GONE here.
           if (null != deviceEntity && deviceEntity.getDeviceType() == 11) {
               hideShareFunctions = true;
               mView.get().showFriendCount(hideShareFunctions ? View.GONE : View.VISIBLE);
           }
           // && binds tighter than ||, so either a cloud device of type 17 or a stored record of
           // type 17 turns refreshing on.
           if (null != device && null != device.getCloudDevice()
                   && device.getCloudDevice().getDeviceType() == 17 || deviceEntity != null && deviceEntity.getDeviceType() == 17) {
               mView.get().setRefreshing(true);
           }
           // Type 20 also calls the view's setShareEnabled(true), which is a method of the view,
           // not of this presenter.
           if (null != device && null != device.getCloudDevice()
                   && device.getCloudDevice().getDeviceType() == 20 || deviceEntity != null && deviceEntity.getDeviceType() == 20) {
               mView.get().setShareEnabled(true);
               mView.get().setRefreshing(true);
          }
       }
    }

    /**
     * Same as dispatchIntentData for serial, share list and the type 11 check, but without the
     * device object or the type 17 and 20 handling.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle!=null){
            deviceSn= bundle.getString("deviceSN");
            shareFriendList= (List<ShareFriendInfo>) bundle.getSerializable("shareUsers");
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
            if (null != deviceEntity && deviceEntity.getDeviceType() == 11) {
                hideShareFunctions = true;
                mView.get().showFriendCount(hideShareFunctions ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * In spite of its name, this asks for confirmation and then cancels an existing share or
     * deposit for the friend, and removes the friend from the local lists on success.
     */
    @Override
    public void addShareFriend(final ShareFriendInfo friend) {

        String msg = context.getString(StringRes.device_function_cancel_share_tips);
        // Deposit status "0", "1" and "2" each pick their own dialog text; an empty or any other
        // status keeps the cancel-share text.
        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
            if ("0".equals(friend.getDepositStatus())) {
                msg = context.getString(StringRes.cancel_application1_ornot);

            } else if ("2".equals(friend.getDepositStatus())) {
                msg = context.getString(StringRes.deposit_cancel_ornot);

            } else if ("1".equals(friend.getDepositStatus())) {
                msg = context.getString(StringRes.cancel_application2_ornot);
            }
        }

        new CommonAlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(final CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        // Messages: what 1 carries a Boolean success flag, and any other what
                        // carries a BusinessException.
                        Handler handler = new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                DeviceSharePresenter.this.mView.get().hideProgressDialog();
                                // A non-empty status other than "0", "1" or "2" shows no toast on
                                // either success or failure.
                                if (msg.what == 1) {
                                    boolean success = (Boolean) msg.obj;
                                    if (success) {
                                        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                            if ("0".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.cancel_application1_success, 20000);
                                            } else if ("2".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.deposit_cancel_success, 20000);
                                            } else if ("1".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.cancel_application2_success, 20000);
                                            }
                                        } else {
                                            DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.device_function_share_cancel_success, 20000);
                                        }
                                        // On platform type 101, entries are matched by userId for
                                        // share type "0" and by companyId for type "1"; only the
                                        // first match is removed, and the break keeps the index
                                        // loop from skipping entries.
                                        if (AppContext.getAppProvider().getPlatformType() == 101) {
                                            for (int i = 0; i < shareFriends.size(); i++) {
                                                if ("0".equals(shareFriends.get(i).getShareType())) {
                                                    if (shareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                        shareFriends.remove(i);
                                                        break;
                                                    }
                                                } else if ("1".equals(shareFriends.get(i).getShareType())) {
                                                    if (shareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                        shareFriends.remove(i);
                                                        break;
                                                    }
                                                }
                                            }

                                            // Only a type "0" friend refreshes the view here,
                                            // since only type "0" entries are in userShareFriends.
                                            if ("0".equals(friend.getShareType())) {
                                                for (int i = 0; i < userShareFriends.size(); i++) {
                                                    if (userShareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                        userShareFriends.remove(i);
                                                        break;
                                                    }
                                                }
                                                DeviceSharePresenter.this.mView.get().showFriends(userShareFriends);
                                            }

                                        } else {

                                            // On other platforms, every entry with the friend's
                                            // userId is dropped, and the list is refilled in place
                                            // so the same object stays shared.
                                            ArrayList<ShareFriendInfo> arrayList = new ArrayList<ShareFriendInfo>();
                                            for (ShareFriendInfo info : shareFriends) {
                                                if (!info.getUserId().equals(friend.getUserId())) {
                                                    arrayList.add(info);
                                                }
                                            }
                                            shareFriends.clear();
                                            shareFriends.addAll(arrayList);

                                            DeviceSharePresenter.this.mView.get().showFriends(shareFriends);

                                        }

                                        // Search is enabled only while at least one share remains,
                                        // counted on the full list.
                                        DeviceSharePresenter.this.mView.get().setSearchEnabled(shareFriends.size() > 0);

                                    } else {
                                        // A false result shows a failure toast matching the
                                        // deposit status.
                                        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                            if ("0".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.cancel_application1_failed, 20000);
                                            } else if ("2".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.deposit_cancel_failed, 20000);
                                            } else if ("1".equals(friend.getDepositStatus())) {
                                                DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.cancel_application2_failed, 20000);
                                            }
                                        } else {
                                            DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.device_function_share_cancel_error, 0);
                                        }
                                    }

                                } else {
                                    // A non-1 message is cast to BusinessException to build the
                                    // error tip.
                                    DeviceSharePresenter.this.mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, DeviceSharePresenter.this.context), 0);
                                }
                            }
                        };

                        // The friend and the current full list are handed to DeviceShareManager;
                        // the handler above reacts to its reply.
                        shareRepository.shareWithFriend(handler, deviceSn, friend, shareFriends);
                    }
                }).setNegativeButton(StringRes.common_cancel, null).show();
    }

    /**
     * In spite of its name, this reloads the share list for deviceSn; enabled only decides whether
     * a wait dialog is shown first.
     */
    @Override
    public void setShareEnabled(boolean enabled) {

        if (enabled) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }

        // Messages: what 1000 is a successful query, what 2 is a failure with its code in arg1,
        // and other values only close the dialog and call showEmpty.
        Handler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                DeviceSharePresenter.this.mView.get().hideProgressDialog();
                // This local list shadows the field, which is reached as
                // DeviceSharePresenter.this.shareFriends.
                if (msg.what == 1000) {
                    List<ShareFriendInfo> shareFriends;
                    // A null result is treated as an empty list, and showFriendStatus is not
                    // called.
                    if (msg.obj == null) {
                        shareFriends = new ArrayList<ShareFriendInfo>();
                    } else {
                        DeviceShareInfo shareDeviceInfo = (DeviceShareInfo) msg.obj;
                        shareFriends = shareDeviceInfo.getShareFriendInfolist();
                        // An empty allowed count becomes 0; for example 3 friends and "5" give
                        // showFriendStatus(3, 5).
                        DeviceSharePresenter.this.mView.get().showFriendStatus(shareFriends.size(),
                                TextUtils.isEmpty(shareDeviceInfo.getAllowShareCount()) ? 0 : Integer.parseInt(shareDeviceInfo.getAllowShareCount()));
                    }
                    // The field is cleared and refilled rather than replaced, so lists already
                    // passed to the view keep the same object.
                    DeviceSharePresenter.this.shareFriends.clear();
                    DeviceSharePresenter.this.shareFriends.addAll(shareFriends);
                    DeviceSharePresenter.this.mView.get().setSearchEnabled(DeviceSharePresenter.this.shareFriends.size()>0);
                    // On platform type 101 the view lists only share type "0" entries, while
                    // search state still counts all entries.
                    if (AppContext.getAppProvider().getPlatformType() == 101) {
                        userShareFriends.clear();
                        for (ShareFriendInfo info : DeviceSharePresenter.this.shareFriends) {
                            if ("0".equals(info.getShareType())) {
                                userShareFriends.add(info);
                            }
                        }
                        DeviceSharePresenter.this.mView.get().showFriends(userShareFriends);
                    } else {
                        DeviceSharePresenter.this.mView.get().showFriends(DeviceSharePresenter.this.shareFriends);
                    }
                } else if (msg.what == 2) {
                    // Code 2027 shows the token-invalid toast, clears both lists and broadcasts a
                    // logout with that code.
                    if (msg.arg1 == 2027) {
                        DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.user_login_token_invalid, 0);
                        shareFriends.clear();
                        userShareFriends.clear();
                        SendBroadcastActionUtil.sendLoginOutAction(DeviceSharePresenter.this.context, 2027);
                    } else {
                        DeviceSharePresenter.this.mView.get().showToastInfo(StringRes.device_function_share_list_fail, 0);
                        shareFriends.clear();
                        userShareFriends.clear();
                    }
                }
                // Called after every message, whether the query worked or not.
                DeviceSharePresenter.this.mView.get().showEmpty();
            }
        };

        // The query reply arrives later through the handler above.
        shareRepository.queryDepositInfo(handler, deviceSn);
    }

}
