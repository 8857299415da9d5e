/*
 * Signs the user in and closes once a sign-in ends well. onCreate reads the extras, wires the
 * buttons and fills in the last account. A typed account and password go straight to the user
 * provider, whose reply comes back on the main thread through an LCBusinessHandler. For Google,
 * Facebook and LINE, the presenter opens the provider's page, that page's answer arrives in
 * onActivityResult and is handed to the matching login manager, and a good answer goes back to the
 * presenter, which reports to onLoginSuccess or onLoginFailed. Both kinds of success end in
 * onSignedIn, which forwards the "from" value read in onCreate.
 */
package com.mm.android.usermodule.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import com.mm.android.usermodule.register.UserVerificationActivity
import org.greenrobot.eventbus.EventBus
import push.PushIdHelper
import sdk.AppContext
import verify.VerificationTypes

/**
 * Sign-in page (route /UserModule/activity/UserLoginActivity): account and password against the
 * cloud account service, or Google, Facebook or LINE through UserLoginPresenter. Extras: "from"
 * (who opened it), "toast_msg" (shown on arrival), "action_go_register" (open sign-up at once).
 * On success the login events are posted and the page closes with RESULT_OK.
 */
class UserLoginActivity : BaseActivity(), LoginCallback, View.OnClickListener {

    companion object {
        /** Request codes of the sign-in SDK pages, as the login managers start them. */
        private const val REQUEST_GOOGLE = 4000
        private const val REQUEST_LINE = 4002
        /**
         * Sign-up and password reset share this one request code, so onActivityResult handles both
         * the same way.
         */
        private const val REQUEST_VERIFICATION = 100

        /** USER_VERIFICATION_TYPE of UserVerificationActivity: sign-up and password reset. */
        private val VERIFICATION_REGISTER = VerificationTypes.buildType(0, VerificationTypes.FUNC_REGISTER)
        /**
         * Reset is built with the EMAIL kind, while sign-up passes 0 as its kind.
         */
        private val VERIFICATION_RESET_PASSWORD = VerificationTypes.buildType(VerificationTypes.EMAIL, VerificationTypes.FUNC_RESET_PASSWORD)
    }

