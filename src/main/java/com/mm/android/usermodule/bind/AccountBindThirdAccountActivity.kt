/*
 * Shows Google, Facebook and Line rows and lets the user bind or unbind each one, with a presenter
 * reporting back through the view callbacks. initData starts a presenter request with the user's
 * email or phone, and showQueryResult stores the reply and marks the bound rows. Each row's tag
 * decides what a tap does: a bound row opens a confirm dialog that hands the stored result to the
 * presenter, and any other row starts that platform's login. The login result comes back in
 * onActivityResult and is forwarded with the selected country. thirdTypes and thirdAccountView
 * share indices, so their order must stay matched.
 */
package com.mm.android.usermodule.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle
import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.usermodule.login.FacebookLoginManager
import com.mm.android.usermodule.login.GoogleLoginManager
import com.mm.android.usermodule.login.LineLoginManager
import org.jetbrains.anko.toast
import resources.ColorRes
import resources.DrawableRes
import resources.IdRes2
import resources.LayoutRes
import resources.StringRes
import sdk.AppContext

class AccountBindThirdAccountActivity<T : ThirdAccountQueryPresenter> : BaseMvpActivity<T>()
        , ThirdAccountBindStep2View, CommonTitle.OnTitleClickListener {

    /**
     * Null until showQueryResult runs. showAccount and showBindAccount then patch its list in
     * place, so later unbind requests see the current bindings.
     */
    private var thirdAccountInfo: QueryThirdAccountInfoResponse? = null
    lateinit var mTitle: CommonTitle
    lateinit var thirdAccountView: Array<TextView>

    val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>();
    fun findViewCached(resId: Int): View? {
        // The inner return null leaves findViewCached without storing anything, so an id that is
        // missing from the layout is looked up again on every call.
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }

    private val typeCode = "01"
    private val phoneType = "phone"
    private val emailType = "email"

    private val googleType = "google"
    private val facebookType = "facebook"
    private val lineType = "line"
    /**
     * Index i here matches thirdAccountView[i] as built in initLayout: google, facebook, line.
     */
    private val thirdTypes = arrayOf(googleType, facebookType, lineType)

    /**
     * Tags read by the click handlers; any tag other than bindTag makes a tap start a login.
     */
    private val bindTag = "bind"
    private val unbindTag = "unbind"

    override fun showBindSuccess() {

    }

    override fun showQueryResult(thirdInfo: QueryThirdAccountInfoResponse) {
        thirdAccountInfo = thirdInfo
        applyBindInfo(thirdInfo)
    }

    override fun showAccount(thirdType: String) {
        toast(StringRes.user_account_info_unbind_account_success)
        // findThirdAccountView returns null for an unknown type, and markAsUnbound then changes
        // nothing.
        markAsUnbound(findThirdAccountView(thirdType))
        thirdAccountInfo?.thirdBindInfo?.removeAll { it?.thirdType == thirdType }
    }

    override fun showBindAccount(thirdType: String, thirdId: String) {
        toast(StringRes.user_account_info_bind_account_success)
        markAsBound(findThirdAccountView(thirdType))
        val thirdInfo = thirdAccountInfo;
        if (thirdInfo != null) {

            // Looks for an entry of this type; if one already exists the list is left unchanged.
            var bindedThirdInfo = thirdInfo.thirdBindInfo.firstOrNull({
                if (it?.thirdType == thirdType) {
                    return@firstOrNull true;
                }
                return@firstOrNull false;
            })

            // An entry is added only when none exists and thirdId is non-empty. With an empty
            // thirdId the row still shows as bound, but the stored list does not change.
            if (bindedThirdInfo == null && !thirdId.isNullOrEmpty()) {
                bindedThirdInfo = QueryThirdAccountInfoResponse.ThirdBindInfoElement();
                bindedThirdInfo!!.thirdId = thirdId;
                bindedThirdInfo!!.thirdType = thirdType;
                thirdInfo.thirdBindInfo.add(bindedThirdInfo!!)
            }
        }
    }

    override fun showTips(thirdType: String) {
        toast(StringRes.user_account_info_unbind_account_failed)
    }

    override fun showCountdown(thirdType: String) {
        toast(StringRes.bind_device_failed)
    }

    override fun showBindError(errorCode: Int) {
        // Only this code gets a titled dialog with the third_account_unbind_by_other_tip message;
        // every other code becomes a toast from UniBusinessErrorTip.
        if (errorCode == 23018) {
            CommonAlertDialogWithTitle.Builder(this)
                    .setTile(StringRes.bind_device_failed)
                    .setMessage(StringRes.third_account_unbind_by_other_tip)
                    .setNegativeButton(StringRes.device_module_i_know, null)
                    .show()
        } else {
            toast(UniBusinessErrorTip.getErrorTipInt(errorCode))
        }
    }

    override fun showUnbindError(errorCode: Int) {
        toast(UniBusinessErrorTip.getErrorTipInt(errorCode))
    }

    override fun onCommonTitleClick(position: Int) {
        when (position) {
            // Position 0 is the back icon set in initTitle; other positions do nothing.
            0 -> finish()
        }
    }

    override fun initData() {
        val userInfo = AppContext.getUserProvider().getUserInfo()
        // Email takes precedence. Example: email "" with a phone set gives accountType "phone" and
        // sends the phone number as the account.
        val accountType = if (TextUtils.isEmpty(userInfo.email)) phoneType else emailType
        val account = if (accountType == emailType) userInfo.email else userInfo.phone
        // The fixed typeCode "01" and the userId as a string go out with the account.
        mPresenter.bindThirdAccount(typeCode, accountType, account, userInfo.userId.toString())
        FacebookLoginManager.getInstance().loginWithFacebook();
    }

    override fun initLayout() {
        setContentView(LayoutRes.user_module_activity_setting_bind_third_account)
        // Each cast throws if the id is missing from the layout, because findViewCached then
        // returns null.
        thirdAccountView = arrayOf(findViewCached(IdRes2.google_tv) as TextView, findViewCached(IdRes2.facebook_tv) as TextView,
                findViewCached(IdRes2.line_tv) as TextView)
    }

    override fun initPresenter() {
        // Unchecked cast to T; it succeeds only if AccountBindThirdAccountPresenter is a T.
        mPresenter = AccountBindThirdAccountPresenter<ThirdAccountBindStep2View, Any>(this) as T
    }

    override fun initView() {
        initTitle()
        (findViewCached(IdRes2.google_tv) as TextView).setOnClickListener {
            // The view is fetched again rather than captured, so the tag is read at click time.
            if ((findViewCached(IdRes2.google_tv) as TextView).tag == bindTag) {
                showUnbindDialog(googleType)
            } else {
                GoogleLoginManager.getInstance().startSignIn(this)
            }
        }

        (findViewCached(IdRes2.facebook_tv) as TextView).setOnClickListener {

            if ((findViewCached(IdRes2.facebook_tv) as TextView).tag == bindTag) {
                showUnbindDialog(facebookType)
            } else {
                FacebookLoginManager.getInstance().startLoginActivity(this)
            }
        }

        (findViewCached(IdRes2.line_tv) as TextView).setOnClickListener {
            if ((findViewCached(IdRes2.line_tv) as TextView).tag == bindTag) {
                showUnbindDialog(lineType)
            } else {
                LineLoginManager.getInstance().startLogin(this)
            }
        }
    }

    private fun initTitle() {
        mTitle = findViewById(IdRes2.title) as CommonTitle
        mTitle.initView(DrawableRes.user_module_title_back, 0, StringRes.my_module_third_account_login)
        mTitle.setOnTitleClickListener(this);
    }

    private fun findThirdAccountView(thirdType: String): TextView? {
        // Linear search; returns null for any type not in thirdTypes.
        for (i in thirdTypes.indices) {
            if (thirdTypes[i] == thirdType) {
                return thirdAccountView[i]
            }
        }
        return null
    }

    private fun applyBindInfo(thirdInfo: QueryThirdAccountInfoResponse) {
        if (thirdInfo.thirdBindInfo == null) {
            return
        }
        // Rows are only ever set to bound here, never reset, so a repeated query leaves earlier
        // rows marked. A null element makes thirdBind!! throw.
        for (thirdBind in thirdInfo.thirdBindInfo) {
            for (i in thirdTypes.indices) {
                if (thirdBind!!.thirdType == thirdTypes[i]) {
                    markAsBound(thirdAccountView[i])
                }
            }
        }
    }

    private fun showUnbindDialog(thirdAccountType: String) {
        // The app name fills the format slot in the unbind message.
        val content = String.format(getString(StringRes.third_account_unbind_content), UIUtils.getAppName(this))
        CommonAlertDialogWithTitle.Builder(this)
                .setTile(StringRes.third_account_unbind_title)
                .setMessage(content)
                .setPositiveButton(StringRes.common_confirm) { dialog, which ->
                    onUnbindConfirmed(thirdAccountType, dialog, which)
                }
                .setNegativeButton(StringRes.common_cancel, null)
                .show()
    }

    /**
     * thirdAccountInfo must already be set by showQueryResult; if no query result has arrived,
     * nothing is sent and a failure message is shown.
     */
    private fun onUnbindConfirmed(thirdAccountType: String, dialog: CommonAlertDialogWithTitle, which: Int) {
        val info = thirdAccountInfo ?: run {
            toast(StringRes.user_account_info_unbind_account_failed)
            return
        }
        (mPresenter as ThirdAccountQueryPresenter).onQueryResult(info, thirdAccountType)
    }

    private fun markAsBound(thirdView: TextView?) {
        // The tag is set first because it is the state the click handlers branch on; the color,
        // background and text only mirror it.
        thirdView?.tag = bindTag;
        thirdView?.setTextColor(resources.getColor(ColorRes.color_common_level2_text))
        thirdView?.background = getDrawable(DrawableRes.user_module_cancel_bind_button)
        thirdView?.setText(StringRes.third_account_cancel_bind)
    }

    private fun markAsUnbound(thirdView: TextView?) {
        thirdView?.tag = unbindTag;
        thirdView?.setTextColor(resources.getColor(ColorRes.color_common_btn_message_text3_n))
        thirdView?.background = getDrawable(DrawableRes.user_module_go_bind_button)
        thirdView?.setText(StringRes.third_account_login_bind_title)
    }

    //activity Result处理回调，按请求码交给对应平台解析授权结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent ends handling without a toast or a presenter call.
        data?:return;
        // Read once and passed to whichever success callback fires.
        val country = AppContext.getPreferenceProvider().getSelectedCountry();
        // The branches are checked in this order, so if FacebookLoginManager.requestCode matched
        // 4000 or 4002, the Google or Line branch would take that result.
        if (requestCode == 4000) {
            // The success callback forwards the auth code, type and id to the presenter, and the
            // failure callback only shows a toast.
            GoogleLoginManager.getInstance().handleSignInResult(data, { authCode, thirdType, thirdId ->
                mPresenter.unbindThirdAccount(authCode, thirdType, country, thirdId);
            }, { _ ->
                toast(StringRes.my_module_oauth_login_fail);
            });
        } else if (requestCode == 4002) {
            LineLoginManager.getInstance().handleLoginResult(data, { authCode, thirdType, thirdId ->
                mPresenter.unbindThirdAccount(authCode, thirdType, country, thirdId);
            }, { _ ->
                toast(StringRes.my_module_oauth_login_fail);
            });
        } else if (requestCode == FacebookLoginManager.requestCode) {
            FacebookLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data, { authCode, thirdType, thirdId ->
                mPresenter.unbindThirdAccount(authCode, thirdType, country, thirdId);
            }, { _ ->
                toast(StringRes.my_module_oauth_login_fail);
            });
        }
    }
}
