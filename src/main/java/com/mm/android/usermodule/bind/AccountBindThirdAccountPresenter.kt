/*
 * Runs three account operations against ThirdAccountBindRequest, each in a coroutine with the same
 * pattern. Each shows a progress dialog, runs the model call on the IO dispatcher while catching
 * BusinessException into a local variable, then hides the dialog. It then calls one of three view
 * methods, depending on whether a result arrived, the call returned nothing cleanly, or it failed.
 * All work shares one scope, which uninit cancels.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountBindThirdAccountPresenter<T: ThirdAccountBindStep2View, M>(mView: T) : BasePresenter<T>(mView), ThirdAccountQueryPresenter {
    /**
     * The Main dispatcher makes view calls run on the main thread, and SupervisorJob keeps one
     * failed launch from cancelling the other jobs in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    val model: ThirdAccountBindRequest = ThirdAccountBindRequest()

    override fun bindThirdAccount(queryType: String,
                                       type: String,
                                       account: String?,
                                       userId: String?) {
        scope.launch {
            // This is written inside the IO block and read after withContext returns, which tells
            // a caught failure apart from a clean null result.
            var exception: BusinessException? = null
            mView.get()?.showProgressDialog()
            val thirdAccountInfo = withContext(Dispatchers.IO) {
                // Only BusinessException is caught here; any other exception escapes the launched
                // coroutine.
                try {
                    model.queryThirdAccountInfo(queryType, type, account, userId)
                } catch (e: BusinessException) {
                    exception = e
                    null
                }
            }
            // The dialog is hidden before branching, so it closes on both the result path and the
            // caught-failure path; each view call is skipped if mView.get() returns null.
            mView.get()?.hideProgressDialog()
            // A null result goes to showBindSuccess only when no BusinessException was caught.
            if (thirdAccountInfo != null) {
                (mView.get() as? ThirdAccountBindStep2View)?.showQueryResult(thirdAccountInfo)
            } else if (exception == null) {
                (mView.get() as? ThirdAccountBindStep2View)?.showBindSuccess()
            } else {
                (mView.get() as? ThirdAccountBindStep2View)?.showBindError(exception!!.errorCode)
            }
        }
    }

    override fun onQueryResult(queryThirdAccountInfoResponse: QueryThirdAccountInfoResponse, thirdType: String) {
        scope.launch {
            var exception: BusinessException? = null
            mView.get()?.showProgressDialog()
            // This runs on the main thread before the IO call, and its empty-string result for no
            // match is still passed to isThirdIdBound.
            val thirdId = findThirdId(queryThirdAccountInfoResponse, thirdType)
            val bound = withContext(Dispatchers.IO) {
                try {
                    model.isThirdIdBound(thirdId, thirdType)
                } catch (e: BusinessException) {
                    exception = e
                    // Failure maps to false, so the branch below needs the exception check to
                    // choose showUnbindError over showTips.
                    false
                }
            }
            mView.get()?.hideProgressDialog()
            if (bound) {
                (mView.get() as? ThirdAccountBindStep2View)?.showAccount(thirdType)
            } else if (exception == null) {
                (mView.get() as? ThirdAccountBindStep2View)?.showTips(thirdType)
            } else {
                (mView.get() as? ThirdAccountBindStep2View)?.showUnbindError(exception!!.errorCode)
            }
        }
    }

    override fun unbindThirdAccount(authCode: String,
                                  thirdType: String,
                                  country: String,
                                  identityToken: String?) {
        scope.launch {
            var exception: BusinessException? = null
            mView.get()?.showProgressDialog()
            val result = withContext(Dispatchers.IO) {
                try {
                    model.bindThirdAccount(authCode, thirdType, country, identityToken)
                } catch (e: BusinessException) {
                    exception = e
                    null
                }
            }
            mView.get()?.hideProgressDialog()
            // A non-null result goes to showBindAccount, and null with no caught exception goes to
            // showCountdown.
            if (result != null) {
                (mView.get() as? ThirdAccountBindStep2View)?.showBindAccount(thirdType, result)
            } else if (exception == null) {
                (mView.get() as? ThirdAccountBindStep2View)?.showCountdown(thirdType)
            } else {
                (mView.get() as? ThirdAccountBindStep2View)?.showBindError(exception!!.errorCode)
            }
        }
    }

    override fun uninit() {
        super.uninit()
        // After this, coroutines still pending no longer reach the view, and later launches on the
        // cancelled scope are cancelled before their bodies run.
        scope.cancel()
    }

    // Returns the third-party id bound for the given type, or an empty string when none matches.
    private fun findThirdId(queryThirdAccountInfoResponse: QueryThirdAccountInfoResponse, thirdType: String): String {
        val thirdBindInfo = queryThirdAccountInfoResponse.thirdBindInfo
        if (thirdBindInfo != null) {
            // The first entry whose type matches wins, and null entries never match; for example,
            // [null, {thirdType "wx", thirdId "id1"}] with "wx" returns "id1".
            for (i in 0 until thirdBindInfo.size) {
                val s = thirdBindInfo[i]
                if (s?.thirdType == thirdType) {
                    // A matching entry must have a non-null thirdId, or the !! throws.
                    return thirdBindInfo.get(i)?.thirdId!!
                }
            }
        }
        return ""
    }
}
