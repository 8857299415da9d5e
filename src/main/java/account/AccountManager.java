package account;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

import constants.AccountConstants;
import com.cloud.server.CloudServer;
import sdk.AppContext;

/**
 * AccountManager: Centralized manager for user account operations and session management.
 * <p>
 * This singleton provides:
 * - User login and logout
 * - Saving and clearing of login credentials (password stored AES-encrypted)
 * - User profile management
 * - Third-party login
 * - Account binding and changing
 * - Account cancellation queries
 * <p>
 * The instance is created lazily with double-checked locking.
 */
public class AccountManager {
    private volatile static AccountManager instance;
    private Context context;
    private UniUserInfo userInfo;
    private String userName;
    private boolean loggedIn = false;
    private String password;

    /**
     * Private constructor for singleton pattern.
     * Initializes application context for preferences access.
     */
    private AccountManager() {
        context = AppContext.getAppProvider().getAppContext();
    }

    /**
     * Saves the start default view setting.
     *
     * @param value The default start view setting value
     */
    private void saveStartDefaultView(String value) {
        DssConfigPreferencesUtils.getInstance(context).setStartDefaultViewSetting(value);
    }

    /**
     * Gets the singleton instance of AccountManager.
     * <p>
     * Uses double-checked locking for thread-safe lazy initialization.
     *
     * @return The AccountManager singleton instance
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the login client in AppContext to the default credentials.
     */
    public void clearSavedLogin() {
        AppContext.getAppProvider().setLoginClient(AccountConstants.DEFAULT_USERNAME, AccountConstants.DEFAULT_PASSWORD);
    }

    /**
     * Checks if a password is saved for auto-login.
     *
     * @return true if a password is saved, false otherwise
     */
    public boolean hasSavedPassword() {
        String pwd = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        return !TextUtils.isEmpty(pwd);
    }

    /**
     * Checks an account on the server.
     *
     * @param account The account username to check
     * @return the server's result
     * @throws BusinessException if server request fails
     */
    public boolean checkAccountExists(String account) throws BusinessException {
        return AppContext.getDeviceService().checkAccountExists(account, 10000);
    }

    /**
     * Verifies an account on the server.
     *
     * @param account The account username
     * @param vCode   The value to verify with
     * @return the server's result
     * @throws BusinessException if server request fails
     */
    public boolean verifyAccountPassword(String account, String vCode) throws BusinessException {
        return AppContext.getDeviceService().verifyAccountPassword(account, vCode, 10000);
    }

