/*
 * Presenter contract for the first bind step: country, account type, typed account and optional
 * third-party token.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.mvp.IBasePresenter

interface ThirdAccountBindStep1Presenter2 : IBasePresenter {
    fun bindThirdAccount(country: String, accountType: String, accountInput: String, thirdToken: String?)
}
