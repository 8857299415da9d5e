/*
 * Collects an email address or phone number for binding a third-party account, asks the presenter
 * to query it, and then opens the step-2 verification fragment. initView picks the default account
 * type (phone only when the account country is "TH"), wires the tab, next and back clicks, and
 * keeps the next button disabled until the input holds non-blank text. onNextClick sends the
 * trimmed input to the presenter, which answers through showQueryResult, showBindStart or
 * showBindFailed. navigateToVerify builds a UniAccountUniversalInfo, copies the verification type
 * and country list from this fragment's arguments, and adds the step-2 fragment over this one on
 * the back stack.
 */
package com.mm.android.usermodule.bind

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle
import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.ext.getPhoneAreaCode
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.utils.CountryHelper
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.usermodule.R
import kotlinx.android.synthetic.main.dmss_user_module_third_account_bind_step_1_fragment.*
import sdk.AppContext

class ThirdAccountBindStep1Fragment<T : ThirdAccountBindStep1Presenter2>:BaseMvpFragment<T>(),ThirdAccountBindStep1View {
    private val phoneType = 1
    private val emailType = 2
    private var bindType = 0
    /**
     * Tracks the selected tab and starts as emailType; onNextClick and navigateToVerify both read
     * it to choose the account type.
     */
    private var currentType = emailType
    private val queryType = "02"
    private val emailTypeName = "email"
    private val phoneTypeName = "phone"
    private var pendingAccount = ""
    /**
     * navigateToVerify compares its argument with this value to decide whether step 2 needs a
     * password: showBindStart passes 1, giving true, while showQueryResult passes bindType, which
     * is 0, giving false.
     */
    private var passwordType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dmss_user_module_third_account_bind_step_1_fragment,container,false)
    }

    override fun initPresenter() {
        // The concrete presenter gets this fragment as its view and is cast to the generic
        // presenter type T.
        mPresenter = ThirdAccountBindStep1Presenter<ThirdAccountBindStep1View, Any>(this) as T?
    }

    override fun initView(view: View?) {
        title_name.text = resources.getString(R.string.third_account_login_bind_phone_email)

        val country: String = AppContext.getAccountProvider().getCountry(activity)
        //初始化国家地区编码
        country_tip.text = context?.getPhoneAreaCode()

        // For any country other than "TH", the tab row is hidden and email is the only type, so
        // the phone tab cannot be chosen.
        if("TH" != country){
            third_change_type_area.visibility = View.INVISIBLE
            //设置为默认邮箱类型
            switchAccountType(emailType)
        }else{
            //设置为默认电话类型
            switchAccountType(phoneType)
        }

        third_change_type_phone.setOnClickListener(this::onPhoneTabClick)
        third_change_type_email.setOnClickListener(this::onEmailTabClick)
        next_button.setOnClickListener(this::onNextClick)
        title_back.setOnClickListener(this::onBackClick)

        // The button stays disabled until the text listener sees non-blank input.
        setViewEnabled(next_button, false)

        account_username.setTextChangeListener(textChangeListener)
    }

    override fun initData() {
    }

    private fun onPhoneTabClick(view:View){
        switchAccountType(phoneType)
    }

    private fun onEmailTabClick(view:View){
        switchAccountType(emailType)
    }

    private fun switchAccountType(type:Int){
        if(type == emailType){
            country_tip.visibility = View.GONE
            third_change_type_phone_iv.isSelected = false
            third_change_type_phone_tv.isSelected = false

            third_change_type_email_iv.isSelected = true
            third_change_type_email_tv.isSelected = true

            //修改提示
            account_username.setHint(R.string.user_register_or_forget_pwd_please_input_email)

            currentType = emailType
        }else if(type == phoneType){
            country_tip.visibility = View.VISIBLE

            third_change_type_phone_iv.isSelected = true
            third_change_type_phone_tv.isSelected = true

            third_change_type_email_iv.isSelected = false
            third_change_type_email_tv.isSelected = false
            //修改提示
            account_username.setHint(R.string.user_register_or_forget_pwd_please_input_phone)

            currentType = phoneType
        }
    }

    private fun onNextClick(view: View){
        val account = account_username.text.toString().trim()
        // The tab is sent as the name "email" or "phone", with the fixed query type "02" and no
        // user id.
        val username = if(currentType == emailType) emailTypeName else phoneTypeName
        mPresenter.bindThirdAccount(queryType, username, account,null)
    }

    private fun onBackClick(view:View){
        goBack()
    }

    private fun goBack(){
        val fragmentManager = fragmentManager!!
        // With more than one back-stack entry, only the top fragment is popped; otherwise the
        // whole activity is finished.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            activity!!.finish()
        }
    }

    private val textChangeListener = object: ClearPasswordEditText.ITextChangeListener {
        override fun beforeChanged(v: EditText, str: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(v: EditText, str: CharSequence, start: Int, before: Int, count: Int) {
        }
        override fun afterChanged(v: EditText, arg0: Editable) {
            when (v.id) {
                R.id.account_username-> {
                    // Only a non-empty trimmed value enables the button, so input of just spaces
                    // keeps it disabled.
                    setViewEnabled(next_button, account_username.text.toString().trim().isNotEmpty())
                }
            }
        }
    }

    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // A disabled view is drawn at half opacity so it looks dimmed.
        view.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * The presenter calls this when the queried account does not exist yet, and step 2 is then
     * told that a password is required.
     */
    override fun showBindStart() {
        navigateToVerify(passwordType)
    }

    override fun showQueryResult(bean: QueryThirdAccountInfoResponse) {
        //查询成功，判断是否有，并弹窗提示
        val userInfo = AppContext.getUserProvider().userInfo

        // The stored platform type is read under the key "thirdType" and falls back to "google"
        // when nothing is stored.
        val thirdType = SPUtils.get("thirdType","google").toString()

        // If the account already has a binding for this platform, a dialog is shown and the screen
        // stays put; otherwise step 2 opens without a password.
        if(hasThirdBinding(bean.thirdBindInfo, userInfo.thirdId, thirdType)){
            //已存在第三方，展示提示框
            CommonAlertDialogWithTitle.Builder(context)
                .setTile(R.string.bind_device_failed)
                .setMessage(
                    String.format(
                        getString(R.string.third_account_login_has_bind_third_account),
                        UIUtils.getAppName(activity)
                    )
                )
                .setNegativeButton(R.string.device_module_i_know,null)
                .show()
        }else{
            //根据业务类型直接弹出输入框
            navigateToVerify(bindType)
        }
    }

    private fun hasThirdBinding(
        list: List<QueryThirdAccountInfoResponse.ThirdBindInfoElement?>,
        thirdId: String?,
        platformType: String?
    ): Boolean {
        // Returns true at the first element whose thirdType equals platformType. A null element
        // can match only a null platformType, and an empty list gives false.
        for (element in list) {
            if (element?.thirdType == platformType) {
                return true
            }
        }
        return false
    }

    fun navigateToVerify(type:Int){
        val accountVerificationParameter = UniAccountUniversalInfo()
        accountVerificationParameter.account = account_username.text.toString().trim()
        accountVerificationParameter.accountType = if (currentType == emailType) UniAccountUniversalInfo.AccountType.Email else UniAccountUniversalInfo.AccountType.Phone
        accountVerificationParameter.usage = UniAccountUniversalInfo.Usage.BindAccount
        val countryCode = AppContext.getPreferenceProvider().getSelectedCountry()

        // An area code is set only when the selected country supports phone accounts and the input
        // passes isPhone. In that case the type is forced to Phone even if the email tab was
        // selected, so a digit string typed on the email tab is sent as a phone number with that
        // country's number.
        if (CountryHelper.supportPhone(countryCode)) {
            if (StringHelper.isPhone(accountVerificationParameter.account)) {
                accountVerificationParameter.areaCode = CountryHelper.getCountryNum(countryCode)
                accountVerificationParameter.accountType = UniAccountUniversalInfo.AccountType.Phone
            } else {
                accountVerificationParameter.areaCode = ""
            }
        } else {
            accountVerificationParameter.areaCode = ""
        }

        val newFragment = ThirdAccountBindStep2Fragment<IAccountInfoPresenter>()
        // This fragment's arguments must be set, or the !! throws; missing keys fall back to 0 and
        // an empty string.
        val userVerificationType = arguments!!.getInt("USER_VERIFICATION_TYPE", 0)
        val countryList = arguments!!.getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "")
        // Pass parameters.
        val arguments = Bundle()
        arguments.putInt("USER_VERIFICATION_TYPE", userVerificationType)
        arguments.putSerializable("USER_VERIFICATION_PARAMETER", accountVerificationParameter)
        arguments.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryList)
        // True only when type equals passwordType (1).
        arguments.putBoolean("thirdAccountVerificationNeedPsw",type == passwordType)
        newFragment.arguments = arguments
        // Hiding this fragment instead of replacing it keeps its input, and the back-stack entry
        // lets back return here; commitAllowingStateLoss lets the commit go ahead even after state
        // has been saved.
        getFragmentManager()?.beginTransaction()
            ?.setCustomAnimations(R.anim.user_module_slide_in_right,
                R.anim.user_module_slide_out_left,
                R.anim.user_module_slide_left_back_in,
                R.anim.user_module_slide_right_back_out)
            ?.hide(this)?.add(R.id.comment, newFragment)?.addToBackStack(null)?.commitAllowingStateLoss()
    }

    override fun showBindFailed() {
        toast(R.string.mobile_common_bec_account_save_icon_fail)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