    private lateinit var presenter: UserLoginPresenter
    private lateinit var accountEdit: EditText
    private lateinit var passwordEdit: EditText
    /**
     * Stays 0 when the extra is absent, and is passed on unchanged in the success bundle.
     */
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_module_activity_login)
        from = intent.getIntExtra("from", 0)
        // onLoginSuccess and onLoginFailed below are this page's side of third-party sign-in.
        presenter = UserLoginPresenter(this)
        // The callback must be registered before the Facebook page can answer.
        FacebookLoginManager.getInstance().loginWithFacebook()

        // The `!!` throws at once if the layout lacks these views, and both fields are set before
        // any click can reach login().
        accountEdit = findViewById<EditText>(R.id.user_login_account)!!
        passwordEdit = findViewById<EditText>(R.id.user_login_password)!!
        intArrayOf(
            R.id.user_login_back, R.id.user_login_submit, R.id.user_login_register, R.id.user_login_forget,
            R.id.user_login_google, R.id.user_login_facebook, R.id.user_login_line
        ).forEach { findViewById<View>(it)?.setOnClickListener(this) }

        val lastAccount = AppContext.getUserProvider().getUsername()
        // A saved username beginning with "token/" is not something the user typed, so the field
        // is left empty for it.
        if (!TextUtils.isEmpty(lastAccount) && !lastAccount.startsWith("token/")) {
            accountEdit.setText(lastAccount)
        }
        val toastMsg = intent.getStringExtra("toast_msg")
        if (!TextUtils.isEmpty(toastMsg)) {
            showToast(toastMsg)
        }
        // Opens sign-up on top of this page, so a finished sign-up returns here with its account
        // filled in.
        if (intent.getBooleanExtra("action_go_register", false)) {
            UserVerificationActivity.startVerification(this, VERIFICATION_REGISTER, REQUEST_VERIFICATION)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.user_login_back -> finish()
            R.id.user_login_submit -> login()
            R.id.user_login_register ->
                UserVerificationActivity.startVerification(this, VERIFICATION_REGISTER, REQUEST_VERIFICATION)
            // Passes the trimmed account typed so far, which may be empty, for the reset page to
            // start from.
            R.id.user_login_forget -> UserVerificationActivity.startVerificationForAccount(
                this, VERIFICATION_RESET_PASSWORD, accountEdit.text.toString().trim(), REQUEST_VERIFICATION
            )
            // The presenter opens the provider's page, and its answer returns through
            // onActivityResult.
            R.id.user_login_google -> presenter.loginWithThirdParty("google", this)
            R.id.user_login_facebook -> presenter.loginWithThirdParty("facebook", this)
            R.id.user_login_line -> presenter.loginWithThirdParty("line", this)
        }
    }

    /** An empty account or password is refused before anything is sent. */
    private fun login() {
        // Only the account is trimmed, so spaces inside or around a password are kept.
        val account = accountEdit.text.toString().trim()
        val password = passwordEdit.text.toString()
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_login_please_input_account)
            return
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_pwd_login_please_input_password)
            return
        }
        hindSoftKeyboard()
        // Whatever the outcome, the handler dismisses this dialog first.
        showProgressDialog(R.string.common_msg_wait, false)
        // Marks this as a password sign-in, and onLoginSuccess sets the flag back to true for
        // third-party ones.
        SPUtils.put("isThirdLogin", false)
        // The account service signs in (and remembers the password) in the background.
        AppContext.getUserProvider().login(account, password, 0.0, 0.0, true,
            object : LCBusinessHandler(this) {
                override fun handleBusiness(msg: Message) {
                    dismissProgressDialog()
                    // Success needs both what == 1 and a UniUserInfo; for example, what == 1 with
                    // a null obj falls through to the last branch.
                    if (msg.what == 1 && msg.obj is UniUserInfo) {
                        onSignedIn(msg.obj as UniUserInfo)
                    } else if (msg.obj is BusinessException && (msg.obj as BusinessException).errorCode != 3) {
                        showToast(UniBusinessErrorTip.getErrorTip(msg.obj as BusinessException, this@UserLoginActivity))
                    } else {
                        // Error code 3 is a wrong password, as the platform move reports it.
                        showToast(R.string.user_pwd_login_incorrect_username_or_password)
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shared by all three providers: it shows the wait dialog and hands the provider's codes
        // to the presenter, which answers through onLoginSuccess or onLoginFailed.
        val onSuccess: (String, String, String?) -> Unit = { authCode, thirdType, identityToken ->
            showProgressDialog(R.string.common_msg_wait, false)
            presenter.thirdAccountLogin(authCode, thirdType, identityToken)
        }
        // The error code is ignored, and every provider failure shows the same message.
        val onError: (Int) -> Unit = { showToast(R.string.my_module_oauth_login_fail) }
        when {
            // The order counts: Facebook is checked before the null-data branch, so it also gets
            // null data, while a null-data answer for Google or LINE becomes an error and one for
            // any other code is dropped.
            requestCode == REQUEST_VERIFICATION -> {
                // A finished sign-up or reset hands back the account to sign in with.
                val info = data?.getSerializableExtra("USER_VERIFICATION_PARAMETER") as? UniAccountUniversalInfo
                // The password is cleared so that a password typed for an earlier account is not
                // sent with the new one.
                if (resultCode == Activity.RESULT_OK && info != null && !TextUtils.isEmpty(info.account)) {
                    accountEdit.setText(info.account)
                    passwordEdit.setText("")
                }
            }
            requestCode == FacebookLoginManager.requestCode ->
                FacebookLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data, onSuccess, onError)
            data == null -> {
                if (requestCode == REQUEST_GOOGLE || requestCode == REQUEST_LINE) {
                    onError(-1)
                }
            }
            requestCode == REQUEST_GOOGLE -> GoogleLoginManager.getInstance().handleSignInResult(data, onSuccess, onError)
            requestCode == REQUEST_LINE -> LineLoginManager.getInstance().handleLoginResult(data, onSuccess, onError)
        }
    }

    /**
     * The info argument is not used; the entry address comes from the provider's current user
     * info.
     */
    override fun onLoginSuccess(info: ThirdLoginUserInfo, thirdType: String) {
        dismissProgressDialog()
        SPUtils.put("isThirdLogin", true)
        SPUtils.put("thirdType", thirdType)
        onSignedIn(AppContext.getUserProvider().getUserInfo())
    }

    override fun onLoginFailed(e: BusinessException) {
        dismissProgressDialog()
        showToast(UniBusinessErrorTip.getErrorTip(e, this))
    }

    /**
     * Registers this phone's push id for the account, as the other sign-in ends do, tells the app
     * that the user signed in (the main screen loads the account's devices from the entry address)
     * and closes the page.
     */
    private fun onSignedIn(info: UniUserInfo?) {
        // Fired and not awaited, so the page closes whether or not the push id is sent.
        SendPushIdTask(OEMMoudle.instance().senderID, PushIdHelper.getInstance().getPushId(this),
            AppContext.getAppProvider().getCurrentLanguage(), TimeUtils.getTimeOffset(), null).execute("")
        val prefs = PreferencesHelper.getInstance(this)
        // The stored flag is the opposite of the bundle value: absent or false means this is the
        // first sign-in, so it is set to true and later sign-ins report false.
        val firstLogin = !prefs.getBoolean("first_login")
        if (firstLogin) {
            prefs.set("first_login", true)
        }
        val bundle = Bundle()
        bundle.putBoolean("isFirstLogin", firstLogin)
        // This is null when no user info came back.
        bundle.putString("serviceAddressInfo", info?.entryUrl)
        bundle.putInt("from", from)
        // The events are posted before finish(), and the result is set before finish() so that the
        // caller receives RESULT_OK.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(bundle))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
