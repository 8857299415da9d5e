/*
 * Runs LINE login through a lazily created singleton. startLogin launches login with request code
 * 4002; the host passes the returned Intent to handleLoginResult, which maps the response code
 * onto the caller's callbacks, giving the access token with type "line" on success.
 */
package com.mm.android.usermodule.login

import android.app.Activity
import android.content.Intent
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.mm.android.mobilecommon.utils.LogUtil
import com.linecorp.linesdk.Scope

/**
 * @Description: Line登录管理器（单例）
 */
class LineLoginManager private constructor() {

    companion object {
        private val instanceLazy by lazy { LineLoginManager() }

        fun getInstance() = instanceLazy
    }

    /**
     * 处理登录结果
     */
    fun handleLoginResult(
        data: Intent,
        onSuccess: (String, String, String?) -> Unit,
        onError: (Int) -> Unit
    ) {
        val result = LineLoginApi.getLoginResultFromIntent(data)
        // CANCEL and every other non-success code both report -1 and differ only in what is
        // logged.
        when (result.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                // A successful result is assumed to carry a credential; if it doesn't, the !!
                // throws to the caller rather than calling onError.
                val lineCredential = result.lineCredential!!
                val accessToken = lineCredential.accessToken.tokenString
                onSuccess(accessToken, "line", null)
            }
            LineApiResponseCode.CANCEL -> {
                LogUtil.d("V1.99.200", "LINE Login Canceled by user.")
                onError(-1)
            }
            else -> {
                LogUtil.d("V1.99.200","Login FAILED! ${result.errorData}")
                onError(-1)
            }
        }
    }

    /**
     * 使用Line账号登录
     */
    fun startLogin(activity: Activity) {
        // This intent is built without LINE app authentication and requests only the
        // profile scope, the scope of a plain login.
        val loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(
            activity,
            "YOUR_LINE_CHANNEL_ID",
            LineAuthenticationParams.Builder()
                .scopes(listOf(Scope.PROFILE))
                .build()
        )
        activity.startActivityForResult(loginIntent, 4002)
    }
}
