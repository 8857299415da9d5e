/*
 * Presenter contract for the password step that binds an email or phone to a third-party identity.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.mvp.IBasePresenter

interface IStepThreePresenter : IBasePresenter {
    fun bindEmailOrPhone(account: String, type: String, thirdType: String,
                         thirdId: String, areaCode: String?, password: String?)
}