    /**
     * Updates the user's nick name.
     *
     * @param nickName The new nick name
     * @return Updated UserInfo object
     * @throws BusinessException if server request fails
     */
    public UniUserInfo updateNickName(String nickName) throws BusinessException {
        if (AppContext.getDeviceService().modifyNickName(nickName, 10000)) {
            if (userInfo != null) {
                userInfo.setNickName(nickName);
                saveUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    /**
     * Binds an account on the server.
     *
     * @param info       The account universal info to bind
     * @param UniAccount The account identifier to bind to
     * @return the server's result
     * @throws BusinessException if server request fails
     */
    public boolean bindAccount(UniAccountUniversalInfo info, String UniAccount) throws BusinessException {
        return AppContext.getDeviceService().bindUniAccount(info, UniAccount, 10000);
    }

    /**
     * Saves sessionId to the preferences.
     *
     * @param sessionId The session ID to save
     */
    public void saveSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    /** The session ID that saveSessionId kept; "" when none. */
    public String getSessionId() {
        return PreferencesHelper.getInstance(context).getString("USER_SESSIONID");
    }

    /**
     * Saves username and encrypted password to the preferences.
     * <p>
     * Password is encrypted using AES keyed by this install's seed and the username.
     * Also clears cached instance variables.
     *
     * @param username The username to save
     * @param password The plaintext password to encrypt and save
     */
    public void saveLoginCredentials(String username, String password) {
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", username);
        String encryptPassword = AESHelper.encrypt(password, username);
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", encryptPassword);
        userName = null;
        this.password = null;
    }

    /**
     * Applies user configuration settings from server.
     * <p>
     * Currently handles the start default view setting on login platform 101.
     *
     * @param jsonUserConfig JSON string containing user configuration
     */
    public void applyUserConfig(String jsonUserConfig) {
        if (StringUtils.notNullNorEmpty(jsonUserConfig) && AppContext.getAppProvider().getPlatformType() == 101 && !TextUtils.isEmpty(AppContext.getUserProvider().getAreaCode())) {
            UpdatePhoneConfig userConfig = JsonUtil.parseJSON(jsonUserConfig, UpdatePhoneConfig.class);
            if (StringUtils.notNullNorEmpty(userConfig.getStartDefaultViewSetting())) {
                saveStartDefaultView(userConfig.getStartDefaultViewSetting());
            }
        }
    }

    /**
     * Saves real-name credentials (encrypted) to the preferences.
     * <p>
     * Uses this install's seed and the real name as the encryption key for AES.
     *
     * @param username The real name to save
     * @param password The password to encrypt and save
     */
    public void saveRealNameCredentials(String username, String password) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", username);
        String encryptPassword = AESHelper.encrypt(password, username);
        PreferencesHelper.getInstance(context).set("USER_REAL_PSW_HELP", encryptPassword);
    }

    /**
     * Saves UserInfo instance to the preferences.
     *
     * @param userInfo The user info to save
     */
    public void saveUserInfo(UniUserInfo userInfo) {
        this.userInfo = userInfo;
        userInfo.setPreCountry(getPreCountry());
        PreferencesHelper.getInstance(context).setObject("USER_DATA", this.userInfo);
    }

    /**
     * Saves the login platform value to the preferences.
     *
     * @param loginPlatform The login platform
     */
    public void saveLoginPlatform(int loginPlatform) {
        PreferencesHelper.getInstance(context).set("user_login_platform", loginPlatform);
    }

    /**
     * Saves real name to the preferences.
     *
     * @param realName The real name to save
     */
    public void saveRealName(String realName) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", realName);
    }

    /**
     * Updates the AccountManager's userInfo instance and the preferences.
     *
     * @param email The email address
     * @return Updated UserInfo object
     */
    public UniUserInfo updateEmail(String email) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setEmail(email);
        saveUserInfo(userInfo);
        return userInfo;
    }

