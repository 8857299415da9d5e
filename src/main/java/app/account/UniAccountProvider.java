/*
 * Contract for the cloud account layer. It has getters and setters that return directly, covering
 * the current session, token, profile and saved login data. It also has void operations that take
 * an Android Handler, such as login, registration, verification codes, binding, cancellation and
 * uploads. Most account operations describe the target account with a UniAccountUniversalInfo.
 * Saving login data has its own methods (saveLoginInfo, saveCredentials, saveUsername), with
 * matching getters. Login state is read with isLoggedIn and ended through logout or
 * clearLoginData.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface UniAccountProvider extends IBaseProvider {

    /**
     * @return 获取云账号
     */
    String getAccountEmail();

    /**
     * 设置登录的账号类型
     */
    void setLoginType(int type);

    /**
     * 获取登录账号类型
     */
    int getLoginType();

    /**
     * @return 获取用户ID
     */
    String getUserId();

    /**
     * @return 获取上次登录时间
     */
    long getLastLoginTime();

    /**
     * @return 获取Session
     */
    String getSessionId();

    /**
     * @param session 设置Session
     */
    void setSession(String session);

    /**
     * @return 获取TOKEN
     */
    String getToken();

    /**
     * 刷新token
     * @param handler
     */
    void refreshToken(Handler handler);

    UniUserInfo getUserInfo();

    String getPhoneNumber();

    /**
     * 登出云账号
     */
    void logout(Handler handler);

    /**
     * 清理Session
     */
    void clearLoginData();

    /**
     * Like every void method here that takes a Handler, it gives no result directly; the Handler
     * it is passed is the route for its outcome.
     */
    void checkBindable(UniAccountUniversalInfo info, Handler handler);

    void queryAccount(UniAccountUniversalInfo info, Handler handler);

    void getCancellationStatus(UniAccountUniversalInfo info, Handler handler);

    void checkAccountDeleted(UniAccountUniversalInfo info, Handler handler);

    void updateUserInfo(UniUserInfo uniUserInfo);

    void verifyAccountPassword(String userName, String password, Handler handler);

    /**
     * Signs in with account and password (as typed). Latitude comes before longitude here.
     */
    void login(String username, String password, double latitude, double longitude, boolean b, Handler handler);

    void uploadFile(UploadInfo.UploadType type, byte[] filePath, Handler handler);

    /**
     * Takes only a location, while login also takes a username and password.
     */
    void autoLogin(double latitude, double longitude, Handler handler);

    void queryRecords(int page, int pageCount,Handler handler);

    boolean isLoggedIn();

    /**
     * Keeps the login name and password; "" for both drops the saved login.
     */
    void saveLoginInfo(String username, String password);

    void modifyNickName(String phone, Handler handler);

    /**
     * Phone-based reset: the phone, verification code and new password are passed as separate
     * strings.
     */
    void resetPassword(String phone, String code, String newPwd, Handler handler);

    /**
     * Overload that takes one UniAccountUniversalInfo in place of the separate phone, code and new
     * password.
     */
    void resetPassword(UniAccountUniversalInfo info, Handler handler);

    void register(UniAccountUniversalInfo info, String countries, Handler handler);

    void saveUsername(String username, String phone);

    boolean hasPassword();

    String getUsername();

    void loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType loginType, String ticket, Handler handler);

    String getCountry(Context context);

    void modifyUserIcon(String oldName, Handler handler);

    String getNickname();

    void modifyAccount(UniAccountUniversalInfo info, Handler handler);

    void validateAccount(UniAccountUniversalInfo info, Handler handler);

    void checkRemovable(UniAccountUniversalInfo info, Handler handler);

    void changeAccount(UniAccountUniversalInfo info, UniAccountUniversalInfo uniAccountUniversalInfo, Handler handler);

    void changePassword(UniAccountUniversalInfo info, String password, Handler handler);

    String[] getSavedUsernames();

    void refreshUserInfo();


    void saveCredentials(String userName, String password);

    void saveHeadIconPath(String iconMd5);

    String getPassword();

    void getCancellationInfo(Handler handler);

    String getAccessToken();

    String getAreaCode();

    int getUserType();

    /** 1: signed in by phone number. */
    int getAccountType();

    /** {login name, account name of the last token login}; null when no login is saved. */
    String[] getSavedCredentials();

    /** Has the cloud send a verification code to info's account. */
    void getValidCode(UniAccountUniversalInfo info, Handler handler);

    /**
     * Checks a verification code; getValidCode above is the call that asks the cloud to send one.
     */
    void checkValidCode(UniAccountUniversalInfo info, Handler handler);

    void bindAccount(UniAccountUniversalInfo info, Handler handler);

    void unbindAccount(UniAccountUniversalInfo info, Handler handler);

    void cancelAccount(UniAccountUniversalInfo info, Handler handler);

    void exportAccountInfo(UniAccountUniversalInfo info, Handler handler);

    /** base64Image: the JPEG of the new head picture, Base64. */
    void uploadUserIcon(String base64Image, Handler handler);

    void clearCache();

    void goToLogin(Context context, String toastMessage, int from, String loginStyle, boolean mustRegisterDCloud, boolean goRegister);

    void startCountrySelect(Activity activity, int type, boolean fromRegister);

    void onLoginComplete();

    /**
     * These boolean queries return directly with no Handler, unlike the account operations above.
     */
    boolean isVisitorMode();

    boolean isUpgradedUser();

    boolean isSubAccount();

    boolean needsReRegister();

    String getImei();

    String getSn();

    String getLastIp();

    String getReadRecord();

    String getDhcpConfig();

    String getWifiToolConfig();
}
