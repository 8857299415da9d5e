/*
 * Carries a third-party login result. Bind account, session id, token and username sit at the top
 * level, while profile, contact and entry URL details live in a nested LoginInfo that is created
 * eagerly, so it is never null.
 */
package com.mm.android.mobilecommon.entity.user

import com.mm.android.mobilecommon.entity.DataInfo

class ThirdLoginUserInfo : DataInfo() {

    var bindAccount: String? = null

    var sessionId: String? = null

    var token: String? = null

    var username: String? = null

    var loginInfo: LoginInfo = LoginInfo()

    class LoginInfo {
        var userId: Long = 0

        var nickname: String? = null

        var type: Int = 0

        var entryUrl: String? = null

        var entryUrlV2: String? = null

        var openUserId: String? = null

        var openUserToken: String? = null

        var thirdId: String? = null

        var avatarUrl: String? = null

        var avatarMD5: String? = null

        var phone: String? = null

        var areaCode: String? = null

        var email: String? = null

        var country: String? = null

        var countryName: String? = null

        var config: String? = null

        var hasPwd : Boolean = false
    }


    companion object {
        /**
         * Equals the default of LoginInfo.userId, so a freshly created LoginInfo matches this
         * constant until its userId is set.
         */
        const val THIRD_ACCOUNT_USER_ID = 0
    }
}
