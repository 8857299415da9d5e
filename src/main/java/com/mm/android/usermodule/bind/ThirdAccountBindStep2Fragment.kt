/*
 * Runs the step of linking an email or phone account to a third-party login where the user enters
 * a verification code. initData reads the account info and the needs-password flag from the
 * fragment arguments and passes the info to the presenter's saveAccountInfo, which is the same
 * call the resend label makes. The presenter answers through showLoading or showErrorCode, which
 * switch the countdown and the resend label. Submitting the code calls queryAccountInfo, whose
 * answer arrives in showTip, and that either opens step 3 or binds directly. onBindSuccess then
 * closes the activity.
 */
package com.mm.android.usermodule.bind

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.usermodule.R
import com.mm.android.usermodule.widget.ValidEditTextView
import com.mm.android.usermodule.widget.VerificationCodeInputView
import kotlinx.android.synthetic.main.dmss_user_module_third_account_bind_step_2_fragment.*
import org.jetbrains.anko.enabled
import sdk.AppContext

class ThirdAccountBindStep2Fragment<T : IAccountInfoPresenter> : BaseMvpFragment<T>(), IThirdAccountBindView, ValidEditTextView.ValidCodeOnclickListener {

    /**
     * Set in initData from the arguments. It is read by showTip and by the resend and submit
     * listeners, and it is forwarded to step 3.
     */
    lateinit var info : UniAccountUniversalInfo // 用户账号信息

    /**
     * Stays null until initData runs, and showTip unwraps it with !!, so showTip must not run
     * before initData.
     */
    private var needPassword : Boolean? = null // 是否需要输入新密码

    private val typeOne = 1
    private val typeTwo = 2

    private var currentType = typeTwo

    private val typeCode = "02"
    private val typeEmail = "email"
    private val typePhone = "phone"
    private var areaCode = ""


