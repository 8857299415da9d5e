/*
 * Lets a signed-in user move their account to another platform after re-entering their password.
 * The start button opens a password dialog, and the typed password goes with a login name into
 * upgradePlatformToDcloud. That method switches the app provider to platform type 101 with fixed
 * client info, then hands a Handler to UpdateRepository.fetchUserInfo. The Handler either finishes
 * the login on the new platform or restores platform type 100 and offers a retry.
 * startUpgradeButton and bottomContainer are shared by the dialogs and the Handler to show and
 * clear the in-progress look, and model must be assigned in onCreate before any click reaches it.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cloud.buss.task.DeviceListTask
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.direct.EasyViewerPro.R.id as EasyViewerProIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.CountryHelper
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import constants.AccountConstants
import push.PushIdHelper
import helper.ActivityHelper
import sdk.AppContext
import w6.ViewIds
import app.update.UpdateRepository
import org.greenrobot.eventbus.EventBus

class UniUpgradePlatformActivity : BaseActivity(), View.OnClickListener {
    /**
     * Label switches between the upgrading text while a request runs and the start text after a
     * failure; nullable because the view lookup may find nothing, so every use goes through ?.
     */
    private var startUpgradeButton: TextView? = null
    private var bottomContainer: LinearLayout? = null
    /**
     * Read only by upgradePlatformToDcloud, so it must be assigned before the first password is
     * submitted.
     */
    private lateinit var model : UpdateRepository


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.upgrade_platform_layout)
        initView()
        initData()
        initTitle()
        // Assigned last, after the listeners are wired; clicks are handled only after onCreate
        // returns, so the repository exists by then.
        model = UpdateRepository()
    }

    private fun initData() {

    }

    private fun initTitle() {
        val left: ImageView? = findViewById(ViewIds.title_left_image)
        if (null != left) {
            left.setBackgroundResource(R.drawable.title_btn_back)
            left.visibility = View.VISIBLE
            left.setOnClickListener(this)
        }
        val center: TextView? = findViewById(ViewIds.title_center)
        if (null != center) {
            center.setText(R.string.upgrade_system)
        }
    }

    private fun initView() {
        bottomContainer = findViewById(EasyViewerProIds.bottom_container_port)
        startUpgradeButton = findViewById(EasyViewerProIds.start_upgrade_btn)
        findViewById<TextView>(ViewIds.start_upgrade_btn).setOnClickListener(this)
    }

    private fun exitActivity() {
        finish()
        overridePendingTransition(
            com.mm.android.direct.EasyViewerPro.R.anim.activity_right_back,
            com.mm.android.direct.EasyViewerPro.R.anim.activity_left_back
        )
    }

    /**
     * The first_login preference is set to true the first time this runs, so isFirstLogin is true
     * only on that call; the !! throws if no user info arrived.
     */
    private fun postLoginEvents(userInfo: UniUserInfo?) {
        var isFirstLogin = false
        if (!PreferencesHelper.getInstance(this).getBoolean("first_login")) {
            PreferencesHelper.getInstance(this).set("first_login", true)
            isFirstLogin = true
        }
        val serviceAddressInfo = Bundle()
        serviceAddressInfo.putBoolean("isFirstLogin", isFirstLogin)
        serviceAddressInfo.putString("serviceAddressInfo", userInfo!!.entryUrl)
        // LoginSuccessEvent carries no payload; GoLoginSuccessEvent carries the bundle with the
        // first-login flag and the entry URL.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(serviceAddressInfo))
    }

    private fun showPasswordDialog() {
        CommonEnterPasswordDialog.Builder(this).setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(R.string.mobile_common_confirm,
            object : CommonEnterPasswordDialog.OnClickListener {
                // Left empty; the confirm action is handled in onEditClick, which receives the
                // typed text.
                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {

                }

                override fun onEditClick(text: String) {
                    LogUtil.d("UniUpgradePlatformActivity", "password entered")
                    // Show the in-progress look before the request; the Handler's failure branch
                    // puts it back.
                    startUpgradeButton?.text = getText(R.string.upgradeing)
                    bottomContainer?.isPressed = true

                    // Start from the country chosen in preferences; a non-empty country from the
                    // user provider replaces it, and an empty one keeps the preference value.
                    var countryCode: String = AppContext.getPreferenceProvider()!!.selectedCountry!!
                    if (!TextUtils.isEmpty(AppContext.getUserProvider()!!.getCountry(this@UniUpgradePlatformActivity))) {
                        countryCode = AppContext.getUserProvider()!!.getCountry(this@UniUpgradePlatformActivity)!!
                    }

                    val uniUserInfo: UniUserInfo = AppContext.getUserProvider()!!.userInfo!!

                    // Use the phone number only when the country supports phone login and the user
                    // has one; in every other case use the account email.
                    if (CountryHelper.supportPhone(countryCode) && !TextUtils.isEmpty(uniUserInfo.phone)) {
                        val userNamePhone = uniUserInfo.phone
                        upgradePlatformToDcloud(userNamePhone, text, countryCode)
                    } else {
                        val userNameEmail: String = AppContext.getAccountProvider()!!.accountEmail
                        upgradePlatformToDcloud(userNameEmail, text, countryCode)
                    }
                }
            }
        ).setNegativeButton(R.string.mobile_common_cancel).setIsEditMode(true).show()
    }


    private fun upgradePlatformToDcloud(userName: String, password: String, countryCode: String) {
        // Two credential forms are sent: an HMAC-SHA256 value keyed from the name and password,
        // and a separately derived password string.
        val signature: String = StringUtils.hmacSHA256Encrypt(userName, password)
        val pwd: String = StringUtils.getAccountPasswd(password)
        LogUtil.d(
            "updatePlatformToDcloud",
            "user:$userName"
        )

        // Switch platform type and client info before the request so that it runs under the new
        // platform; the failure branch switches back.
        AppContext.getAppProvider()!!.setPlatformType(101)
        val ref = AppContext.getAppProvider()!!
            .host
        val context: Context = applicationContext
        AppContext.getAppProvider()!!
            .initClientInfo(ref, "phone", "", "", "", ActivityHelper.getVersionName(context), 1)

        AppContext.getAppProvider()!!.setClientInfo(
            AccountConstants.LOGIN_ID,
            AccountConstants.LOGIN_TOKEN
        )

        // The progress dialog is hidden at the top of handleMessage, whichever result arrives.
        showProgressDialogFragment(this, resources.getString(R.string.upgrade_progress_tip))
        // The no-argument Handler binds to the looper of the calling thread, which here is the UI
        // thread running the dialog callback, so the result is handled on the UI thread.
        val handler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // A what of 1 means success, and obj is cast to UniUserInfo; any other what casts
                // obj to BusinessException, so a different object type would throw.
                if (msg.what == 1) {
                    val pushId = PushIdHelper.getInstance()!!.getPushId(this@UniUpgradePlatformActivity)
                    // Register this device's push id with the sender id, current language and time
                    // offset before the login events are posted.
                    SendPushIdTask(
                        OEMMoudle.instance()!!
                            .getSenderID(),
                        pushId,
                        AppContext.getAppProvider()!!
                            .currentLanguage,
                        TimeUtils.getTimeOffset(),
                        null
                    ).execute("")
                    val userInfo: UniUserInfo = msg.obj as UniUserInfo
                    postLoginEvents(userInfo)
                    showToast(R.string.upgrade_success)
                    // Set the result before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    // Fetch the device list with the user name and the token now held by the user
                    // provider.
                    DeviceListTask(
                        applicationContext, AppContext.getAccountProvider()!!
                            .getUsername(3), AppContext.getUserProvider()!!.token, null
                    ).execute("")
                    finish()
                } else {
                    // Restore the start label and container state so the user can try again.
                    bottomContainer?.isPressed = false
                    startUpgradeButton?.text = getText(R.string.upgrade_start)
                    val e: BusinessException = msg.obj as BusinessException
                    // Revert to platform type 100 and the app's own client id and secret.
                    AppContext.getAppProvider()!!.setPlatformType(100)
                    AppContext.getAppProvider()!!.initClientInfo(
                        AppContext.getAppProvider()!!.host, "phone", "", "", "",
                        ActivityHelper.getVersionName(applicationContext), 1
                    )
                    AppContext.getAppProvider()!!.setClientInfo(
                        AppContext.getAppProvider()!!.clientId,
                        AppContext.getAppProvider()!!.clientSecret
                    )
                    // Error code 3 reopens the password prompt with a wrong-password line and
                    // keeps the same name and country; any other code only shows a failure toast.
                    if (e.errorCode == 3) {
                        val errorMessage = resources.getString(R.string.login_psw_error)
                        showPasswordDialogWithError(userName, countryCode, errorMessage)
                    } else {
                        showToast(R.string.upgrade_fail)
                    }
                }
            }
        }
        // Returns without waiting; the outcome arrives later as a Message in the handler above.
        model.fetchUserInfo(userName, signature, pwd, countryCode, handler)
    }

    /**
     * Re-prompt with an error line. The retry submits the original user name
     * and keeps the original country code.
     */
    private fun showPasswordDialogWithError(
        username: String,
        countryCode: String,
        errorMessage: String
    ) {
        CommonEnterPasswordDialog.Builder(this).setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onClick(dialog: CommonEnterPasswordDialog , which: Int) {

                    }
                    // A retry skips the country and login-name lookup and reuses the values from
                    // the failed attempt.
                    override fun onEditClick(text: String) {
                        startUpgradeButton?.text = getText(R.string.upgradeing)
                        bottomContainer?.isPressed = true
                        val phone: String = username
                        upgradePlatformToDcloud(phone, text, countryCode)
                    }
                }
            ).setNegativeButton(R.string.mobile_common_cancel).setIsEditMode(true)
            .setErrorMessage(errorMessage).show()
    }

    override fun onClick(v: View?) {
        // Only the start button and the back image act; any other view or a null view is ignored.
        when (v?.id) {
            (EasyViewerProIds.start_upgrade_btn) -> {
                showPasswordDialog()
            }
            (EasyViewerProIds.title_left_image) -> {
                exitActivity()
            }
        }
    }
}
