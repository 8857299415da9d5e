/*
 * Runs the step-three bind in a coroutine on a main-thread scope. It shows progress, then calls
 * the binding service on the IO dispatcher. On success it copies the returned user, records the
 * bound phone with its area code or the email, saves the session and starts an async login. It
 * then hides progress and reports success with the updated copy, or failure, to the view held
 * through mView.get().
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThirdAccountBindStep3Presenter<T : IStepThreeView, M> (mView: T) : BasePresenter<T>(mView),IStepThreePresenter {
    val repository: AccountBindingService = AccountBindingService()
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Every view call uses
     * mView.get()?, so it is skipped when no view is returned.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    override fun bindEmailOrPhone(account: String, type: String, thirdType: String, thirdId: String, areaCode: String?, password: String?) {
        scope.launch {
            mView.get()?.showProgressDialog()
            var exception: BusinessException? = null

            val copy = withContext(Dispatchers.IO) {
                try {
                    val userInfo = repository.loginWithThirdAccount(account, type, thirdType, thirdId, areaCode, password)
                    val user = UserSessionManager.copyUserInfo(userInfo)
                    // Only phone and email types update the copy. Any other type leaves both
                    // fields as copied.
                    if (type == UniAccountUniversalInfo.AccountType.Phone.type) {
                        user.phone = account
                        user.areaCode = areaCode
                    } else if (type == UniAccountUniversalInfo.AccountType.Email.type) {
                        user.email = account
                    }

                    UserSessionManager.saveUserSession(user)
                    UserSessionManager.loginAsync(user)
                    user
                } catch (e: BusinessException) {
                    exception = e
                    null
                }
            }
            // Runs after the IO block in both outcomes, so the dialog is hidden before the success
            // or failure callback.
            mView.get()?.hideProgressDialog()

            if (copy != null) {
                mView.get()?.onBindSuccess(copy)
            } else {
                mView.get()?.onBindFailed()
            }
        }
    }
}
