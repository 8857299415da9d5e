/*
 * Runs the device-search page of the add-device flow. startSearch shows a wait dialog and starts
 * SearchHelper. The handler turns each result map into a fresh list of DeviceSearchInfo rows for
 * the view. When the user picks a row, addDevice writes its serial number, IP and category into
 * the shared DeviceAddManager session. It then checks login and account state, which can open
 * dialogs or a status screen, and only after that moves on to password initialisation or loading.
 * deviceMap is kept between the search and addDevice so the picked row can be matched back to its
 * raw network info.
 */
package adddevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contract2.DeviceSearchContract;
import app.contract2.DeviceSearchView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import belralio.AddDeviceNavigator;
import search.SearchHelper;
import router.RouteNavigator;
import sdk.AppContext;

public class DeviceSearchPresenter<T extends DeviceSearchView> extends BasePresenter<T> implements DeviceSearchContract {
    Context context;
    /**
     * Raw results of the last search, keyed by the name shown on each row. addDevice looks rows up
     * here by that name.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> deviceMap;
    /**
     * May be null. In that case the account dialogs and the init-password page are never used.
     */
    private Fragment fragment;
    private List<DeviceSearchInfo> searchResults = new ArrayList();
    /**
     * Bound to the looper of the constructing thread, so results are handled on that thread.
     */
    private Handler searchHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message message) {
            // Every message ends the search and hides the progress dialog before any result is
            // read.
            DeviceSearchPresenter.this.stopSearch();
            if (message.what == 2) {
                DeviceSearchPresenter.this.deviceMap = (HashMap) message.obj;
                DeviceSearchPresenter.this.searchResults.clear();
                ((DeviceSearchView) DeviceSearchPresenter.this.mView.get()).showError(DeviceSearchPresenter.this.deviceMap.size());
                if (DeviceSearchPresenter.this.deviceMap.size() != 0) {
                    for (Map.Entry entry : DeviceSearchPresenter.this.deviceMap.entrySet()) {
                        DeviceSearchInfo deviceSearchInfo = new DeviceSearchInfo();
                        DEVICE_NET_INFO_EX deviceInfo = (DEVICE_NET_INFO_EX) entry.getValue();
                        String serialNo = StringUtility.byteArray2String(deviceInfo.szSerialNo);
                        String ip = StringUtility.byteArray2String(deviceInfo.szIP);
                        String deviceType = StringUtility.byteArray2String(deviceInfo.szDeviceType);
                        String detailType = StringUtility.byteArray2String(deviceInfo.szDetailType);
                        deviceSearchInfo.setName((String) entry.getKey());
                        deviceSearchInfo.setSn(serialNo);
                        deviceSearchInfo.setDeviceType(deviceType);
                        deviceSearchInfo.setDetailType(detailType);
                        deviceSearchInfo.setByInitStatus(deviceInfo.byInitStatus);
                        if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                            deviceSearchInfo.setIp(ip);
                        }
                        // The list is rebuilt from each result map.
                        DeviceSearchPresenter.this.searchResults.add(deviceSearchInfo);
                    }
                    ((DeviceSearchView) DeviceSearchPresenter.this.mView.get()).showDevices(DeviceSearchPresenter.this.searchResults);
                }
            }
        }
    };
    private SearchHelper searchTask;

    public DeviceSearchPresenter(T view, Context context, Fragment fragment) {
        super(view);
        this.context = context;
        this.fragment = fragment;
        this.searchTask = new SearchHelper(this.searchHandler);
    }

    /**
     * Returns true, and shows status 1, only when there is no access token and the session
     * requires login. Every other case returns false so addDevice can go on.
     */
    private boolean handleMustLogin() {
        LogHelper.d("blue", "handleMustLogin" + DeviceAddManager.getSession().getDeviceType(), (StackTraceElement) null);
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken()) || !DeviceAddManager.getSession().isLoginRequired()) {
            return false;
        }
        ((DeviceSearchView) this.mView.get()).showStatus(1);
        return true;
    }

    @Override // app.contract2.DeviceSearchContract
    public void stopSearch() {
        ((DeviceSearchView) this.mView.get()).hideProgressDialog();
        this.searchTask.stopSearch();
    }

    /**
     * Returns true only when it put up a dialog that takes over the flow. That needs a fragment, a
     * non-empty access token and an account-login session. From there, a password-holding user
     * with login type 100 gets the register-again dialog, and a user without a password but with
     * login type 100 gets the update tip. Every other combination returns false.
     */
    public boolean handleImouAccount() {
        LogHelper.d("blue", "handleImouLcAccount", (StackTraceElement) null);
        if (this.fragment == null) {
            return false;
        }
        if (TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken()) || !DeviceAddManager.getSession().isAccountLogin()) {
            return false;
        }
        if (AppContext.getUserProvider().hasPassword() && AppContext.getUserProvider().getLoginType() == 100) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.context).setMessageTitle(StringRes.account_register_again).setMessage(StringRes.account_register_again_tip).setCancelable(false).setPositiveButton(StringRes.go_user_pwd_login_register, new CommonAlertDialog.OnClickListener() {

                @Override // com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnClickListener
                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                    // The positive button sends the logout broadcast and then routes to the user
                    // verification activity. The negative button only closes the dialog.
                    SendBroadcastActionUtil.sendLoginOutAction(DeviceSearchPresenter.this.context, -1);
                    RouteNavigator.getInstance().build("/UserModule/activity/UserVerificationActivity").navigate();
                }
            }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                @Override // com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnClickListener
                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                }
            });
            builder.showTitle(true);
            builder.show();
            return true;
        } else if (AppContext.getUserProvider().hasPassword() || AppContext.getUserProvider().getLoginType() != 100) {
            return false;
        } else {
            // Shown through the fragment's child fragment manager, which is safe to reach because
            // fragment was checked for null above.
            new UpdateTipDialog(context).show(this.fragment.getChildFragmentManager(), "upgrade_tip");
            return true;
        }
    }

    @Override // app.contract2.DeviceSearchContract
    public void addDevice(DeviceSearchInfo deviceSearchInfo) {
        // Serial number and IP are written before the category is resolved. On an empty category
        // they stay in the session while the device type is left unchanged.
        DeviceAddManager.getSession().setDeviceSn(deviceSearchInfo.getSn());
        DeviceAddManager.getSession().setIp(deviceSearchInfo.getIp());
        String deviceCategory = DeviceAddManager.getDeviceCategory(deviceSearchInfo);
        if (TextUtils.isEmpty(deviceCategory)) {
            ((DeviceSearchView) this.mView.get()).showEmpty();
            return;
        }
        DeviceAddManager.getSession().setDeviceType(deviceCategory);
        DeviceAddManager.getSession().setDeviceKind(DeviceAddManager.getDeviceKind(deviceCategory));
        // The must-login check runs only when the app does not treat login as optional.
        if (!AppContext.getAppProvider().isLoginOptional() && handleMustLogin()) {
            return;
        }
        // Loading is shown only if no account dialog took over. A device not initialised yet (the
        // last bit of its init status is 1) first gets its password on the init page, as the wired
        // step does; the init page goes on to the details.
        if (!handleImouAccount()) {
            byte[] initStatus = StringHelper.getByteArray(deviceSearchInfo.getByInitStatus());
            // Looked up by the row's name, the same key the handler used to build that row. A
            // search that replaced deviceMap since then can make this null, which falls through to
            // loading.
            DEVICE_NET_INFO_EX netInfo = deviceMap == null ? null : deviceMap.get(deviceSearchInfo.getName());
            if (initStatus[initStatus.length - 1] == 1 && netInfo != null && fragment != null) {
                AddDeviceNavigator.showInitPwd(fragment, netInfo);
            } else {
                ((DeviceSearchView) this.mView.get()).showLoading();
            }
        }
    }

    @Override // app.contract2.DeviceSearchContract
    public void startSearch() {
        ((DeviceSearchView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        ((DeviceSearchView) this.mView.get()).hideLoading();
        this.searchTask.startSearch();
    }
}
