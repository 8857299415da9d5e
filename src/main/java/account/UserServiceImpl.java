/*
 * Implements the account provider by handing almost every call to the AccountManager singleton, to
 * CloudServer, or to the device service reached through AppContext. The getters are synchronous
 * and read from the manager or from a private "user_settings" preferences file. The network
 * operations wrap one call in a BaseRxOnSubscribe, give it to the RxThread, and post the result to
 * the caller's Handler as a message with what 1. init must run first, because it creates both the
 * manager reference and the thread; uninit shuts the thread down. The code-based flows (bind,
 * unbind, cancel, export, check) first confirm the verification code with CloudServer and only
 * then act.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.account.UniAccountProvider;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.mobilecommon.utils.MD5Helper;
import router.RouteNavigator;
import util.CountryUtil;
import com.cloud.server.CloudServer;
import constants.AccountConstants;
import okhttp3.Call;
import okhttp3.Response;
import sdk.AppContext;

/**
 * Each asynchronous method follows the same shape: build a task around the caller's Handler, call
 * the manager or cloud inside doTask, then post what 1 with the result only when the handler is
 * not null. A BusinessException thrown inside doTask skips that post.
 */
public class UserServiceImpl implements UniAccountProvider {
    /**
     * Set in init from AccountManager.getInstance(); every getter and task goes through it, so any
     * call made before init fails on a null field.
     */
    private AccountManager manager;
    /**
     * Created in init and released in uninit; every task except the one in uploadFile is handed to
     * it through createThread.
     */
    RxThread thread;

