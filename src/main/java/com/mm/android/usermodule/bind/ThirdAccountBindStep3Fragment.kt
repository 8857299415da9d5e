/*
 * Fragment for the final bind step, where the user sets a password before an email or phone is
 * bound to the current third-party login. It reads the target account from its arguments, then
 * filters and validates the password locally. Only a valid password is sent to a
 * ThirdAccountBindStep3Presenter, together with the account, its type, the stored third-party type
 * and the session's thirdId. On success it clears the third-login flag, sends home-list and
 * push-config refresh events and finishes the activity. On failure it only shows a toast.
 */
package com.mm.android.usermodule.bind

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.ext.isWeakPwd
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import java.util.regex.Matcher
import java.util.regex.Pattern
import sdk.AppContext
import com.mm.android.direct.EasyViewerPro.R

/**
 * T must be an IStepThreePresenter, because initPresenter casts the concrete presenter to T
 * without a check.
 */
class ThirdAccountBindStep3Fragment<T : IStepThreePresenter> : BaseMvpFragment<T>(), IStepThreeView {
    private val stepOne = 1
    private val stepTwo = 2
    private var currentStep = 2
    private var mode = 1
    private val defaultAreaCode = "02"
    private val emailTypeName = "email"
    private val phoneTypeName = "phone"
    /**
     * Set in initData. onSubmitClick reads the account, type and area code from it, so initData
     * must run before any submit.
     */
    lateinit var accountInfo: UniAccountUniversalInfo
    private var pendingPassword = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dmss_user_module_third_account_bind_step_3_fragment, container, false)
    }

    override fun initData() {
        // arguments!! throws if the fragment has no arguments, and the cast fails if the stored
        // value is not a UniAccountUniversalInfo.
        accountInfo = arguments!!.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo
        accountInfo
    }

    override fun initPresenter() {
        // The presenter keeps this fragment as its IStepThreeView and reports bind results back to
        // it.
        mPresenter = ThirdAccountBindStep3Presenter<IStepThreeView, Any>(this) as T
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.title_name).text = resources.getString(
            R.string.third_account_login_please_input_psw_title
        )
        view.findViewById<TextView>(R.id.psw_submit_button).setOnClickListener { v: View -> this.onSubmitClick(v) }
        view.findViewById<ImageView>(R.id.title_back).setOnClickListener { v: View -> this.onBackClick(v) }
        // WordInputFilter gets a negated character class of letters, digits and the listed ASCII
        // symbols. LengthFilter caps the password at 32 characters.
        view.findViewById<ClearPasswordEditText>(R.id.account_confirm_password).filters = arrayOf<InputFilter>(
            WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
            InputFilter.LengthFilter(32)
        )
        view.findViewById<ClearPasswordEditText>(R.id.account_confirm_password).setNeedEye(true)
    }

    private fun onBackClick(view: View) {
        goBack()
    }

    private fun onSubmitClick(view: View) {
        // getView()!! relies on the view still existing when the click arrives.
        val newPwd: String = getView()!!.findViewById<ClearPasswordEditText>(R.id.account_confirm_password).getText().toString()
        if (checkPasswordValid(newPwd)) {
            val user = AppContext.getUserProvider().getUserInfo()
            val thirdId = user.thirdId
            // The third-party type comes from shared preferences and falls back to "google" when
            // none is stored.
            val thirdType = SPUtils.get("thirdType", "google").toString()
            val account = accountInfo.account
            val type = accountInfo.accountType.type.toString()
            // This is reached only when every local password rule passes, so an invalid password
            // sends nothing.
            mPresenter!!.bindEmailOrPhone(account, type, thirdType, thirdId, accountInfo.areaCode, newPwd)
        }
    }

    /**
     * Returns false and shows a toast for the first failed rule, checked in this order: weak
     * password, forbidden or full-width characters, fewer than 8 characters, all characters of one
     * class. For example, "abcdefgh" passes the length check, but its lowercaseCount of 8 equals
     * its length, so it is rejected as too simple.
     */
    private fun checkPasswordValid(newPwd: String): Boolean {
        //判断密码是否为弱密码
        if (isWeakPwd(newPwd)) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple)
            return false
        }
        // numberCount holds the total length, not the number of digits. numberOnlyCount holds the
        // digits.
        val numberCount: Int = newPwd.length
        var lowercaseCount = 0
        var uppercaseCount = 0
        var numberOnlyCount = 0
        var otherCount: Int
        var i = 0
        while (i < numberCount) {
            val c = newPwd[i]
            if (Character.isDigit(c)) {
                numberOnlyCount++
            } else if (Character.isLowerCase(c)) {
                lowercaseCount++
            } else if (Character.isUpperCase(c)) {
                uppercaseCount++
            }
            i++
        }
        // otherCount is whatever is not a digit, lowercase or uppercase letter. For example,
        // "!@#$%^*+" has none of the forbidden characters, but its otherCount of 8 equals its
        // length, so the last check rejects it.
        otherCount = numberCount - lowercaseCount - uppercaseCount - numberOnlyCount
        //判断密码是否包含不允许的字符
        if (newPwd.contains(" ")
                || newPwd.contains("\'")
                || newPwd.contains("\"")
                || newPwd.contains(";")
                || newPwd.contains(":")
                || newPwd.contains("&")
                || containsFullWidthChars(newPwd)
        ) {
            toast(R.string.device_password_rule, 0)
            return false
        } else if (newPwd.length < 8) {
            toast(R.string.common_password_inconformity_rules, 0)
            return false
        } else if (numberCount == lowercaseCount || numberCount == uppercaseCount || numberCount == numberOnlyCount || numberCount == otherCount) {
            //纯数字 纯小写字母 纯大写字母 ，纯特殊符号
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, 0)
            return false
        }
        return true
    }

    private fun goBack() {
        // Pops only this step when other entries are on the back stack. Otherwise it closes the
        // whole activity.
        if (getFragmentManager()!!.getBackStackEntryCount() > 1) {
            getFragmentManager()!!.popBackStack()
        } else {
            getActivity()!!.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBindSuccess(userInfo: UniUserInfo) {
        // The third-login flag is cleared before the refresh events fire and the activity closes.
        SPUtils.put("isThirdLogin", false);
        DeviceManagerCommonEvent("device_refresh_home_list").notifyEvent()
        MessageCenterEvent("message_set_push_client_config").notifyEvent()
        toast(R.string.user_account_info_bind_account_success)
        // Finishes the activity, not just this fragment, so any earlier steps on the back stack
        // close as well.
        getActivity()!!.finish()
    }

    override fun onBindFailed() {
        // onBindFailed receives no error detail, so the same fixed message shows for every
        // failure.
        toast(R.string.bind_device_failed)
    }

    private fun containsFullWidthChars(str: String): Boolean {
        // Matches common CJK ideographs and full-width Chinese punctuation. find() is true on a
        // single occurrence anywhere, and the pattern is compiled on every call.
        val pattern: Pattern = Pattern.compile("[\\u4E00-\\u9FA5。；，：“”（）、？《》]")
        val matcher: Matcher = pattern.matcher(str)
        return matcher.find()
    }

}
