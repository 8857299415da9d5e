/*
 * Performs the blocking third-party login call on the device service and returns the user info it
 * produces.
 */
package com.mm.android.usermodule.login

import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

class ThirdLoginService {
    /**
     * Failures reach the caller as BusinessException; the presenter calls this on the IO
     * dispatcher.
     */
    @Throws(BusinessException::class)
    fun login(
        authCode: String,
        thirdType: String,
        country: String,
        identityToken: String?
    ): ThirdLoginUserInfo {
        return AppContext.getDeviceService()
            .thirdPartyLogin(authCode, thirdType, country, identityToken, 30000)
    }
}
