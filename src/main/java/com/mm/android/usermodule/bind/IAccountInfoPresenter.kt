/*
 * Presenter contract for an account-info screen: it saves or queries a UniAccountUniversalInfo and
 * binds an email or phone using a token, verify code and optional country and auth code.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface IAccountInfoPresenter: IBasePresenter{
    fun saveAccountInfo(accountInfo: UniAccountUniversalInfo)
    fun bindEmailOrPhone(authToken: String, accountType: String, accountInput: String,
                         verifyCode: String, country: String?, authCode: String?)
    fun queryAccountInfo(accountInfo: UniAccountUniversalInfo)
}
