/*
 * Drives the screen for sharing one device with other accounts. dispatchIntentData and
 * dispatchBundleData load the serial number, the list of existing sharees and, when an existing
 * share is being edited, that sharee; isShareEnabled reports edit mode by checking for that
 * sharee. shareDevice validates the target, asks for confirmation and hands off to doShare, which
 * calls the device service on an RxThread and reports back through a handler. setShareEnabled
 * fills the friend lists from the share repository, removeShareFriend cancels one share and trims
 * those lists, and onShareStart loads the device's enabled areas and preselects those the edited
 * sharee may use. onShareStart reads deviceEntity, so dispatchIntentData must have run first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareDCloudItemTemp;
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

import app.contract.ShareView;
import app.device.task.DeviceShareManager;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SharePresenter<T extends ShareView> extends BasePresenter<T> implements app.contract.SharePresenter {

    /**
     * Serial number used for every lookup and service call; written by both dispatch methods, so
     * whichever runs later wins.
     */
    private String deviceSN;
    private Device device;
    private Context context;
    /**
     * Local record for deviceSN, loaded in dispatchIntentData; it supplies the credentials for the
     * area query and the ability check in getShareFriends.
     */
    private DeviceEntity deviceEntity;

    private DeviceShareManager shareRepo;

    /**
     * Every sharee returned by the last successful query in setShareEnabled; cleared on query
     * failure.
     */
    private ArrayList<ShareFriendInfo> allShareFriends;
    /**
     * Only sharees whose share type is "0"; rebuilt from allShareFriends only when the platform
     * type is 101.
     */
    private ArrayList<ShareFriendInfo> userShareFriends;

    /**
     * Sharee being edited; null means a new share is being added, which is the whole test behind
     * isShareEnabled.
     */
    private ShareFriendInfo shareUser;
    /**
     * Existing sharees passed in by the caller; when null, canShareTo skips both the limit check
     * and the duplicate check.
     */
    private List<ShareFriendInfo> sharedUsers;

    /**
     * Returns false and shows a toast for each rejected case, in this order: empty account,
     * sharing to oneself, the six-sharee limit, an already shared account. Example: adding to a
     * list of 6 sharees fails, while editing with the same list passes.
     */
    private boolean canShareTo(final String account, Context context) {
        if (account.length() == 0) {
            return false;
        }

        UniUserInfo info = AppContext.getUserProvider().getUserInfo();
        // Self-sharing is checked against the user's phone number only when the country supports
        // phones and a phone is set; otherwise the account is compared with the login email,
        // ignoring case.
        if (CountryHelper.supportPhone(info.getCountry()) && !TextUtils.isEmpty(info.getPhone())) {
            if (account.equals(info.getPhone())) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (account.toLowerCase().equals(AppContext.getUserProvider().getAccountEmail().toLowerCase())) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_not_to_self), Toast.LENGTH_SHORT);
                return false;
            }
        }

        if (sharedUsers != null) {
            // The limit only applies when adding, since editing does not add a new user.
            if (!isShareEnabled() && sharedUsers.size() >= 6) {
                mView.get().showToastInfo(context.getString(StringRes.device_function_add_share_max), Toast.LENGTH_SHORT);
                return false;
            }

            if (!isShareEnabled()) {
                for (ShareFriendInfo friendInfo : sharedUsers) {
                    if (friendInfo.getAccount().toLowerCase().equals(account.toLowerCase())) {
                        mView.get().showToastInfo(context.getString(StringRes.device_function_add_shared_account), Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Sends one share (new or modified) on a background RxThread; the handler receives code 1 with
     * the returned functions string on success, and any other code is treated as failure with a
     * BusinessException in obj.
     */
    private void doShare(final String account, final ShareInfo shareInfo) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The wait dialog was opened by the confirm button in shareDevice, so it is closed
                // here on both success and failure.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.device_function_share_success, 20000);
                    String functions = (String) msg.obj;
                    // Passes the functions string from the service, not the empty one sent in the
                    // request, together with the cloud item already held by shareInfo.
                    mView.get().showShareItem(20000, account, functions, shareInfo.getShareDCloudItem());
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(exception, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<ShareInfo> params = new ArrayList<>();

                // The caller's ShareInfo is changed in place: account, an empty functions field
                // and an account type set to Phone when StringHelper.isPhone accepts the account,
                // otherwise Email.
                shareInfo.setAccount(account);
                String str = "";
                shareInfo.setFunctions(str);
                if (StringHelper.isPhone(account)) {
                    shareInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone.name());
                } else {
                    shareInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
                }
                params.add(shareInfo);
                // Credentials come from the stored device record for deviceSN, not from the device
                // object held by this presenter.
                DeviceEntity shareDevice = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
                String functions = "";
                String userName = shareDevice.getUserName();
                String realPasswd = shareDevice.getRealPwd();
                // Edit mode sends the same one-entry list to modifyDeviceShare instead of
                // shareDevice, both with a 15000 timeout.
                if (!isShareEnabled()) {
                    functions = AppContext.getDeviceService().shareDevice(userName, realPasswd, deviceSN, "", params, 15000);
                } else {
                    functions = AppContext.getDeviceService().modifyDeviceShare(userName, realPasswd, deviceSN, "", params, 15000);
                }

                // The update event is posted before the success message is sent, so other
                // subscribers hear about the change before this screen refreshes.
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.SHARE_UPDATE_DATA));
                if (handler != null) {
                    handler.obtainMessage(1, functions).sendToTarget();
                }
            }
        };

        new RxThread().createThread(rxSubscribe);
    }


    /**
     * Starts with empty friend lists; the device and sharee data arrive later through the dispatch
     * methods.
     */
    public SharePresenter(T t, Context context) {
        super(t);
        this.context = context;
        allShareFriends = new ArrayList<>();
        userShareFriends = new ArrayList<>();
        shareRepo = new DeviceShareManager();
    }

    @Override
    public void shareDevice(final String account, Context context, final ShareInfo shareInfo) {
        // Nothing happens when validation fails; canShareTo has already shown the reason.
        if (canShareTo(account, context)) {
            int message;
            // The confirmation text differs only by mode: update wording when editing a sharee,
            // add wording otherwise.
            if (isShareEnabled()) {
                message = StringRes.device_function_update_share_tips;
            } else {
                message = StringRes.device_function_add_share_tips;
            }

            new CommonAlertDialog.Builder(context)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The wait dialog opens only after confirmation; cancelling just
                            // closes the dialog without touching the view or the network.
                            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                            LogHelper.d("blue", "start share", null);
                            doShare(account, shareInfo);
                        }
                    }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                        }
                    }).show();
        }
    }


    @Override
    public ShareFriendInfo getShareFriend() {
        return shareUser;
    }

    @Override
    public Device getShareDevice() {
        return device;
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceSN = bundle.getString("deviceSN");
            // Bundle values overwrite any earlier ones, including with null when a key is absent.
            sharedUsers = (List<ShareFriendInfo>) bundle.getSerializable("shareUsers");
            shareUser = (ShareFriendInfo) bundle.getSerializable("shareUser");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            deviceSN = intent.getStringExtra("deviceSN");
            sharedUsers = (List<ShareFriendInfo>) intent.getSerializableExtra("shareUsers");
            shareUser = (ShareFriendInfo) intent.getSerializableExtra("shareUser");

            // The local record is always reloaded here, and device falls back to it when the
            // intent has no device extra; this depends on the DAO returning a record for deviceSN.
            deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            if (device == null) {
                device = deviceEntity.toDevice();
            }
        }
    }

    @Override
    public void onShareStart() {
        // The handler filters for enabled areas again and only updates the view when at least one
        // remains, so an empty result leaves the view unchanged.
        LCBusinessHandler areaHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> arcUserBeen = (ArrayList<AreaRoomBean>) msg.obj;
                    List<AreaRoomBean> areas = new ArrayList<>();
                    if (arcUserBeen != null) {
                        for (AreaRoomBean arcUserBean : arcUserBeen) {
                            if (arcUserBean.isEnable()) {
                                areas.add(arcUserBean);
                            }
                        }
                        if (areas.size() > 0) {
                            mView.get().showShareAreas(areas);
                        }
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String tip = UniBusinessErrorTip.getErrorTip(exception, context);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe arcRxSubscribe = new BaseRxOnSubscribe(areaHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String realPassword = deviceEntity.getRealPwd();
                ArrayList<AreaRoomBean> allArcAreas = AppContext.getDeviceService().getAreaRooms(sn, userName, realPassword, 15000);
                ArrayList<AreaRoomBean> areas = new ArrayList<>();
                // Disabled areas are dropped before any preselection, so a permission on a
                // disabled area has no effect.
                for (AreaRoomBean alarmAreaInfo : allArcAreas) {
                    if (alarmAreaInfo.isEnable()) {
                        areas.add(alarmAreaInfo);
                    }
                }

                if (isShareEnabled()) {
                    ShareFriendInfo friendInfo = getShareFriend();
                    // With an empty arcAuth nothing is preselected; otherwise it is parsed as JSON
                    // holding arm and viewRoom rights, each with an enable string.
                    if (!TextUtils.isEmpty(friendInfo.getArcAuth())) {
                        String areaAuths = null;

                        Gson json = new Gson();
                        ShareDCloudItemTemp itemTemp = json.fromJson(friendInfo.getArcAuth(), ShareDCloudItemTemp.class);
                        if (
                                !itemTemp.getArm().getEnable().equals("-1")
                                        && !itemTemp.getViewRoom().getEnable().equals("-1")
                        ) {
                            // The view-room list wins over the arm list; the arm list is used only
                            // when the view-room list is empty. Example: viewRoom "2,5" and arm
                            // "1" select the areas with ids 2 and 5.
                            if (!itemTemp.getViewRoom().getEnable().equals("")) {
                                areaAuths = itemTemp.getViewRoom().getEnable();
                            } else if (!itemTemp.getArm().getEnable().equals("")) {
                                areaAuths = itemTemp.getArm().getEnable();
                            }

                            if (!TextUtils.isEmpty(areaAuths)) {
                                String[] areaNo = areaAuths.split(",");
                                if (areaNo.length > 0) {
                                    List<String> args = Arrays.asList(areaNo);
                                    for (AreaRoomBean alarmAreaInfo : areas) {
                                        // Ids are compared as strings, so an area with id 3
                                        // matches the entry "3" but not " 3".
                                        if (args.contains("" + alarmAreaInfo.getId())) {
                                            alarmAreaInfo.setSelected(true);
                                        }
                                    }
                                }
                            }
                        } else {
                            // "-1" on either right selects every area
                            for (AreaRoomBean alarmAreaInfo : areas) {
                                alarmAreaInfo.setSelected(true);
                            }
                        }
                    }
                }

                // The list is sent whether or not anything was preselected; failures thrown by
                // doTask go to the handler's error branch.
                areaHandler.obtainMessage(1, areas).sendToTarget();
            }
        };
        new RxThread().createThread(arcRxSubscribe);
    }

    @Override
    public boolean isShareEnabled() {
        // True exactly when a sharee to edit was supplied, so it means edit mode, not whether
        // sharing is switched on.
        if (getShareFriend() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void removeShareFriend(final ShareFriendInfo friend) {
        // Deposit status "0", "1" or "2" swaps the confirmation text for its own wording; an empty
        // or other status keeps the generic cancel-share text.
        String message = context.getString(StringRes.device_function_cancel_share_tips);
        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
            if ("0".equals(friend.getDepositStatus())) {
                message = context.getString(StringRes.cancel_application1_ornot);
            } else if ("2".equals(friend.getDepositStatus())) {
                message = context.getString(StringRes.deposit_cancel_ornot);
            } else if ("1".equals(friend.getDepositStatus())) {
                message = context.getString(StringRes.cancel_application2_ornot);
            }
        }

        new CommonAlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        LCBusinessHandler hDl = new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                mView.get().hideProgressDialog();
                                // Code 1 carries a boolean result in obj; any other code carries a
                                // BusinessException.
                                if (msg.what == 1) {
                                    boolean result = (boolean) msg.obj;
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
                                        // domain 101 shows only user shares (share type "0")
                                        if (AppContext.getAppProvider().getPlatformType() == 101) {
                                            for (int i = 0; i < allShareFriends.size(); i++) {
                                                if ("0".equals(allShareFriends.get(i).getShareType())) {
                                                    if (allShareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                        allShareFriends.remove(i);
                                                        break;
                                                    }
                                                } else if ("1".equals(allShareFriends.get(i).getShareType())) {
                                                    if (allShareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                        allShareFriends.remove(i);
                                                        break;
                                                    }
                                                }

                                            }
                                            // Only a removed type "0" share refreshes the view
                                            // from userShareFriends; for other types the list is
                                            // trimmed but the view is not refreshed before
                                            // returning.
                                            if ("0".equals(friend.getShareType())) {
                                                for (int i = 0; i < userShareFriends.size(); i++) {
                                                    if (userShareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                        userShareFriends.remove(i);
                                                        break;
                                                    }
                                                }
                                                mView.get().showShareFriends(userShareFriends);
                                            }
                                            return;
                                        }
                                        // On other platforms every entry with the removed friend's
                                        // user id is dropped, not just the first, and the same
                                        // list instance is refilled so references to
                                        // allShareFriends stay valid.
                                        ArrayList<ShareFriendInfo> temp = new ArrayList<>();
                                        for (ShareFriendInfo friendInfo : allShareFriends) {
                                            if (!friendInfo.getUserId().equals(friend.getUserId())) {
                                                temp.add(friendInfo);
                                            }
                                        }
                                        allShareFriends.clear();
                                        allShareFriends.addAll(temp);
                                        mView.get().showShareFriends(allShareFriends);
                                    } else {
                                        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                            if ("0".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application1_failed, 20000);
                                            } else if ("2".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.deposit_cancel_failed, 20000);
                                            } else if ("1".equals(friend.getDepositStatus())) {
                                                mView.get().showToastInfo(StringRes.cancel_application2_failed, 20000);
                                            }
                                        } else {
                                            mView.get().showToastInfo(StringRes.device_function_share_cancel_error, Toast.LENGTH_SHORT);
                                        }
                                    }
                                } else {
                                    BusinessException exception = (BusinessException) msg.obj;
                                    String errorTip = UniBusinessErrorTip.getErrorTip(exception, context);
                                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                                }
                            }
                        };
                        // allShareFriends is passed to the repository alongside the friend being
                        // removed.
                        shareRepo.shareWithFriend(hDl, deviceSN, friend, allShareFriends);
                    }
                }).setNegativeButton(StringRes.common_cancel, null).show();
    }

    @Override
    public ArrayList<ShareFriendInfo> getShareFriends() {

        // The filtered list is returned only on platform 101 for a device that has the DHPenetrate
        // ability; in every other case, including a missing deviceEntity, the full list is
        // returned.
        if (AppContext.getAppProvider().getPlatformType() == 101 && deviceEntity != null && deviceEntity.hasAbility("DHPenetrate")) {
            return userShareFriends;
        }
        return allShareFriends;
    }


    @Override
    public void setShareEnabled(boolean isOpen) {
        // The wait dialog is shown only when isOpen is true, but the handler hides it in every
        // case.
        if (isOpen) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }

        DHBaseHandler businessHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                List<ShareFriendInfo> shareFriendInfoList;
                switch (msg.what) {
                    // Code 1000 carries a DeviceShareInfo; a null obj counts as an empty list and
                    // skips the count update.
                    case 1000: {
                        Object tempObjInfo = msg.obj;
                        if (tempObjInfo == null) {
                            shareFriendInfoList = new ArrayList<>();
                        } else {
                            DeviceShareInfo dShareInfo = (DeviceShareInfo) tempObjInfo;
                            shareFriendInfoList = dShareInfo.getShareFriendInfolist();
                            // An empty allowed-count string is shown as 0. Example: 3 sharees with
                            // allowed count "10" shows 3 of 10.
                            mView.get().showShareCounts(shareFriendInfoList.size(),
                                    TextUtils.isEmpty(dShareInfo.getAllowShareCount()) ? 0 : Integer.parseInt(dShareInfo.getAllowShareCount()));
                        }
                        // Both lists are cleared and refilled in place rather than replaced, so
                        // references already handed out by getShareFriends see the new contents.
                        allShareFriends.clear();
                        allShareFriends.addAll(shareFriendInfoList);
                        if (AppContext.getAppProvider().getPlatformType() == 101) {
                            userShareFriends.clear();
                            for (ShareFriendInfo shareFriendInfo : allShareFriends) {
                                if ("0".equals(shareFriendInfo.getShareType())) {
                                    userShareFriends.add(shareFriendInfo);
                                }
                            }
                            mView.get().showShareFriends(userShareFriends);
                        } else {
                            mView.get().showShareFriends(allShareFriends);
                        }
                    }
                    break;
                    case 2: {
                        // 2027: login token is no longer valid
                        if (msg.arg1 == 2027) {
                            mView.get().showToastInfo(StringRes.user_login_token_invalid, Toast.LENGTH_SHORT);
                            // Both failure branches empty the lists so the screen does not keep
                            // stale sharees; the token case also sends a logout broadcast with the
                            // same code.
                            allShareFriends.clear();
                            userShareFriends.clear();
                            SendBroadcastActionUtil.sendLoginOutAction(context, 2027);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_share_list_fail, Toast.LENGTH_SHORT);
                            allShareFriends.clear();
                            userShareFriends.clear();
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Runs after every outcome, including unknown codes, so the share area is always
                // hidden once the query answers.
                mView.get().hideShare();
            }
        };
        // The query uses deviceSN, so a dispatch method must have set it first.
        shareRepo.queryDepositInfo(businessHandler, deviceSN);

    }
}
