/*
 * Lets the user enter a username and password to verify against a device's encryption info, which
 * is passed in the launch bundle. Two text listeners keep usernameFilled and passwordFilled
 * current, and updateSubmitEnabled combines them into canSubmit. canSubmit enables the title bar's
 * save item and gates the keyboard's go/done action. Both of these triggers call submit, which
 * hands the encryption info and the typed text to the presenter's verifyEncryptInfo. The presenter
 * replies through the DeviceEncryptView callbacks, and only onRelateSuccess posts
 * DeviceKeyManagerEvent and closes the screen.
 */
package com.mm.android.phone.me.checkTool

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.eventbus.event.DeviceKeyManagerEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.me.checkTool.presenter.DeviceEncryptPresenter
import contract.DeviceEncryptPresenterApi
import contract.DeviceEncryptView
import talkBtn.ViewIds
import org.greenrobot.eventbus.EventBus

/**
 * T is assigned by an unchecked cast in initPresenter, so it must be a type that
 * DeviceEncryptPresenter satisfies.
 */
class AddDeviceKeyActivity<T : DeviceEncryptPresenterApi?> : BaseMvpActivity<T>(), DeviceEncryptView {
    private var titleBar: CommonTitle? = null
    /**
     * Stays null when the launch bundle lacks the "DeviceRelateEncryptInfo" key, and submit then
     * does nothing.
     */
    private var encryptInfo: DeviceRelateEncryptInfo? = null

    private var usernameFilled = false
    private var passwordFilled = false
    /**
     * True only while both fields are non-empty; it is recomputed after every text change in
     * either field.
     */
    private var canSubmit = false

    /**
     * Index 2 is the right-hand save item, the same index the click listener routes to submit.
     */
    private fun updateTitleState(enabled: Boolean) {
        titleBar?.apply {
            setTitleEnabled(enabled, 2)
            setTitleSelected(enabled, 2)
        }
    }

    private fun initTitle() {
        titleBar!!.apply {
            setVisibleBottom(0)
            initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.text_add_device_key)
            setVisibleBottom(0)
            setTextColorRight(R.drawable.selector_mobile_common_title_right)
            // Save starts disabled because both fields are empty when the screen opens.
            updateTitleState(false)
            setOnTitleClickListener { index ->
                if (index == 0) {
                    finish()
                } else if (index == 2) {
                    submit()
                }
            }
        }
    }

    override fun bindEvent() {
        // While focused, the password field shows the eye toggle and starts masked, with the
        // cursor placed at the trimmed text length; for "abc  " (length 5) the cursor lands at 3.
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setOnFocusChangeEXListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setNeedEye(true)
                findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setPassWordShut(true)
                findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setRightDrawableShut()
                findViewById<EditText>(ViewIds.cpet_edit_password).setSelection(findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).getText().toString().trim { it <= ' ' }.length)
            } else {
                // Losing focus removes the eye and resets the input type to a masked text
                // password, so the text is hidden again even if it was revealed.
                findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setNeedEye(false)
                findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password)
                    .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                //隐藏
            }
        }
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setOnEditorActionListener(TextView.OnEditorActionListener{ v, actionId, event ->
            if (canSubmit) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm =
                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // If the input method is not active, nothing is submitted, even when the
                    // action and fields qualify.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0)
                        submit()
                        return@OnEditorActionListener true
                    }
                }
            }
            false
        })
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_username).setTextChangeListener(
            object : ClearPasswordEditText.ITextChangeListener {
                override fun beforeChanged(
                    v: EditText,
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    v: EditText,
                    text: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterChanged(v: EditText, s: Editable) {
                    // isNotEmpty counts whitespace, so a single space " " marks the username as
                    // filled.
                    usernameFilled = s.isNotEmpty()
                    updateSubmitEnabled(usernameFilled, passwordFilled)
                }
            })
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setTextChangeListener(
            object : ClearPasswordEditText.ITextChangeListener {
                override fun beforeChanged(
                    v: EditText,
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    v: EditText,
                    text: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterChanged(v: EditText, s: Editable) {
                    passwordFilled = s.isNotEmpty()
                    updateSubmitEnabled(usernameFilled, passwordFilled)
                }
            })
    }

    private fun updateSubmitEnabled(usernameFilled: Boolean, passwordFilled: Boolean) {
        canSubmit = usernameFilled && passwordFilled
        updateTitleState(canSubmit)
    }

    private fun submit() {
        // No input is trimmed here; the text goes to the presenter exactly as typed.
        if (encryptInfo != null) {
            val inputUsername: String = findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_username).getText().toString()
            val inputPassword: String = findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).getText().toString()
            // Relies on initPresenter having set mPresenter, otherwise the !! throws.
            mPresenter!!.verifyEncryptInfo(encryptInfo, inputUsername, inputPassword)
        }
    }

    override fun initData() {
        // getSerializable is cast without checking, so a value of another type under this key
        // throws ClassCastException.
        if (bundle != null && bundle.containsKey("DeviceRelateEncryptInfo")) {
            encryptInfo =
                bundle.getSerializable("DeviceRelateEncryptInfo") as DeviceRelateEncryptInfo
            // The SN label is set only for a non-empty SN; otherwise tv_sn keeps the text from the
            // layout.
            if (StringUtils.notNullNorEmpty(encryptInfo!!.getSn())) {
                val sn: TextView =
                    findViewById(ViewIds.tv_sn)
                sn.setText(encryptInfo!!.getSn())
            }
        }
    }

    override fun initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_add_device_key)
    }

    override fun initPresenter() {
        // This is an unchecked cast to T; a mismatch shows up only when mPresenter is used as T.
        this.mPresenter = DeviceEncryptPresenter(this, this) as T?
    }

    override fun initView() {
        titleBar =
            findViewById<CommonTitle>(androidx.media.R.id.title)
        // The keyboard is opened for the username field as soon as the view is set up.
        showSoftInputFromWindow(findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_username))
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password).setNeedEye(true)
        findViewById<ClearPasswordEditText>(ViewIds.cpet_edit_password)
            .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        initTitle()
    }

    //关联成功
    override fun onRelateSuccess() {
        showToast(R.string.smartconfig_config_success)
        // The event is posted before finish so that listeners can refresh their key lists.
        EventBus.getDefault().post(DeviceKeyManagerEvent())
        finish()
    }

    //五分钟内错误次数过多
    override fun onAccountLocked() {
        showToast(R.string.text_5_minute_error)
    }

    //绑定重复设备
    override fun onRepeatRelate() {
        showToast(R.string.text_repeat_relate_device)
    }

    /**
     * This is a general failure toast, used for failures that are not covered by the more specific
     * callbacks.
     */
    override fun onRelateFailed() {
        showToast(R.string.device_soft_ap_step7_confirm_error_tips1)
    }

    //加密信息和用户密码认证错误
    override fun onAccountError() {
        showToast(R.string.user_pwd_login_incorrect_username_or_password)
    }
}
