/*
 * Drives third-party sign-in. loginWithThirdParty hands off to a provider-specific manager, and
 * thirdAccountLogin exchanges an auth code for a user session. The exchange runs on the IO
 * dispatcher, stores session and credentials in AccountManager, then queues a P2P connection on
 * ThreadPool before reporting to the LoginCallback on the main dispatcher. A failed exchange
 * clears the saved login state before the error is reported.
 */
package com.mm.android.usermodule.login

import android.app.Activity
import account.AccountManager
import com.mm.android.mobilecommon.base.ThreadPool
import com.mm.android.mobilecommon.entity.P2pServerInfo
import com.mm.android.mobilecommon.entity.ServerInfo
import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.utils.SharePreferenceEngine
import sdk.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserLoginPresenter(val mView: LoginCallback) {
    /**
     * Launches run on the main dispatcher, so the callbacks run on the UI thread; SupervisorJob
     * keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val loginService: ThirdLoginService = ThirdLoginService()

    /**
     * Matching is case-sensitive, so any other authType, such as "Google", is ignored without a
     * callback.
     */
    fun loginWithThirdParty(authType: String, activity: Activity) {
        if (authType == "google") {
            GoogleLoginManager.getInstance().startSignIn(activity)
        } else if (authType == "facebook") {
            FacebookLoginManager.getInstance().startLoginActivity(activity)
        } else if (authType == "line") {
            LineLoginManager.getInstance().startLogin(activity)
        }
    }

    fun thirdAccountLogin(authCode: String, thirdType: String, identityToken: String?) {
        scope.launch {
            var exception: BusinessException? = null
            // The exception is kept in an outer variable because the block returns only null on
            // failure, and the branch below needs the error to report it.
            val info = withContext(Dispatchers.IO) {
                val country = SharePreferenceEngine.getCountry(AppContext.getAppProvider().getAppContext())
                try {
                    val userInfo = loginService.login(authCode, thirdType, country, identityToken)
                    // Session state is stored before connecting, so AccountManager already holds
                    // it when the P2P login is queued; a BusinessException from any of these steps
                    // lands in the catch, which clears that state.
                    applyLoginState(userInfo)
                    saveTokenAndConnect(userInfo)
                    userInfo
                } catch (e: BusinessException) {
                    exception = e
                    clearSessionState()
                    null
                }
            }
            // Only the catch yields null, so exception is always set when this branch runs.
            if (info == null) {
                mView.onLoginFailed(exception!!)
            } else {
                mView.onLoginSuccess(info, thirdType)
            }
        }
    }

    /**
     * Undoes the state that applyLoginState saves: stored credentials are cleared and the
     * logged-in flag is reset.
     */
    private fun clearSessionState() {
        val accountManager = AccountManager.getInstance()
        accountManager.clearSavedLogin()
        accountManager.setLoggedIn(false)
    }

    private fun applyLoginState(info: ThirdLoginUserInfo) {
        // Account names get a "token/" prefix, so the username alice becomes "token/alice";
        // connectDevice checks for this prefix.
        val username = "token/${info.username}"
        val token = info.token
        val accountManager = AccountManager.getInstance()
        accountManager.saveSessionId(info.sessionId)
        accountManager.setSession(info.sessionId)
        accountManager.setLoginClient(username, token)
        accountManager.saveUserInfo(toUniUserInfo(info))
        accountManager.saveLoginCredentials(username, token)
        // User config is applied only when the response carries loginInfo.
        info.loginInfo?.let { accountManager.applyUserConfig(it.config) }
        accountManager.saveLoginPlatform(AppContext.getAppProvider().getPlatformType())
        accountManager.setLoggedIn(true)
    }

    private fun saveTokenAndConnect(info: ThirdLoginUserInfo) {
        val username = "token/${info.username}"
        val token = info.token
        AppContext.getAppProvider().setLoginClient(username, token)
        // The connection runs on the thread pool, so thirdAccountLogin reports success without
        // waiting for it.
        ThreadPool.submit {
            connectDevice(username, token)
        }
    }

    private fun connectDevice(userTmpName: String, token: String?) {
        val info = P2pServerInfo()
        var info2: MutableList<ServerInfo>? = null
        try {
            info2 = AppContext.getServerProvider().getServerList()
            // Fetch the server list remotely when nothing is cached yet
            if (info2 == null || info2.size == 0) {
                info2 = AppContext.getDeviceService().getServerList(15000)
            }
            // Only non-empty lists are cached, whether they came from the provider or from the
            // remote fetch.
            if (info2 != null && info2.size > 0) {
                AppContext.getServerProvider().saveServerList(info2)
            }
        } catch (e: BusinessException){
            e.printStackTrace()
        }
        if (info2 != null) {
            var ip = ""
            var port = 0
            // If several entries share a type, the last p2p entry and the last pss entry win;
            // entries of other types are skipped.
            for (serverInfo in info2) {
                if (serverInfo == null) {
                    continue
                }
                if (serverInfo.getType() == "p2p") {
                    info.ip = serverInfo.ip
                    info.port = serverInfo.port
                } else if (serverInfo.getType() == "pss") {
                    ip = serverInfo.ip
                    port = serverInfo.port
                }
            }
            // Mode 0 logs in with the user's name and token; any other mode ignores both and uses
            // fixed credentials.
            if (AppContext.getAppProvider().getLoginMode() == 0) {
                // Every "token/" substring is removed before the fixed path prefix is added, so
                // "token/alice" becomes that prefix followed by "alice".
                val tmpName: String = if (userTmpName.contains("token/")) {
                    "ExampleBrand\\Base\\phone\\examplebaseapp\\" + userTmpName.replace("token/", "")
                } else userTmpName
                AppContext.getAppProvider().loginP2p(info.ip, info.port, ip, port, tmpName, token)
            } else {
                AppContext.getAppProvider().loginP2p(info.ip, info.port, ip, port, "", "YXQ3Mahe-5H-R1Z_")
            }
        }
    }

    /**
     * Always copies the top-level fields, but copies the profile fields only when loginInfo is
     * present; otherwise those fields keep their UniUserInfo defaults.
     */
    private fun toUniUserInfo(thirdLoginUserInfo: ThirdLoginUserInfo): UniUserInfo {
        val info = UniUserInfo()
        info.username = thirdLoginUserInfo.username
        info.token = thirdLoginUserInfo.token
        info.sessionId = thirdLoginUserInfo.sessionId
        if (thirdLoginUserInfo.loginInfo != null) {
            val loginInfo = thirdLoginUserInfo.loginInfo
            info.userId = loginInfo.userId
            info.phone = loginInfo.phone
            info.areaCode = loginInfo.areaCode
            info.entryUrl = loginInfo.entryUrl
            info.country = loginInfo.country
            info.email = loginInfo.email
            info.nickName = loginInfo.nickname
            info.userType = loginInfo.type
            info.openUserId = loginInfo.openUserId
            info.openUserToken = loginInfo.openUserToken
            info.config = loginInfo.config
            info.thirdId = loginInfo.thirdId
        }
        return info
    }
}
