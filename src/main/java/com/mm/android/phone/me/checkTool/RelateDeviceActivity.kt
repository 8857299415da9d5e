/*
 * Lets the user link the device described by a DeviceRelateEncryptInfo extra to an account by
 * entering a username and password. The extra's serial number is shown, and the two text-change
 * listeners keep the hasUsername/hasPassword flags current so the next button is enabled only
 * while both fields are non-empty. Submitting, by the button or the keyboard's Go/Done action,
 * passes the info and the raw field texts to the presenter. The presenter reports back through the
 * DeviceEncryptView callbacks, which either show a toast or, on success, move to the related
 * device list.
 */
package com.mm.android.phone.me.checkTool

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.phone.me.checkTool.presenter.DeviceEncryptPresenter
import com.mm.android.phone.more.RelateDeviceListActivity
import contract.DeviceEncryptPresenterApi
import contract.DeviceEncryptView
import org.jetbrains.anko.onClick

/**
 * T is bound to the presenter contract, and initPresenter casts the concrete presenter to T
 * without a check.
 */
class RelateDeviceActivity<T : DeviceEncryptPresenterApi> : BaseMvpActivity<T>(), DeviceEncryptView {

    private var titleBar: CommonTitle? = null
    /**
     * Stays null until initData finds the extra, and while it is null submitRelate does nothing.
     */
    private var encryptInfo: DeviceRelateEncryptInfo? = null
    /**
     * The last emptiness state of each field, kept so that one field's listener can combine its
     * own state with the other's when updating the next button.
     */
    private var hasUsername = false
    private var hasPassword = false

    /**
     * The title gets the back icon only, and its clicks go to onTitleClick.
     */
    private fun initTitle() {
        titleBar!!.apply {
            setVisibleBottom(0)
            initView(R.drawable.mobile_common_title_back, 0, 0)
            setTitleTextCenter(getString(R.string.text_account_relate))
            setOnTitleClickListener { i -> onTitleClick(i) }
        }
    }

    /**
     * Only title id 0 is handled, by closing the screen; any other id is ignored.
     */
    private fun onTitleClick(which: Int) {
        when (which) {
            0 -> finish()
        }
    }

    /**
     * Texts are read as typed, with no trimming, so a password with leading or trailing spaces
     * reaches the presenter unchanged.
     */
    private fun submitRelate() {
        encryptInfo?.let {
            val username = findViewById<ClearPasswordEditText>(R.id.cpet_edit_username).text.toString()
            val password = findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).text.toString()
            mPresenter.verifyEncryptInfo(it, username, password)
        }
    }

    /**
     * On focus the eye toggle is shown and the field is reset to its shut state. The caret is
     * placed at the length of the trimmed text, so "ab  " puts it at index 2, before the trailing
     * spaces. On blur the eye is hidden and the input type is forced back to masked text.
     */
    private fun onPasswordFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).apply {
                setNeedEye(true)
                setPassWordShut(true)
                setRightDrawableShut()
                setSelection(text.toString().trim { it <= ' ' }.length)
            }
        } else {
            findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).apply {
                setNeedEye(false)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
    }

    /**
     * Submits only when the next button is enabled, the action is Go or Done, and the input method
     * is active. Every other case returns false so the event is not consumed.
     */
    private fun onPasswordEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (findViewById<RoundTextView>(R.id.rtv_next).isEnabled) {
            when (actionId) {
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE -> {
                    (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                        if (isActive) {
                            hideSoftInputFromWindow(v.applicationWindowToken, 0)
                            submitRelate()
                            return true
                        }
                    }
                }
                else -> { }
            }
        }
        return false
    }

    private fun updateNextButton(hasUsername: Boolean, hasPassword: Boolean) {
        // Both flags must be true to enable the button; clearing either field disables it again.
        findViewById<RoundTextView>(R.id.rtv_next).isEnabled = hasUsername and hasPassword
    }

    /**
     * The serial text view is left as it is when the extra is absent or its sn fails the
     * notNullNorEmpty check.
     */
    override fun initData() {
        if (bundle != null) {
            if (bundle!!.containsKey("DeviceRelateEncryptInfo")) {
                encryptInfo = bundle!!.getSerializable("DeviceRelateEncryptInfo") as DeviceRelateEncryptInfo
                encryptInfo?.let { info ->
                    if (StringUtils.notNullNorEmpty(info.sn)) {
                        findViewById<TextView>(R.id.tv_sn).text = info.sn
                    }
                }
            }
        }
    }

    override fun bindEvent() {
        findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).setOnFocusChangeEXListener { v, hasFocus ->
            onPasswordFocusChanged(v, hasFocus)
        }
        findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).setOnEditorActionListener { v, actionId, event ->
            onPasswordEditorAction(v, actionId, event)
        }
        // Shares submitRelate with the keyboard action, so both paths send the same request.
        findViewById<RoundTextView>(R.id.rtv_next).onClick {
            submitRelate()
        }
        findViewById<ClearPasswordEditText>(R.id.cpet_edit_username).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(v: EditText?, inputView: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterChanged(v: EditText?, inputView: Editable) {
                hasUsername = !inputView.isNullOrEmpty()
                updateNextButton(hasUsername, hasPassword)
            }
        })
        findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(v: EditText?, inputView: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterChanged(v: EditText?, inputView: Editable) {
                hasPassword = !inputView.isNullOrEmpty()
                updateNextButton(hasUsername, hasPassword)
            }
        })
    }

    override fun initLayout() {
        setContentView(R.layout.activity_relate_device)
    }

    /**
     * The unchecked cast works only while T is a type DeviceEncryptPresenter satisfies.
     */
    override fun initPresenter() {
        mPresenter = DeviceEncryptPresenter(this, this) as T
    }

    /**
     * Starts the password field masked with no eye, the same state onPasswordFocusChanged restores
     * on blur.
     */
    override fun initView() {
        titleBar = findViewById(R.id.title)
        findViewById<ClearPasswordEditText>(R.id.cpet_edit_password).apply {
            setNeedEye(false)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        initTitle()
    }

    override fun onAccountError() {
        showToast(R.string.user_pwd_login_incorrect_username_or_password)
    }

    override fun onAccountLocked() {
        showToast(R.string.text_5_minute_error)
    }

    /**
     * The screen is finished after navigating so that back from the list does not return to this
     * form.
     */
    override fun onRelateSuccess() {
        goToActivity(RelateDeviceListActivity::class.java)
        finish()
    }

    override fun onRepeatRelate() {
        showToast(R.string.text_repeat_relate_device)
    }

    override fun onRelateFailed() {
        showToast(R.string.mobile_common_bec_common_failed_tip)
    }

}
