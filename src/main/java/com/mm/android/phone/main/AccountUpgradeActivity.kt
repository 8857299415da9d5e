/*
 * Upgrades the signed-in account to another platform after the user re-enters their password. The
 * button opens a password dialog, and doUpgrade then switches the app provider's platform type and
 * client credentials. It asks UpdateRepository to fetch user info and waits for the result on a
 * Handler message. On success it sends the push id, posts login events, returns RESULT_OK and
 * closes. On failure it restores the earlier platform type and client credentials, then either
 * reopens the password dialog with an error or shows a failure toast.
 */
package com.mm.android.phone.main

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.TextView
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import push.PushIdHelper
import sdk.AppContext
import constants.AccountConstants
import helper.ActivityHelper
import talkBtn.ViewIds
import app.update.UpdateRepository
import org.greenrobot.eventbus.EventBus

class AccountUpgradeActivity : BaseActivity() {

    /**
     * Set only in initData; touching it before onCreate has run throws
     * UninitializedPropertyAccessException, but clicks cannot reach doUpgrade before then.
     */
    private lateinit var model: UpdateRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and bindEvent, because both look up views with
        // findViewById.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_account_upgrade)
        initView()
        bindEvent()
        initData()
    }

    private fun bindEvent() {
        // This same button also serves as the status label while an upgrade runs: its text and
        // pressed state are changed in the dialog callbacks and reset in the failure branch.
        findViewById<RoundTextView>(ViewIds.rtv_create_area).setOnClickListener { showPasswordDialog() }
    }

    private fun initData() {
        model = UpdateRepository()
    }

    private fun initTitle() {
        findViewById<CommonTitle>(ViewIds.title_account_upgrade).initView(
            R.drawable.mobile_common_title_back,
            0,
            R.string.upgrade_system
        )
        findViewById<CommonTitle>(ViewIds.title_account_upgrade).setVisibleBottom(0)
        // Only index 0 (the back icon set in initView) reacts; any other index is ignored.
        findViewById<CommonTitle>(ViewIds.title_account_upgrade).setOnTitleClickListener { index ->
            if (index == 0) {
                finish()
            }
        }
    }

    private fun initView() {
        initTitle()
    }

    private fun postLoginEvents(info: UniUserInfo) {
        // The "first_login" flag is written once. The first call finds it false, stores true and
        // reports isFirstLogin = true, and every later call reports false.
        val isFirstLogin: Boolean = if (!PreferencesHelper.getInstance(this).getBoolean("first_login")) {
            PreferencesHelper.getInstance(this).set("first_login", true)
            true
        } else {
            false
        }
        val bundle = Bundle()
        bundle.putBoolean("isFirstLogin", isFirstLogin)
        bundle.putString("serviceAddressInfo", info.entryUrl)
        // LoginSuccessEvent carries no payload; the first-login flag and entry URL travel only in
        // the GoLoginSuccessEvent bundle.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(bundle))
    }

    private fun showPasswordDialog() {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(
                R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
                    override fun onEditClick(password: String) {
                        LogUtil.d("UniUpgradePlatformActivity", "password:******")
                        findViewById<TextView>(ViewIds.rtv_create_area)?.text = getText(R.string.upgradeing)
                        findViewById<TextView>(ViewIds.rtv_create_area)?.setPressed(true)
                        // The user provider's country wins when it is non-empty; otherwise the
                        // preference's selected country is used. For example, "" from the user
                        // provider falls back to the selected country.
                        var country: String = AppContext.getPreferenceProvider().selectedCountry
                        if (!TextUtils.isEmpty(AppContext.getUserProvider().getCountry(this@AccountUpgradeActivity))) {
                            country = AppContext.getUserProvider().getCountry(this@AccountUpgradeActivity)
                        }

                        // The account comes from the account provider, not from the dialog; only
                        // the password is typed by the user.
                        doUpgrade(AppContext.getAccountProvider().getAccountEmail(), password, country)
                    }
                })
            .setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .show()
    }

    private fun doUpgrade(account: String, password: String, country: String) {
        // The raw password is never passed on: fetchUserInfo receives the account, an HMAC
        // signature of account and password, and a value derived from the password alone.
        val signature = StringUtils.hmacSHA256Encrypt(account, password)
        val passwd: String = StringUtils.getAccountPasswd(password)
        LogUtil.d("updatePlatformToDcloud", "user:$account")
        // The platform type and client info are switched before the request starts. The failure
        // branch sets type 100 and re-applies the provider's own client id and secret; the success
        // branch leaves the new values in place.
        AppContext.getAppProvider().setPlatformType(101)
        AppContext.getAppProvider().initClientInfo(
            AppContext.getAppProvider().getHost(),
            "phone",
            "",
            "",
            "",
            ActivityHelper.getVersionName(applicationContext),
            1
        )
        AppContext.getAppProvider().setClientInfo(AccountConstants.CLIENT_ID, AccountConstants.CLIENT_SECRET)
        showProgressDialogFragment(
            this@AccountUpgradeActivity,
            resources.getString(R.string.upgrade_progress_tip)
        )
        // Handler() with no looper binds to the current thread's looper, which is the main thread
        // here because doUpgrade is reached from a dialog click, so handleMessage can touch views.
        val handler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // what == 1 requires msg.obj to be a UniUserInfo. Any other what is treated as
                // failure and msg.obj is cast to BusinessException, and that cast throws if the
                // object is of another type.
                if (msg.what == 1) {
                    val pustId = PushIdHelper.getInstance().getPushId(this@AccountUpgradeActivity)
                    SendPushIdTask(
                        OEMMoudle.instance().senderID,
                        pustId,
                        AppContext.getAppProvider().getCurrentLanguage(),
                        TimeUtils.getTimeOffset(),
                        null
                    ).execute("")
                    postLoginEvents(msg.obj as UniUserInfo)
                    showToast(R.string.upgrade_success)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    findViewById<TextView>(ViewIds.rtv_create_area)?.setPressed(false)
                    findViewById<TextView>(ViewIds.rtv_create_area)?.setText(getText(R.string.upgrade_start))
                    val exception = msg.obj as BusinessException
                    AppContext.getAppProvider().setPlatformType(100)
                    AppContext.getAppProvider().initClientInfo(
                        AppContext.getAppProvider().getHost(),
                        "phone",
                        "",
                        "",
                        "",
                        ActivityHelper.getVersionName(applicationContext),
                        1
                    )
                    AppContext.getAppProvider().setClientInfo(
                        AppContext.getAppProvider().getClientId(),
                        AppContext.getAppProvider().getClientSecret()
                    )
                    // Error code 3 reopens the password dialog with the password-error text so the
                    // user can retry; any other code only shows the failure toast.
                    if (exception.errorCode == 3) {
                        showPasswordDialogWithError(
                            account,
                            country,
                            resources.getString(R.string.login_psw_error)
                        )
                    } else {
                        showToast(R.string.upgrade_fail)
                    }
                }
            }
        }
        // The result arrives only through the handler; this call itself returns nothing the
        // activity uses.
        model.fetchUserInfo(
            account,
            signature,
            passwd,
            country,
            handler
        )
    }

    /**
     * Works like showPasswordDialog but shows errorMessage and reuses the country from the failed
     * attempt instead of resolving it again.
     */
    private fun showPasswordDialogWithError(
        username: String,
        country: String,
        errorMessage: String?
    ) {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(
                R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
                    override fun onEditClick(password: String) {
                        findViewById<TextView>(ViewIds.rtv_create_area)?.setText(getText(R.string.upgradeing))
                        findViewById<TextView>(ViewIds.rtv_create_area)?.setPressed(true)
                        // Each retry runs the full doUpgrade again, switching the platform type
                        // and client info once more before the new request.
                        doUpgrade(AppContext.getAccountProvider().getAccountEmail(), password, country)
                    }
                })
            .setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true).setErrorMessage(errorMessage)
            .show()
    }
}
