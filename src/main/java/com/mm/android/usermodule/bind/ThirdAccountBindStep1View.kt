/*
 * View contract for the first bind step: it signals when binding starts or fails and shows a
 * third-party account query response.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.mvp.IBaseView

interface ThirdAccountBindStep1View : IBaseView {
    fun showBindStart()
    fun showBindFailed()
    fun showQueryResult(response: QueryThirdAccountInfoResponse)
}