    /**
     * Drains the stream into memory in 1024-byte reads, up to the end of the stream, and closes
     * both streams before returning.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 only at the end of the stream; any other count, including a short read,
        // is copied as given, so the output holds exactly the bytes received.
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
        // still returns every byte written.
        bout.close();
        inputStream.close();
        return bout.toByteArray();
    }


    @Override
    public String getToken() {
        // Returns the manager's login username, the same value that getSavedCredentials puts in
        // slot 0.
        return manager.getLoginUsername();
    }

    @Override
    public void changeAccount(UniAccountUniversalInfo info1, UniAccountUniversalInfo info2, Handler handler) {
        // The task is built around the handler, and doTask runs when the thread executes it, so
        // manager.changeAccount is not called on the caller's thread.
        BaseRxOnSubscribe taskUpdateSession = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Both infos go to the manager unchanged; the UniUserInfo it returns is what the
                // handler receives as obj.
                UniUserInfo result = manager.changeAccount(info1, info2);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

            }
        };
        // createThread schedules the task; the method returns before the change is made, so
        // callers must wait for the what-1 message.
        thread.createThread(taskUpdateSession);
    }

    @Override
    public void modifyAccount(UniAccountUniversalInfo info1, Handler handler) {
        BaseRxOnSubscribe taskLogin = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // The manager's UniUserInfo after the update is posted as obj.
                UniUserInfo isLoginSuccess = manager.updateAccountInfo(info1);
                if (handler != null) {
                    handler.obtainMessage(1, isLoginSuccess).sendToTarget();
                }

            }
        };
        thread.createThread(taskLogin);
    }

    @Override
    public void saveHeadIconPath(String sessionId) {
        // The argument is passed on as the icon MD5 value the manager stores.
        manager.updateIconMD5(sessionId);
    }

    @Override
    public void updateUserInfo(UniUserInfo userInfo) {
        manager.saveUserInfo(userInfo);
    }

    @Override
    public void refreshToken(Handler handler) {
        BaseRxOnSubscribe taskUpdateSession = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The saved credentials come from the provider registered in AppContext; when none
                // are saved, the task ends without posting anything.
                String[] saveInfo = AppContext.getUserProvider().getSavedCredentials();
                if (saveInfo != null) {
                    String username = saveInfo[0];
                    // Login type 101 selects the second saved entry. For example, with saved
                    // {"u1", "n1"} and type 101 the check runs on "n1"; with any other type it
                    // runs on "u1".
                    if (AppContext.getUserProvider().getLoginType() == 101) {
                        username = saveInfo[1];
                    }

                    // The boolean from checkAccountExists is posted as obj.
                    boolean isLoginSuccess = manager.checkAccountExists(username);
                    if (handler != null) {
                        handler.obtainMessage(1, isLoginSuccess).sendToTarget();
                    }
                }
            }
        };
        thread.createThread(taskUpdateSession);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means at least one of phone or e-mail is non-empty. For example, phone "" and
        // e-mail "a@b" gives true, and both empty gives false.
        return !TextUtils.isEmpty(getPhoneNumber()) || !TextUtils.isEmpty(getAccountEmail());
    }

    @Override
    public void loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String accessToken, Handler handler) {
        BaseRxOnSubscribe taskLoginWithThirdAccount = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The token and account type go to the manager together; the UniLoginInfo it
                // returns is posted as obj.
                UniLoginInfo isLoginSuccess = manager.thirdPartyLogin(accountType, accessToken);
                if (handler != null) {
                    handler.obtainMessage(1, isLoginSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskLoginWithThirdAccount);
    }

    @Override
    public void queryRecords(int channelId, int recordType, Handler handler) {
        BaseRxOnSubscribe taskGetReliableRecords = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The channel id and record type are passed to the device service's
                // getImageValidCode, and its UniImageValidCodeInfo is posted as obj.
                UniImageValidCodeInfo recordSegmentList = AppContext.getDeviceService().getImageValidCode(channelId, recordType, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, recordSegmentList).sendToTarget();
                }
            }
        };
        thread.createThread(taskGetReliableRecords);
    }

    @Override
    public String[] getSavedUsernames() {
        // Returns the two preference key constants, not the stored values.
        return new String[]{AccountConstants.KEY_USERNAME, AccountConstants.KEY_PHONE};
    }

    @Override
    public String getPassword() {
        // For a token login this holds the cloud token; logout reads it from here before clearing.
        return manager.getLoginPassword();
    }

    @Override
    public void saveCredentials(String account, String password) {
        // Stores the pair through the manager's setLoginClient; no network call is made.
        manager.setLoginClient(account, password);
    }

    @Override
    public void login(String username, String password, double latitude, double longitude, boolean isRememberedPassword, Handler handler) {
        BaseRxOnSubscribe taskLoginWithLocation = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The last argument to manager.login is always false here; the location and
                // remember flag are passed on unchanged.
                UniUserInfo isLoginSuccess = manager.login(username, password, latitude, longitude, isRememberedPassword, false);
                if (handler != null) {
                    handler.obtainMessage(1, isLoginSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskLoginWithLocation);
    }

    @Override
    public void checkBindable(UniAccountUniversalInfo info1, Handler handler) {
        BaseRxOnSubscribe taskCheckAccountBindable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from isAccountBindable is posted as obj.
                boolean isSuccess = manager.isAccountBindable(info1);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskCheckAccountBindable);
    }

    @Override
    public String getNickname() {
        // The nickname is the manager's real name, which is also slot 1 of getSavedCredentials.
        return manager.getRealName();
    }

    @Override
    public void uploadFile(UploadInfo.UploadType type, byte[] file, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The upload target comes from the device service; its address, TLS port and token
                // are then joined into the stream URL.
                UploadInfo uploadInfo = AppContext.getDeviceService().getUploadInfo(type, 1, 55000);
                // For example, address "A", port 443 and token "T" give
                // "A:443/pcs/v1/cloud/pic/upload/stream/T/1".
                String addr = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/1";
                Response response = null;

                // Stays "" when the request or the read throws IOException, so the handler then
                // receives an empty string, not an error.
                String res = "";
                try {
                    // execute blocks until the reply arrives, which is acceptable because
                    // doBusiness does not run on the caller's flow.
                    Call call = OKHttpUtils.getOkHttpClientInstance().newCall(OKHttpUtils.getRequest(addr, file));
                    response = call.execute();
                    // The whole reply is read. The bytes are decoded with the platform default charset.
                    res = new String(readStream(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed in finally, so it is released after a successful read
                    // and after a failure once the call has returned.
                    if (response != null) {
                        response.close();
                    }
                }
                // The posted obj is the raw reply text; nothing here parses it.
                if (handler != null) {
                    handler.obtainMessage(1, res).sendToTarget();
                }
            }
        };
    }

    @Override
    public void resetPassword(String username, String password, String code, Handler handler) {
        BaseRxOnSubscribe taskResetPassword = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // This overload passes the password to the device service as given, while the
                // UniAccountUniversalInfo overload below hashes it with MD5 first.
                boolean isSuccess = AppContext.getDeviceService().resetPassword(username, password, code, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskResetPassword);
    }


    @Override
    public String getUserId() {
        // Returns the manager's show username as the user id.
        return manager.getShowUsername();
    }

    @Override
    public void checkAccountDeleted(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        BaseRxOnSubscribe taskGetUserIcon = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from checkAccountDeleted is posted as obj.
                boolean isSuccess = manager.checkAccountDeleted(accountUniversalInfo);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };

        thread.createThread(taskGetUserIcon);
    }

    @Override
    public void changePassword(UniAccountUniversalInfo accountUniversalInfo, String password, Handler handler) {
        BaseRxOnSubscribe taskChange = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from manager.changePassword is posted as obj.
                boolean isSuccess = manager.changePassword(accountUniversalInfo, password);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskChange);
    }

    @Override
    public void getCancellationStatus(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        BaseRxOnSubscribe taskGetCancellationStatus = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo accountCancellationInfo = manager.getCancellationStatus(accountUniversalInfo);
                // A null status sends no message at all, so callers get no what-1 reply in that
                // case.
                if (accountCancellationInfo != null && handler != null) {
                    handler.obtainMessage(1, accountCancellationInfo).sendToTarget();
                }
            }
        };
        thread.createThread(taskGetCancellationStatus);
    }

    @Override
    public void clearLoginData() {
        // Delegates to the manager's logout only; unlike logout(Handler) it does not call
        // CloudServer and posts nothing.
        manager.logout();
    }

    @Override
    public boolean hasPassword() {
        // Reports whether the manager holds a saved password.
        return manager.hasSavedPassword();
    }

    @Override
    public void autoLogin(double latitude, double longitude, Handler handler) {
        BaseRxOnSubscribe taskUpdateLocation = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Only the coordinates are passed; the manager signs in with its own saved data,
                // and the boolean it returns is posted.
                boolean isSuccess = manager.loginWithLocation(latitude, longitude);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskUpdateLocation);
    }

    @Override
    public void saveLoginInfo(String username, String password) {
        // "" for both drops the saved login.
        manager.saveLoginCredentials(username, password);
    }

    @Override
    public String getAccountEmail() {
        // isLoggedIn and isVisitorMode read this value together with the phone number.
        return manager.getEmail2();
    }

    @Override
    public void checkRemovable(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        BaseRxOnSubscribe taskCheckAccountRemovable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from isAccountRemovable is posted as obj.
                boolean isSuccess = manager.isAccountRemovable(accountUniversalInfo);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskCheckAccountRemovable);
    }

    @Override
    public UniUserInfo getUserInfo() {
        // The manager's stored UniUserInfo; getAccessToken, getAreaCode and getUserType read their
        // fields from this same object.
        return manager.getUserInfo();
    }

    @Override
    public void validateAccount(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        BaseRxOnSubscribe taskCheckAccountValid = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from isAccountValid is posted as obj.
                boolean isSuccess = manager.isAccountValid(accountUniversalInfo);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskCheckAccountValid);
    }

    @Override
    public void init(Context context) {
        // Every method that reads manager depends on this assignment.
        manager = AccountManager.getInstance();
        // A new RxThread is made on each init; uninit releases the one currently held.
        thread = new RxThread();
    }

    @Override
    public void modifyNickName(String newName, Handler handler) {
        BaseRxOnSubscribe taskUpdateUserNickName = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The manager's updated UniUserInfo is posted so the screen can show the new name.
                UniUserInfo userInfo = manager.updateNickName(newName);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        thread.createThread(taskUpdateUserNickName);
    }

    @Override
    public void setSession(String country) {
        // The argument named country is stored as the manager's session id, which getSessionId
        // returns.
        manager.saveSessionId(country);
    }

    @Override
    public void setLoginType(int type) {
        // The stored value is what getLoginType returns and what isUpgradedUser compares with 101.
        manager.saveLoginPlatform(type);
    }

    @Override
    public void verifyAccountPassword(String account, String accessToken, Handler handler) {
        BaseRxOnSubscribe taskCheckPassword = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean from verifyAccountPassword is posted as obj.
                boolean isSuccess = manager.verifyAccountPassword(account, accessToken);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskCheckPassword);
    }

    @Override
    public long getLastLoginTime() {
        // Returned as the manager stores it; no conversion is done here.
        return manager.getLastLoginTime();
    }

    @Override
    public String getCountry(Context context) {
        // The context argument is not read; the value comes from the manager.
        return manager.getCountry2();
    }

    @Override
    public String getUsername() {
        // This plain username is also what bindAccount passes to the manager.
        return manager.getPlainUsername();
    }

    @Override
    public String getPhoneNumber() {
        // An empty value makes getAccountType return 0.
        return manager.getPhone2();
    }

    @Override
    public void logout(Handler handler) {
        // A token login keeps the cloud token as its password.
        String token = manager.getLoginPassword();
        // The password is read before this call so that it is still available to pass to the cloud
        // logout.
        manager.clearAllUserData();
        // Runs on the caller's thread, unlike the task-based methods, so any blocking in the cloud
        // logout blocks the caller.
        CloudServer.instance().logout(token);
        if (handler != null) {
            // True is posted without checking the result of the cloud logout.
            handler.obtainMessage(1, true).sendToTarget();
        }
    }

    @Override
    public void getCancellationInfo(Handler handler) {
        BaseRxOnSubscribe taskGetEncodeToken = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo result = manager.getCancellationInfo();
                // As in getCancellationStatus, a null result posts nothing.
                if (result != null && handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        thread.createThread(taskGetEncodeToken);
    }

    @Override
    public void queryAccount(UniAccountUniversalInfo accountUniversalInfo, Handler handler) {
        BaseRxOnSubscribe taskQueryAccount = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The manager returns a String, which is posted as obj.
                String isSuccess = manager.queryAccount(accountUniversalInfo);
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        thread.createThread(taskQueryAccount);
    }

    @Override
    public int getLoginType() {
        // isUpgradedUser compares this value with 101.
        return manager.getLoginPlatform();
    }

    @Override
    public void uninit() {
        // Needs a prior init; after this, the held thread should not be given new tasks until init
        // runs again.
        thread.uninit();
    }

    @Override
    public void modifyUserIcon(String token, Handler handler) {
        BaseRxOnSubscribe taskGetUserIcon = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The token goes to refreshUserIcon, and the refreshed UniUserInfo is posted.
                UniUserInfo userInfo = manager.refreshUserIcon(token);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        thread.createThread(taskGetUserIcon);
    }

    @Override
    public void saveUsername(String username, String password) {
        // Stores the pair through saveRealNameCredentials; getNickname then reads the real name
        // back.
        manager.saveRealNameCredentials(username, password);
    }

    @Override
    public String getSessionId() {
        // Returns whatever setSession last stored.
        return manager.getSessionId();
    }

    @Override
    public void refreshUserInfo() {
        // A null handler means neither the result nor an error reaches any caller; the only effect
        // is the saved user info.
        BaseRxOnSubscribe taskRefreshUserInfo = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                // Reloads the signed-in user's info from the cloud and keeps it, so screens read
                // the account as it is now (for example after an unbind).
                UniUserInfo userInfo = AppContext.getDeviceService().getUserInfo(10000);
                // A null reply leaves the previously saved info unchanged.
                if (userInfo != null) {
                    manager.saveUserInfo(userInfo);
                }
            }
        };
        thread.createThread(taskRefreshUserInfo);
    }

    /**
     * Registers the account (phone or e-mail) once the code sent to it checks out. Posts what 1
     * with the info on success; a failure reaches the handler as a BusinessException with the
     * cloud's error code.
     */
    @Override
    public void register(UniAccountUniversalInfo info, String countries, Handler handler) {
        BaseRxOnSubscribe taskRegister = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                CloudServer cloud = CloudServer.instance();
                // The code is confirmed before registering, so a wrong code never creates an
                // account.
                int result = cloud.checkVerifyCode(info.getAccount(), info.getValideCode());
                if (result != CloudServer.OK) {
                    throw new BusinessException(result);
                }
                // The flag routes the account into one of the two optional arguments of
                // cloud.register: the first gets it for an e-mail account and the second for a
                // phone account. For example, phone account "555" is sent as (…, null, "555").
                boolean phone = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone;
                // The cloud keeps the password in the form the sign-in sends it (MD5, lower case).
                result = cloud.register(info.getAccount(), MD5Helper.encodeToLowerCase(info.getOriginalPassword()),
                        phone ? null : info.getAccount(), phone ? info.getAccount() : null);
                // A second check is needed because register can fail on its own even after the
                // code has passed.
                if (result != CloudServer.OK) {
                    throw new BusinessException(result);
                }
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        thread.createThread(taskRegister);
    }

