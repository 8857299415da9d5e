/*
 * Wraps the Facebook SDK login flow in a lazily created singleton holding one CallbackManager.
 * Call loginWithFacebook to register the result callback and set the request code, then
 * startLoginActivity; the host Activity passes its result to handleActivityResult, which stores
 * the caller's callbacks before the CallbackManager dispatches to the registered FacebookCallback.
 * Every outcome ends in logOut, clearing the SDK login after each attempt.
 */
package com.mm.android.usermodule.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.mm.android.mobilecommon.utils.LogUtil

/**
 * @Description: Facebook登录管理器（单例）
 */
class FacebookLoginManager private constructor() {

    companion object {
        /**
         * Starts at 4001 and is replaced by the SDK's login request code once loginWithFacebook
         * runs.
         */
        var requestCode: Int = 4001
            private set
        private val instanceLazy by lazy { FacebookLoginManager() }

        fun getInstance() = instanceLazy
    }

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var onSuccessCallback: ((String, String, String?) -> Unit)? = null
    private var onErrorCallback: ((Int) -> Unit)? = null

    /**
     * 处理Activity结果
     */
    fun handleActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?,
        onSuccess: (String, String, String?) -> Unit,
        onError: (Int) -> Unit
    ) {
        // These must be set before dispatch because the registered FacebookCallback reads them;
        // each call replaces the previous pair.
        onSuccessCallback = onSuccess
        onErrorCallback = onError
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 注册Facebook登录回调
     */
    fun loginWithFacebook() {
        requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(error: FacebookException) {
                LogUtil.e("v1.99.200", "登录错误${error.message}")
                // Errors and cancellation both report -1, so the code alone can't tell them apart.
                onErrorCallback?.invoke(-1)
                logOut()
            }

            override fun onSuccess(loginResult: LoginResult) {
                // Success passes the access token, the type "facebook" and a null third value.
                onSuccessCallback?.invoke(loginResult.accessToken.token, "facebook", null)
                LogUtil.d("V1.99.200", "登录成功")
                logOut()
            }

            override fun onCancel() {
                LogUtil.d("V1.99.200", "登录取消")
                onErrorCallback?.invoke(-1)
                logOut()
            }
        })
    }

    /**
     * 启动LoginActivity
     */
    fun startLoginActivity(activity: Activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "user_friends"))
    }

    /**
     * 退出登录
     */
    fun logOut() {
        LoginManager.getInstance().logOut()
    }
}
