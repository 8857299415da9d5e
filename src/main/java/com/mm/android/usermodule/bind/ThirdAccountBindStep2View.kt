/*
 * View contract for the second bind step: bind success and error codes, unbind errors, query
 * results, status tips, countdown text, and display of the account and its type.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.mvp.IBaseView

interface ThirdAccountBindStep2View : IBaseView {
    fun showBindSuccess()
    fun showQueryResult(response: QueryThirdAccountInfoResponse)
    fun showTips(status: String)
    fun showBindAccount(account: String, accountType: String)
    fun showBindError(errorCode: Int)
    fun showCountdown(text: String)
    fun showUnbindError(errorCode: Int)
    fun showAccount(account: String)
}