    /**
     * Updates the AccountManager's userInfo instance and the preferences.
     *
     * @param userIcon The user icon object
     * @return Updated UserInfo object
     */
    public UniUserInfo updateUserIcon(UniUserInfo.UserIcon userIcon) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setUserIcon(userIcon);
        saveUserInfo(userInfo);
        return userInfo;
    }

    /**
     * Updates the AccountManager's userInfo instance and the preferences.
     *
     * @param phone The phone number
     * @return Updated UserInfo object
     */
    public UniUserInfo updatePhone(String phone) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setPhone(phone);
        saveUserInfo(userInfo);
        return userInfo;
    }

    /**
     * Sets the session ID in AppContext.
     *
     * @param session The session ID to set
     */
    public void setSession(String session) {
        AppContext.getAppProvider().setSessionId(session);
    }

    /**
     * Sets the login status.
     *
     * @param loggedIn true if user is logged in, false otherwise
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // The app session's isLoggedIn (main screen, device list) reads this state.
        AppContext.getAppProvider().setAutoLogin(loggedIn);
    }

    /**
     * Sets login client credentials in AppContext.
     *
     * @param username The username
     * @param password The password
     */
    public void setLoginClient(String username, String password) {
        AppContext.getAppProvider().setLoginClient(username, password);
    }

    /**
     * Updates the user icon MD5 checksum.
     *
     * @param md5 The MD5 hash of the user icon image
     */
    public void updateIconMD5(String md5) {
        if (userInfo != null && userInfo.getUserIcon() != null) {
            userInfo.getUserIcon().lastMD5 = md5;
        }
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).setObject("USER_DATA", userInfo);
    }

    /**
     * Performs third-party platform login.
     *
     * @param thirdAccountType The third-party platform type
     * @param token            The authorization token from third-party platform
     * @return UniLoginInfo object with login result
     * @throws BusinessException if login fails
     */
    public UniLoginInfo thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String token) throws BusinessException {
        UniLoginInfo loginInfo = AppContext.getDeviceService().loginByThirdAccount(thirdAccountType, token, 10000);
        if (loginInfo != null) {
            setSession(loginInfo.getSessionId());
        }
        return loginInfo;
    }

    /**
     * Validates a UniAccountUniversalInfo object against the server.
     *
     * @param account The account info to validate
     * @return true if account is valid, false otherwise
     * @throws BusinessException if server request fails
     */
    public boolean isAccountValid(UniAccountUniversalInfo account) throws BusinessException {
        return AppContext.getDeviceService().verifyUniAccount(account, 10000);
    }

    /**
     * Updates the user icon on the server and stores the returned icon.
     *
     * @param icURL The user icon value sent to the server
     * @return Updated UserInfo object
     * @throws BusinessException if server request fails
     */
    public UniUserInfo refreshUserIcon(String icURL) throws BusinessException {
        UniUserInfo.UserIcon userIcon = AppContext.getDeviceService().getUserIcon(icURL, 10000);
        if (userIcon != null && userInfo != null) {
            return updateUserIcon(userIcon);
        }
        return userInfo;
    }

    /**
     * Logs in with the saved credentials and the given location.
     *
     * @param latitude  User's latitude coordinate
     * @param longitude User's longitude coordinate
     * @return true if login returned user info, false otherwise
     * @throws BusinessException if login fails
     */
    public boolean loginWithLocation(double latitude, double longitude) throws BusinessException {
        String username = getLoginUsername();
        String password = getLoginPassword();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            return login(username, password, latitude, longitude, false, true) != null;
        }
        return false;
    }

    /**
     * Changes the account on the server and stores the new phone or email.
     *
     * @param info The updated account info
     * @return Updated UserInfo object
     * @throws BusinessException if server request fails
     */
    public UniUserInfo updateAccountInfo(UniAccountUniversalInfo info) throws BusinessException {
        if (AppContext.getDeviceService().modifyAccount(info, 10000)) {
            if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                return updatePhone(info.getAccount());
            } else {
                return updateEmail(info.getAccount());
            }
        }
        return new UniUserInfo();
    }

    /**
     * Gets account cancellation status.
     *
     * @param account The account to check
     * @return AccountCancellationInfo with cancellation details
     * @throws BusinessException if server request fails
     */
    public AccountCancellationInfo getCancellationStatus(UniAccountUniversalInfo account) throws BusinessException {
        return AppContext.getDeviceService().getCancelAccountInfo(account, 10000);
    }

    /**
     * Gets general account cancellation information.
     *
     * @return AccountCancellationInfo with cancellation details
     * @throws BusinessException if server request fails
     */
    public AccountCancellationInfo getCancellationInfo() throws BusinessException {
        return AppContext.getDeviceService().getAccountCancellation(30000);
    }

    /**
     * Queries account information.
     *
     * @param account The account universal info to query
     * @return Account identifier
     * @throws BusinessException if query fails
     */
    public String queryAccount(UniAccountUniversalInfo account) throws BusinessException {
        return AppContext.getDeviceService().getUniAccountId(account, 10000);
    }

    /**
     * Logs out the current user and clears local data.
     * <p>
     * Clears include:
     * - UserInfo instance
     * - Password and real name
     * - Saved login credentials (sets to defaults)
     * - Login status
     */
    public void logout() {
        setLoggedIn(false);
        userInfo = null;
        clearPassword();
        clearRealName();
        clearSavedLogin();
        // The saved login name goes too: an empty name is what the app takes as signed out.
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", "");
        userName = null;
    }

    /**
     * Clears saved real name from the preferences.
     * <p>
     * Sets real name to empty string.
     */
    public void clearRealName() {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", "");
    }

    /**
     * Clears saved password from the preferences.
     * <p>
     * Sets password to empty string and clears instance variable.
     */
    public void clearPassword() {
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", "");
        password = null;
    }

    /**
     * Changes a bound account from old to new.
     *
     * @param oldAccount The old account being replaced
     * @param newAccount The new account
     * @return Updated UserInfo object
     * @throws BusinessException if server request fails
     */
    public UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException {
        if (AppContext.getDeviceService().compareUniAccount(oldAccount, newAccount, 10000)) {
            if (oldAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone("");
            } else {
                userInfo = updateEmail("");
            }
            if (newAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = updatePhone(newAccount.getAccount());
            } else {
                userInfo = updateEmail(newAccount.getAccount());
            }
            saveRealName(newAccount.getAccount());
        }
        return getUserInfo();
    }

    /**
     * Checks if an account can be bound.
     *
     * @param account The account to check
     * @return true if account is bindable, false otherwise
     * @throws BusinessException if server request fails
     */
    public boolean isAccountBindable(UniAccountUniversalInfo account) throws BusinessException {
        return AppContext.getDeviceService().checkUniAccountBind(account, 10000);
    }

    /**
     * Checks if an account can be removed.
     *
     * @param account The account to check
     * @return true if account is removable, false otherwise
     * @throws BusinessException if server request fails
     */
    public boolean isAccountRemovable(UniAccountUniversalInfo account) throws BusinessException {
        return AppContext.getDeviceService().checkRemovable(account, 10000);
    }

    /**
     * Gets the country of the current user info.
     *
     * @return The user's country
     */
    public String getCountry2() {
        return getUserInfo().getCountry();
    }

    /**
     * Gets the email of the current user info.
     *
     * @return The user's email address
     */
    public String getEmail2() {
        return getUserInfo().getEmail();
    }

    /**
     * Gets the phone of the current user info.
     *
     * @return The user's phone number
     */
    public String getPhone2() {
        return getUserInfo().getPhone();
    }

    /**
     * Gets the saved real name from the preferences.
     *
     * @return The real name
     */
    public String getRealName() {
        return PreferencesHelper.getInstance(context).getString("USER_REAL_NAME_HELP");
    }

    /**
     * Gets the decrypted login password.
     * <p>
     * Decrypts the saved password with the AES key of this install's seed and the username.
     *
     * @return The decrypted password or empty string if not available
     */
    public String getLoginPassword() {
        String username = getLoginUsername();
        LogUtil.i("AccountManager", "getLoginPassword username: " + username);
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        String dest = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        if (TextUtils.isEmpty(dest)) {
            return "";
        }
        password = AESHelper.decrypt(dest, username);
        return password;
    }

    /**
     * Gets the saved login username, cached after the first read.
     *
     * @return The login username
     */
    public String getLoginUsername() {
        String name;
        if (!TextUtils.isEmpty(userName)) {
            name = userName;
        } else {
            name = PreferencesHelper.getInstance(context).getString("USER_NAME_HELP");
            userName = name;
        }
        return name;
    }

    /**
     * Gets the saved pre-country value from the preferences.
     *
     * @return The pre-country value or empty string if not set
     */
    public String getPreCountry() {
        return PreferencesHelper.getInstance(context).getString("user_pre_country", "");
    }

    /**
     * Gets the saved show username from the preferences.
     * <p>
     * This is the display username which may differ from the login username.
     *
     * @return The show username
     */
    public String getShowUsername() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_SHOW_HELP");
    }

    /**
     * Gets the plain username by removing "token/" prefix.
     *
     * @return The username without "token/" prefix
     */
    public String getPlainUsername() {
        return getLoginUsername().replace("token/", "");
    }

    /**
     * Gets the user ID of the current user info.
     *
     * @return The user's ID
     */
    public long getUserId2() {
        return getUserInfo().getUserId();
    }

    /**
     * Gets the UserInfo instance.
     * <p>
     * If instance is null, loads from the preferences.
     *
     * @return The UserInfo instance (may be empty UserInfo if not logged in)
     */
    public UniUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        } else {
            Object obj = PreferencesHelper.getInstance(context).getObject("USER_DATA", new UniUserInfo());
            if (obj instanceof UniUserInfo) {
                userInfo = (UniUserInfo) obj;
            } else {
                userInfo = new UniUserInfo();
            }
            return userInfo;
        }
    }

    /**
     * Gets the login platform identifier.
     *
     * @return The platform ID (defaults to 100 if not set)
     */
    public int getLoginPlatform() {
        return PreferencesHelper.getInstance(context).getInt("user_login_platform", 100);
    }

    /**
     * Checks if an account has been deleted (cancelled).
     *
     * @param userAccount The account to check
     * @return true if account is deleted, false otherwise
     * @throws BusinessException if server request fails
     */
    public boolean checkAccountDeleted(UniAccountUniversalInfo userAccount) throws BusinessException {
        return AppContext.getDeviceService().checkUniAccountStatus(userAccount, 10000);
    }

    /**
     * Clears all user data.
     * <p>
     * Sets login status to false, clears password, userInfo instance,
     * saved login credentials, and cached username and password.
     */
    public void clearAllUserData() {
        setLoggedIn(false);
        clearPassword();
        userInfo = null;
        PreferencesHelper.getInstance(context).remove("USER_DATA");
        clearSavedLogin();
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", "");
        userName = null;
        password = null;
    }

    /**
     * Logs in the user with username and password.
     * <p>
     * With hasToken the password is hashed with MD5 (lowercase) and exchanged
     * for a token first; the real-name credentials and the session ID are saved.
     * <p>
     * For a third-party login without user ID only the third-party login is done.
     * Otherwise the user info is fetched and saved together with the login
     * credentials, the user configuration and the login platform.
     * <p>
     * On a BusinessException the saved login is cleared and the login status is
     * reset, unless saveToken is set and the error code is 11.
     * In every case the P2P login is started in the background afterwards.
     *
     * @param userName  The username
     * @param password  The password
     * @param latitude  Latitude coordinate
     * @param longitude Longitude coordinate
     * @param hasToken  true if the password is to be exchanged for a token first
     * @param saveToken true if an error code 11 keeps the saved login
     * @return UniUserInfo object with account data, may be null
     * @throws BusinessException if login fails
     */
    public UniUserInfo login(String userName, String password, double latitude, double longitude, boolean hasToken, boolean saveToken) throws BusinessException {
        String loginUserName = userName;
        String username = userName.replace("token/", "");
        boolean isThirdLogin = (boolean) SPUtils.get("isThirdLogin", false);
        UniUserInfo loginInfo = null;
        boolean loginCleared = false;
        try {
            if (hasToken) {
                loginUserName = "account\\" + userName;
                password = MD5Helper.encodeToLowerCase(password);
                if (password == null) {
                    return null;
                }
                setLoginClient(loginUserName, password);
                if (AppContext.getAppProvider().getPlatformType() == 101) {
                    loginInfo = AppContext.getDeviceService().businessLogin(10000);
                    saveRealNameCredentials(loginUserName.replace("account\\", ""), password);
                    loginUserName = "token/" + loginInfo.getUsername();
                    password = loginInfo.getToken();
                    saveSessionId(loginInfo.getSessionId());
                    setSession(loginInfo.getSessionId());
                } else {
                    UniLoginInfo tokenInfo = AppContext.getDeviceService().getUniLoginInfo(10000);
                    saveRealNameCredentials(loginUserName.replace("account\\", ""), password);
                    loginUserName = "token/" + tokenInfo.getUsername();
                    password = tokenInfo.getToken();
                    saveSessionId(tokenInfo.getSessionId());
                    setSession(tokenInfo.getSessionId());
                }
            }
            LogUtil.d("AccountManager", "setLoginClient username:" + loginUserName);
            setLoginClient(loginUserName, password);
            // used in login interface.
            int timeZone = TimeUtils.getTimeZone();
            UniUserInfo currentUser = AppContext.getUserProvider().getUserInfo();
            if (isThirdLogin && currentUser != null && currentUser.getUserId() == 0L) {
                String loginType = SPUtils.get("thirdType", "google").toString();
                boolean isSuccess = AppContext.getDeviceService().loginByThirdId(String.valueOf(currentUser.getThirdId()), loginType, 10000);
                setLoggedIn(isSuccess);

            } else {
                if (loginInfo == null || AppContext.getAppProvider().getPlatformType() != 101) {
                    loginInfo = AppContext.getDeviceService().getUserByLocation(timeZone, latitude, longitude, 10000);
                }
                LogUtil.d("AccountManager", "getPhone:" + loginInfo.getPhone());
                saveUserInfo(loginInfo);
                // save credentials.
                saveLoginCredentials(loginUserName, password);
                applyUserConfig(loginInfo.getConfig());
                // save platform
                saveLoginPlatform(AppContext.getAppProvider().getPlatformType());
                AppContext.getAppProvider().getGlobalParams().put("token", loginInfo.getOpenUserToken());
                if (username.contains("@") || hasToken) {
                    // cache last user
                    PreferencesHelper.getInstance(context).set("USER_NAME_SHOW_HELP", username);
                }

                setLoggedIn(true);
                PreferencesHelper.getInstance(context).set("USER_LAST_LOGIN_TIME", System.currentTimeMillis());
            }
            return loginInfo;
        } catch (BusinessException e) {
            if (saveToken) {
                if (e.errorCode != 11) {
                    clearSavedLogin();
                    setLoggedIn(false);
                    loginCleared = true;
                }
            } else {
                clearSavedLogin();
                setLoggedIn(false);
                loginCleared = true;
            }
            throw e;
        } finally {
            if (!loginCleared) {
                AppContext.getAppProvider().setLoginClient(loginUserName, password);
            }
            getP2pServerInfoFromServer(loginUserName, password);
        }
    }

    // Loads the server list (cached first, else from the server), takes the
    // p2p and pss addresses from it and logs in to P2P in the background.
    private void getP2pServerInfoFromServer(final String loginUserName, final String loginPwd) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                P2pServerInfo info = new P2pServerInfo();
                List<ServerInfo> list = null;
                try {
                    list = AppContext.getServerProvider().getServerList();
                    if (list == null || list.size() == 0) {
                        list = AppContext.getDeviceService().getServerList(15000);
                    }
                    if (list != null && list.size() > 0) {
                        AppContext.getServerProvider().saveServerList(list);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    String pssIp = "";
                    int pssPort = 0;
                    for (ServerInfo server : list) {
                        if (null == server) {
                            continue;
                        }
                        if (server.getType().equals("p2p")) {
                            info.setIp(server.getIp());
                            info.setPort(server.getPort());
                        } else if (server.getType().equals("pss")) {
                            pssIp = server.getIp();
                            pssPort = server.getPort();
                        }
                    }
                    if (AppContext.getAppProvider().getLoginMode() == 0) {
                        String p2pUserName = loginUserName.startsWith("token/")
                                ? "Acme\\Base\\phone\\acmebaseapp\\" + loginUserName.replace("token/", "")
                                : loginUserName;
                        AppContext.getAppProvider().loginP2p(info.getIp(), info.getPort(), pssIp, pssPort, p2pUserName, loginPwd);
                    } else {
                        AppContext.getAppProvider().loginP2p(info.getIp(), info.getPort(), pssIp, pssPort, "", "P2P_PASSWORD_PLACEHOLDER");
                    }
                }
            }
        });
    }

    /**
     * When the user last signed in successfully, in milliseconds; 0 before the first sign-in.
     */
    public long getLastLoginTime() {
        return PreferencesHelper.getInstance(context).getLong("USER_LAST_LOGIN_TIME", 0);
    }

    /**
     * Sets a new account password once the verification code in info checks out.
     *
     * @return true when the password was changed
     * @throws BusinessException with the cloud's error code otherwise
     */
    public boolean changePassword(UniAccountUniversalInfo info, String password) throws BusinessException {
        String username = TextUtils.isEmpty(getPlainUsername()) ? info.getAccount() : getPlainUsername();
        int result = CloudServer.instance().resetPassword(username, info.getValideCode(), password);
        if (result != CloudServer.OK) {
            throw new BusinessException(result);
        }
        return true;
    }
}
