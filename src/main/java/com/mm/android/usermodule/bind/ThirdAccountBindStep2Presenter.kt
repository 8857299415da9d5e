/*
 * Runs three account operations (checking account info, checking account availability and binding
 * through a third-party login) and reports each outcome to the view. Each operation launches on a
 * Main-dispatcher scope, shows a progress dialog, runs the model calls on Dispatchers.IO, and
 * captures any BusinessException into a local. It then hides the dialog and calls exactly one
 * result callback on the view. Every view call goes through mView.get() with a safe call, so it is
 * skipped when that returns null.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThirdAccountBindStep2Presenter<T : IThirdAccountBindView, M>(mView: T) : BasePresenter<T>(mView),
    IAccountInfoPresenter {

    /**
     * The Main dispatcher keeps the code outside withContext, including every view call, on the
     * main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    private val model = AccountBindingService()

    override fun queryAccountInfo(info: UniAccountUniversalInfo) {
        scope.launch {
            var ex: BusinessException? = null
            var tip: String? = null
            mView.get()?.showProgressDialog()
            withContext(Dispatchers.IO) {
                try {
                    // Only BusinessException is caught here, so any other exception escapes the
                    // coroutine and no result callback is reached.
                    tip = model.checkAccountInfo(info)
                } catch (e: BusinessException) {
                    ex = e
                }
            }
            mView.get()?.hideProgressDialog()
            // A BusinessException from the check is shown as its error code; otherwise a null tip
            // means the check returned no tip.
            if (ex != null) {
                mView.get()?.showErrorCode(ex!!.errorCode)
            } else if (tip == null) {
               mView.get()?.hideLoading()
            } else {
                mView.get()?.showTip(tip!!)

            }
        }
    }

    override fun saveAccountInfo(info: UniAccountUniversalInfo) {
        scope.launch {
            var ex: BusinessException? = null
            // Starting at false means both a false result and a thrown exception lead to the error
            // branch.
            var canUse = false
            mView.get()?.showProgressDialog()
            withContext(Dispatchers.IO) {
                try {
                    canUse = model.isAccountAvailable(info)
                } catch (e: BusinessException) {
                   ex = e
                }
            }
            mView.get()?.hideProgressDialog()
            if (canUse) {
                mView.get()?.showLoading()
            } else {
                // When isAccountAvailable returned false without throwing, ex is null and -1 is
                // shown as the error code.
                mView.get()?.showErrorCode(ex?.errorCode ?: -1)
            }
        }
    }


    override fun bindEmailOrPhone(
        account: String,
        type: String,
        thirdType: String,
        thirdId: String,
        areaCode: String?,
        password: String?,
    ) {
        scope.launch {
            var ex: BusinessException? = null
            var nUserAccountInfo: UniUserInfo? = null
            mView.get()?.showProgressDialog()
            withContext(Dispatchers.IO) {
                try {
                    val userAccountInfo =
                        model.loginWithThirdAccount(account, type, thirdType, thirdId, areaCode, password)
                    // The entered account overwrites the copy's phone (with areaCode) or email,
                    // and any other type leaves the copy as returned.
                    val copiedInfo = UserSessionManager.copyUserInfo(userAccountInfo)
                    when (type) {
                        UniAccountUniversalInfo.AccountType.Phone.type -> {
                            copiedInfo.phone = account
                            copiedInfo.areaCode = areaCode
                        }
                        UniAccountUniversalInfo.AccountType.Email.type -> {
                            copiedInfo.email = account
                        }
                    }
                    // The session is saved before loginAsync gets the same copy.
                    UserSessionManager.saveUserSession(copiedInfo)
                    UserSessionManager.loginAsync(
                        copiedInfo
                    )
                    // This is set only after login, save and loginAsync all succeed, so a
                    // BusinessException at any step ends in onBindFailed.
                    nUserAccountInfo = copiedInfo
                } catch (e: BusinessException) {
                    ex = e
                }
            }
            mView.get()?.hideProgressDialog()
            if (nUserAccountInfo != null) {
                mView.get()?.onBindSuccess(nUserAccountInfo!!)
            } else {
                mView.get()?.onBindFailed()
            }
        }
    }

    /**
     * Returns the same service instance the coroutines use.
     */
    fun getModel(): AccountBindingService {
        return model
    }
}
