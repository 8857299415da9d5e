/*
 * Callbacks that report a failed email or phone bind, or a successful one with the resulting user.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.mvp.IBaseView

interface IStepThreeView: IBaseView {
    fun onBindSuccess(userInfo: UniUserInfo)
    fun onBindFailed()
}
