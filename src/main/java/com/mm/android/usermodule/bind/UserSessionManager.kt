/*
 * Turns a UniUserInfo from login into stored session state and a P2P connection. saveUserSession
 * writes the session id, user info, config, platform and a token-based login pair into
 * AccountManager; loginAsync registers the same pair with the app provider and connects to P2P in
 * the background; copyUserInfo merges profile fields into the stored user. Both login paths build
 * the pair as "token/" plus the username, with the token as password.
 */
package com.mm.android.usermodule.bind

import account.AccountManager
import com.mm.android.mobilecommon.base.ThreadPool
import com.mm.android.mobilecommon.entity.P2pServerInfo
import com.mm.android.mobilecommon.entity.ServerInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

/**
 * @Description: 用户会话管理（保存账号、登录、连接 P2P）
 */
class UserSessionManager {

    companion object {

        /**
         * 保存用户信息到 AccountManager
         */
        fun saveUserSession(info: UniUserInfo) {
            // For username "amy" the stored login name is "token/amy"; loginAsync builds the
            // identical pair.
            val userTmpName = "token/${info.username}"
            val password = info.token

            AccountManager.getInstance().apply {
                saveSessionId(info.sessionId)
                setSession(info.sessionId)
                setLoginClient(userTmpName, password)
                saveUserInfo(info)
                saveLoginCredentials(userTmpName, password)
                applyUserConfig(info.config)
                saveLoginPlatform(AppContext.getAppProvider().getPlatformType())
                // The logged-in flag is set only after the session, credentials, config and
                // platform are stored.
                setLoggedIn(true)
            }
        }

        /**
         * 设置登录账号并异步连接 P2P 服务器
         */
        fun loginAsync(info: UniUserInfo) {
            val userTmpName = "token/${info.username}"
            val password = info.token

            AppContext.getAppProvider().setLoginClient(userTmpName, password)
            // The P2P login runs on the thread pool, so loginAsync returns before any server list
            // is fetched or connection made.
            ThreadPool.submit { connectP2pServer(userTmpName, password) }
        }

        /**
         * 连接 P2P 服务器
         */
        private fun connectP2pServer(userTmpName: String, password: String?) {
            val p2pServerInfo = P2pServerInfo()
            var serverInfoList: List<ServerInfo?>? = null

            try {
                serverInfoList = AppContext.getServerProvider().getServerList()
                // A cached list is used first; only a null or empty cache triggers the network
                // fetch with a 15000 timeout, and only a non-empty result is saved back.
                if (serverInfoList == null || serverInfoList.isEmpty()) {
                    serverInfoList = AppContext.getDeviceService().getServerList(15000)
                }
                if (serverInfoList != null && serverInfoList.isNotEmpty()) {
                    AppContext.getServerProvider().saveServerList(serverInfoList)
                }
            } catch (e: BusinessException) {
                // A failed fetch is only logged; the list keeps what it held before the throw, and
                // a null list skips the P2P login below.
                e.printStackTrace()
            }

            if (serverInfoList != null) {
                var addr4Pss = ""
                var port4Pss = 0

                // If a type appears more than once the last entry wins; entries of other types are
                // ignored.
                for (serverInfo in serverInfoList) {
                    if (serverInfo == null) continue
                    if (serverInfo.type == "p2p") {
                        p2pServerInfo.ip = serverInfo.ip
                        p2pServerInfo.port = serverInfo.port
                    } else if (serverInfo.type == "pss") {
                        addr4Pss = serverInfo.ip
                        port4Pss = serverInfo.port
                    }
                }

                // 连接P2P
                if (AppContext.getAppProvider().getLoginMode() == 0) {
                    // The "token/" prefix from loginAsync is swapped for the fixed path, so
                    // "token/amy" ends in "amy"; a name without it passes unchanged.
                    val finalUserName = if (userTmpName.contains("token/")) {
                        "Acme\\Base\\phone\\lcbaseapp\\${userTmpName.replace("token/", "")}"
                    } else {
                        userTmpName
                    }
                    AppContext.getAppProvider().loginP2p(
                        p2pServerInfo.ip, p2pServerInfo.port,
                        addr4Pss, port4Pss,
                        finalUserName, password
                    )
                } else {
                    // Any other login mode sends an empty user name and a fixed password instead
                    // of the account token.
                    AppContext.getAppProvider().loginP2p(
                        p2pServerInfo.ip, p2pServerInfo.port,
                        addr4Pss, port4Pss,
                        "", "YOUR_P2P_PASSWORD"
                    )
                }
            }
        }

        /**
         * 复制 UniUserInfo 到内部存储
         */
        fun copyUserInfo(userInfo: UniUserInfo): UniUserInfo {
            // Eleven fields are copied onto the user provider's object, unlisted fields keep their
            // stored values, and the merged object is written back and returned.
            val info = AppContext.getUserProvider().getUserInfo().apply {
                openUserId = userInfo.openUserId
                username = userInfo.username
                userId = userInfo.userId
                openUserToken = userInfo.openUserToken
                country = userInfo.country
                entryUrlV2 = userInfo.entryUrlV2
                avatarUrl = userInfo.avatarUrl
                avatarMD5 = userInfo.avatarMD5
                entryUrl = userInfo.entryUrl
                nickName = userInfo.nickName
                countryName = userInfo.countryName
            }
            AppContext.getUserProvider().updateUserInfo(info)
            return info
        }
    }
}
