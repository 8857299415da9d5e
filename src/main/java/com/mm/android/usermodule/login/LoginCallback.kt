/*
 * Receives the outcome of a third-party login: the user info and provider type on success, or the
 * error.
 */
package com.mm.android.usermodule.login

import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo
import com.mm.android.mobilecommon.exception.BusinessException

interface LoginCallback {
    abstract fun onLoginSuccess(info: ThirdLoginUserInfo, thirdType: String)

    abstract fun onLoginFailed(e: BusinessException)
}
