/*
 * Presenter contract for a third-party account screen: a query-style call named bindThirdAccount,
 * an unbind with auth code, country and token, and a handler for a query response.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.mvp.IBasePresenter

interface ThirdAccountQueryPresenter : IBasePresenter {
    fun bindThirdAccount(queryType: String, type: String, account: String?, userId: String?)
    fun unbindThirdAccount(authCode: String, thirdType: String, country: String, identityToken: String?)
    fun onQueryResult(data: QueryThirdAccountInfoResponse, thirdType: String)
}