    /**
     * Sets the account's new password once the code sent to it checks out. Posts what 1 with true;
     * an unknown account or a wrong code reaches the handler as a BusinessException.
     */
    @Override
    public void resetPassword(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe taskResetPassword = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                CloudServer cloud = CloudServer.instance();
                // An unknown account is rejected with ACCOUNT_NOT_FOUND before the code is sent to
                // the cloud.
                if (cloud.getAccount(info.getAccount()) == null) {
                    throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
                }
                // The code and the MD5 lower-case password go together in one cloud call, so the
                // code is checked there rather than through checkCode.
                int result = cloud.resetPassword(info.getAccount(), info.getValideCode(),
                        MD5Helper.encodeToLowerCase(info.getOriginalPassword()));
                if (result != CloudServer.OK) {
                    throw new BusinessException(result);
                }
                if (handler != null) {
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        };
        thread.createThread(taskResetPassword);
    }

    /** One preference per setting of the signed-in user; file "user_settings". */
    private SharedPreferences settings() {
        // Called on each access rather than cached in a field; Android returns the same
        // preferences instance for the same name.
        return AppContext.getApplicationContext().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /** Checks the code that the cloud sent to the account; a wrong code throws with the cloud's error. */
    private static void checkCode(UniAccountUniversalInfo info) throws BusinessException {
        // Anything other than CloudServer.OK becomes a BusinessException carrying that result,
        // which stops the calling doTask before its post.
        int result = CloudServer.instance().checkVerifyCode(info.getAccount(), info.getValideCode());
        if (result != CloudServer.OK) {
            throw new BusinessException(result);
        }
    }

    @Override
    public String getAccessToken() {
        // Requires saved user info, because the token is read straight from the object getUserInfo
        // returns.
        return manager.getUserInfo().getToken();
    }

    @Override
    public String getAreaCode() {
        // Requires saved user info, as getAccessToken does.
        return manager.getUserInfo().getAreaCode();
    }

    @Override
    public int getUserType() {
        // Requires saved user info, as getAccessToken does.
        return manager.getUserInfo().getUserType();
    }

    /** 1 for an account signed in by phone number, 0 for one by e-mail. */
    @Override
    public int getAccountType() {
        // For example, phone "555" gives 1; a null or empty phone gives 0, even when an e-mail is
        // set.
        return TextUtils.isEmpty(getPhoneNumber()) ? 0 : 1;
    }

    /** {login name, account name typed at the last token login}; null when no login is saved. */
    @Override
    public String[] getSavedCredentials() {
        // An empty or null login username is the sole test for whether a login is saved.
        String username = manager.getLoginUsername();
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        // Slot 0 is the login username and slot 1 is the real name; refreshToken picks slot 1 when
        // the login type is 101.
        return new String[]{username, manager.getRealName()};
    }

    /** Has the cloud send a verification code to the account (phone or e-mail); posts what 1 once sent. */
    @Override
    public void getValidCode(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The integer returned by sendVerifyCode is not checked, so the info is posted
                // even when sending fails without throwing.
                CloudServer.instance().sendVerifyCode(info.getAccount());
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Checks the typed code; posts what 1 with the code when it checks out. */
    @Override
    public void checkValidCode(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A wrong code throws here, and the code is not posted.
                checkCode(info);
                if (handler != null) {
                    handler.obtainMessage(1, info.getValideCode()).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Binds the phone number or e-mail address in info to the signed-in account, once its code checks out. */
    @Override
    public void bindAccount(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                checkCode(info);
                // Binding starts only after checkCode returns; the signed-in plain username names
                // the account to bind to.
                boolean bound = manager.bindAccount(info, getUsername());
                if (bound) {
                    // The local phone or e-mail is updated only when the bind succeeds, so a
                    // failed bind leaves the cached value as it was.
                    if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                        manager.updatePhone(info.getAccount());
                    } else {
                        manager.updateEmail(info.getAccount());
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, bound).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Unbinds the phone number or e-mail address in info from the account, once its code checks out. */
    @Override
    public void unbindAccount(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                checkCode(info);
                // The result is posted as it is; the local phone and e-mail are not changed here,
                // and refreshUserInfo can reload them.
                boolean unbound = AppContext.getDeviceService().unbindUniAccount(info, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, unbound).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Asks for the account to be cancelled, once the code checks out; posts the cancellation state. */
    @Override
    public void cancelAccount(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                checkCode(info);
                // Unlike getCancellationStatus, this path posts the result even when it is null.
                AccountCancellationInfo result = manager.getCancellationStatus(info);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Asks for the account's data to be exported to the account's address, once the code checks out. */
    @Override
    public void exportAccountInfo(UniAccountUniversalInfo info, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // After the code check, true is posted as soon as checkCode returns without
                // throwing.
                checkCode(info);
                if (handler != null) {
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Keeps a new head picture (Base64 JPEG) for the account; posts what 1, arg1 0 and the user info. */
    @Override
    public void uploadUserIcon(String base64Image, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
                // The digest is taken over the Base64 text itself, and it is the only field set on
                // the icon passed to updateUserIcon.
                icon.lastMD5 = MD5Helper.encode(base64Image);
                UniUserInfo userInfo = manager.updateUserIcon(icon);
                if (handler != null) {
                    // The four-argument obtainMessage sets arg1 and arg2 to 0, with the user info
                    // as obj.
                    handler.obtainMessage(1, 0, 0, userInfo).sendToTarget();
                }
            }
        };
        thread.createThread(task);
    }

    /** Drops what was kept for the signed-in user on this phone (login flag, token, rank list). */
    @Override
    public void clearCache() {
        // Works on the application context, so it can be called from anywhere and does not touch
        // the manager's stored fields.
        CountryUtil.clearUserData(AppContext.getApplicationContext());
    }

    /** Opens the login screen with the reason and the options the caller gives. */
    @Override
    public void goToLogin(Context context, String toastMessage, int from, String loginStyle, boolean mustRegisterDCloud, boolean goRegister) {
        // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP drops any screens above
        // an existing login screen. The extra keys must match the ones the login screen reads.
        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity")
                .withString("toast_msg", toastMessage).withInt("from", from).withString("action_login_style", loginStyle)
                .withBoolean("action_must_register_dcloud", mustRegisterDCloud).withBoolean("action_go_register", goRegister)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
    }

    /** Opens the country selection; type picks what the country is for. */
    @Override
    public void startCountrySelect(Activity activity, int type, boolean fromRegister) {
        // A plain explicit Intent rather than the router; the extras "select_type" and
        // "from_register" are what the selection screen receives.
        Intent intent = new Intent(activity, SplashCountrySelectActivity.class);
        intent.putExtra("select_type", type);
        intent.putExtra("from_register", fromRegister);
        activity.startActivity(intent);
    }

    @Override
    public void onLoginComplete() {
        // Only the logged-in flag is set; the credentials must already have been saved by the
        // earlier calls.
        manager.setLoggedIn(true);
    }

    /** Visitor mode: the app is used without a signed-in account. */
    @Override
    public boolean isVisitorMode() {
        // Follows isLoggedIn exactly, so a stored phone or e-mail alone ends visitor mode.
        return !isLoggedIn();
    }

    /** True once the account moved to the new platform (login type 101). */
    @Override
    public boolean isUpgradedUser() {
        // The comparison relies on the type last stored through setLoginType.
        return getLoginType() == 101;
    }

    @Override
    public boolean isSubAccount() {
        // Defaults to false when the key was never written.
        return settings().getBoolean("sub_account", false);
    }

    @Override
    public boolean needsReRegister() {
        // Defaults to false when the key was never written.
        return settings().getBoolean("needs_re_register", false);
    }

    /** This phone's id (the phone's own IMEI cannot be read). */
    @Override
    public String getImei() {
        // Returns the same id as getSn.
        return CountryUtil.getDeviceId(AppContext.getApplicationContext());
    }

    @Override
    public String getSn() {
        // Same value as getImei; both read CountryUtil.getDeviceId.
        return CountryUtil.getDeviceId(AppContext.getApplicationContext());
    }

    /** The IP of the access control device last connected to. */
    @Override
    public String getLastIp() {
        // Returns "" when no IP was ever stored.
        return settings().getString("last_access_ip", "");
    }

    /** Ids of the alarm messages read, comma separated. */
    @Override
    public String getReadRecord() {
        // Returns "" when nothing has been read yet; callers split on commas.
        return settings().getString("read_record", "");
    }

    @Override
    public String getDhcpConfig() {
        // Returns "" when no config was stored.
        return settings().getString("dhcp_config", "");
    }

    @Override
    public String getWifiToolConfig() {
        // Returns "" when no config was stored.
        return settings().getString("wifi_tool_config", "");
    }
}