    /**
     * Copies the verification type (default 0) and the country string from this fragment's
     * arguments into the new fragment's arguments, together with the current info. After a submit,
     * that info already carries the entered code. This fragment is hidden rather than replaced and
     * the step is added to the back stack, so pressing back shows this screen again with its
     * state.
     */
    private fun showStep3Fragment(){
        val fragment = ThirdAccountBindStep3Fragment<IStepThreePresenter>()

        val type = arguments!!.getInt("USER_VERIFICATION_TYPE", 0)
        val countrys = arguments!!.getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "")
        val args = Bundle()
        args.putInt("USER_VERIFICATION_TYPE", type)
        args.putSerializable("USER_VERIFICATION_PARAMETER", info)
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countrys)
        fragment.arguments = args

        fragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                ?.hide(this@ThirdAccountBindStep2Fragment)
                ?.add(R.id.comment, fragment)
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
    }

    /**
     * Pops one back-stack entry when more than one exists; with one or none, it finishes the
     * hosting activity instead.
     */
    private fun goBackOrFinish(){
        fragmentManager!!.let {
            if (it.backStackEntryCount > 1){
                it.popBackStack()
            }else{
                activity!!.finish()
            }
        }
    }

    override fun showTip(token : String) {
        // With a password needed, it moves to step 3 and stops the countdown. Otherwise it binds
        // at once, using the stored thirdType (default "google") and the logged-in user's thirdId;
        // token is not used.
        if (needPassword!!){
            showStep3Fragment()
            third_et_valid_code.cancelCountDown()
        }else{
            // This local shadows the field, which is why the account fields below are read through
            // this.info.
            val info = AppContext.getUserProvider().getUserInfo()
            val thirdType = SPUtils.get("thirdType", "google").toString()
            var account = this.info.account
            val accountType = this.info.accountType.type.toString()
            val thirdId = info.thirdId
            mPresenter.bindEmailOrPhone(account!!, accountType, thirdType, thirdId, this.info.areaCode, null)
        }
    }

    override fun onBindSuccess(userInfo : UniUserInfo) {
        // Clears the stored third-login flag and posts the device-list refresh and push-config
        // events before the toast and finish.
        SPUtils.put("isThirdLogin",false)
        DeviceManagerCommonEvent("device_refresh_home_list").notifyEvent()
        MessageCenterEvent("message_set_push_client_config").notifyEvent()
        toast(R.string.user_account_info_bind_account_success)
        activity?.finish()
    }



    //获取验证码失败，恢复重新获取状态
    override fun showErrorCode(code: Int) {
        // The error code is mapped to a message resource by UniBusinessErrorTip before the toast.
        third_valid_code_again.setTextColor(activity!!.resources.getColor(R.color.color_common_default_main_bg))
        third_valid_code_again.text = resources.getString(R.string.common_button_get_valid_code)
        third_et_valid_code.visibility = View.INVISIBLE
        toast(UniBusinessErrorTip.getErrorTipInt(code))
    }

    override fun showLoading() {
        // Starting the countdown fires the listener's onStart, which disables the resend label
        // until onFinish.
        third_verification_code_tv.visibility = View.VISIBLE
        third_valid_code_again.text = resources.getString(R.string.user_verify_valid_code_refetch_valid_code)
        third_et_valid_code.visibility = View.VISIBLE
        third_et_valid_code.startCountDown()
    }

    override fun initData() {
        val args = arguments!!
        info = args.getSerializable("USER_VERIFICATION_PARAMETER") as UniAccountUniversalInfo
        if (info == null){
            return
        }

        var account = info.account
        // Phone accounts show the masked phone number, email accounts show the masked email, and
        // any other type shows the raw account. The result is then inserted into the sent-to
        // sentence.
        if (info.accountType == UniAccountUniversalInfo.AccountType.Phone){
        account = resources.getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, StringHelper.getSecretPhone(account))
        }else if (info.accountType == UniAccountUniversalInfo.AccountType.Email){
            account = resources.getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address)
            account = String.format(account, StringHelper.getSecretEmail(info.account))
        }

        third_verification_code_tv.text = java.lang.String.format(getString(R.string.third_account_login_verification_code_send_to), account)
        needPassword = args.getBoolean("thirdAccountVerificationNeedPsw")
        third_et_valid_code.visibility = View.INVISIBLE
        info.let { mPresenter.saveAccountInfo(it) }
    }

    override fun initPresenter() {
        // Unchecked cast: the presenter is always this concrete type, whatever T is declared as.
        mPresenter = ThirdAccountBindStep2Presenter<IThirdAccountBindView, Any>(this) as T
    }

    override fun initView(view: View) {
        title_name.text = resources.getString(R.string.third_account_login_please_input_valid_code)
        title_back.setOnClickListener { goBackOrFinish() }

        // Keeps the resend label disabled and grey while the countdown runs, and restores its
        // colour and clickability when it ends.
        third_et_valid_code.setValidCodeEventListener(object : ValidEditTextView.ValidCodeEventListener{
            @Override
            override fun onStart() {
                third_valid_code_again?.isEnabled = false
                third_valid_code_again?.isClickable = false
                third_valid_code_again?.setTextColor(activity!!.resources.getColor(R.color.color_common_level2_text))
            }

            @Override
            override fun onFinish() {
                third_valid_code_again?.isEnabled = true
                third_valid_code_again?.isClickable = true
                third_valid_code_again?.setTextColor(activity!!.resources.getColor(R.color.color_common_default_main_bg))
            }
        })

        third_et_valid_code.setValidCodeOnclickListener(this)

        third_valid_code_again.setOnClickListener {
            // 重新获取验证码
            info?.let {
                mPresenter.saveAccountInfo(it)
            }
        }

        // Does nothing on an empty code. Otherwise the code is stored on info before the query, so
        // the same object reaches step 3 with it.
        third_submit_button.setOnClickListener {
            val code = vciv_code_input.code
            if (!TextUtils.isEmpty(code)){
                info.let {
                    it.setValideCode(code)
                    mPresenter.queryAccountInfo(it)
                }
            }
        }

        // The submit button is enabled only after the input reports a complete code; any later
        // edit disables it again and dims it to half alpha.
        vciv_code_input.setOnInputListener(object : VerificationCodeInputView.OnInputListener{
            override fun onComplete(code: String) {
                LogHelper.d("UserModule", "code = $code", null)
                third_submit_button?.enabled = true
                third_submit_button?.alpha = 1f
            }

            override fun onInput() {
                LogHelper.d("UserModule", "code change...", null)
                third_submit_button?.enabled = false
                third_submit_button?.alpha = 0.5f
            }

        })

    }

    override fun onBindFailed() {
        toast(R.string.bind_device_failed)
    }

    override fun hideLoading() {
        // The presenter's hideLoading callback is answered here with the code-error toast.
        toast(R.string.add_device_code_error)
    }

    /**
     * Like showLoading, but it also opens a progress dialog and leaves the sent-to text and the
     * resend label unchanged.
     */
    fun showLoading2() {
        showProgressDialog(R.layout.common_progressdialog_layout)
        third_et_valid_code.visibility = View.VISIBLE
        third_et_valid_code.startCountDown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The synthetic view accessors used in initView and initData resolve against this inflated
        // layout.
        return inflater.inflate(R.layout.dmss_user_module_third_account_bind_step_2_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
