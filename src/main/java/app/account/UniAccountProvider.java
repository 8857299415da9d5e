package app.account;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * Handler-taking methods return void, so any outcome must come through the Handler.
 */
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

    void checkBindable(UniAccountUniversalInfo info, Handler handler);

    void queryAccount(UniAccountUniversalInfo info, Handler handler);

    void getCancellationStatus(UniAccountUniversalInfo info, Handler handler);

    void checkAccountDeleted(UniAccountUniversalInfo info, Handler handler);

    void updateUserInfo(UniUserInfo uniUserInfo);

    void verifyAccountPassword(String userName, String password, Handler handler);

    /**
     * Latitude comes before longitude here.
     */
    void registerWithLocation(String username, String password, double latitude, double longitude, boolean b, Handler handler);

    /**
     * Takes the file as a byte array despite the parameter name.
     */
    void uploadFile(UploadInfo.UploadType type, byte[] filePath, Handler handler);

    void autoLogin(double latitude, double longitude, Handler handler);

    void queryRecords(int page, int pageCount,Handler handler);

    boolean isLoggedIn();

    /**
     * No Handler and no return value, so the caller gets no result.
     */
    void updatePassword(String oldPwd, String newPwd);

    void modifyNickName(String phone, Handler handler);

    void resetPassword(String phone, String code, String newPwd, Handler handler);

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


    /**
     * No Handler and no return value, so the caller gets no result.
     */
    void saveCredentials(String userName, String password);

    void saveHeadIconPath(String iconMd5);

    String getPassword();

    void getCancellationInfo(Handler handler);
}
