/*
 * View contract for a bind screen: success and failure callbacks, a loading indicator, and display
 * of an error code or status text.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.mvp.IBaseView

 interface IThirdAccountBindView: IBaseView {
    fun onBindSuccess(userInfo: UniUserInfo)
    fun onBindFailed()
    fun showLoading()
    fun hideLoading()
    fun showErrorCode(errorCode: Int)
    fun showTip(status: String)
}
