/*
 * Runs Google sign-in through a lazily created singleton whose options request an ID token and
 * email. startSignIn builds the client and launches the sign-in screen with request code 4000; the
 * host passes the returned Intent to handleSignInResult, which hands the ID token to onSuccess
 * with type "google" and then signs out, so no Google session is kept.
 */
package com.mm.android.usermodule.login

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.mm.android.mobilecommon.utils.LogUtil

/**
 * @Description: Google登录管理器（单例）
 */
class GoogleLoginManager private constructor() {

    companion object {
        private val instanceLazy by lazy { GoogleLoginManager() }

        fun getInstance() = instanceLazy
    }

    private val signInOptions: GoogleSignInOptions = GoogleSignInOptions
        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
        .requestEmail()
        .build()

    private var signInClient: GoogleSignInClient? = null

    /**
     * 处理登录结果
     */
    fun handleSignInResult(
        data: Intent,
        onSuccess: (String, String, String?) -> Unit,
        onError: (Int) -> Unit
    ) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // Only ApiException is caught: a null account or ID token fails the !! assertion and
            // throws to the caller instead of reaching onError.
            val account = task.getResult(ApiException::class.java)!!
            onSuccess(account.idToken!!, "google", null)

            LogUtil.d("V1.99.200", "account = $account")
            signOut()
        } catch (e: ApiException) {
            e.printStackTrace()
            LogUtil.d("V1.99.200","error = ${e.localizedMessage},${e.message}")
            onError(-1)
        }
    }

    /**
     * 启动Google登录
     */
    fun startSignIn(activity: Activity) {
        signInClient = GoogleSignIn.getClient(activity, signInOptions)
        GoogleSignIn.getLastSignedInAccount(activity)
        activity.startActivityForResult(signInClient?.signInIntent, 4000)
    }

    /**
     * 退出Google登录
     */
    fun signOut() {
        // Does nothing until startSignIn has created the client.
        signInClient?.signOut()
    }
}
