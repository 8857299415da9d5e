/*
 * Collects a new device user's name, numeric password, numeric holding code and arming
 * authorities, then hands them to the presenter to save. Four flags track which inputs are filled.
 * Each text listener, and the authority result, updates one flag and recomputes the Save button,
 * so Save is enabled only while all four flags are true. The authority and area/room lists come
 * back from ArmingAuthorityActivity under request code 10001. They are kept here and passed back
 * on the next visit. The presenter answers through ProgressView: showProgress posts a user-list
 * refresh event and closes the screen, and hideProgress shows a save-failed toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.EditText
import app.contract.DeviceEntityPresenter
import app.contract.ProgressView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.talberel.huadesign.button.HDButton
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSavePresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView

class ArcAddNewUserActivity<T : DeviceEntityPresenter> : BaseMvpActivity<T>(), ProgressView {
    private var titleBar: CommonTitle? = null
    /**
     * Each flag mirrors one required input, and updateSaveButton needs all four of them to be
     * true.
     */
    private var hasUsername = false
    private var hasPassword = false
    private var hasHoldingCode = false
    private var hasAuthority = false
    /**
     * Both lists stay null until an OK result from the authority screen sets them. Save can only
     * be enabled after that, which the !! uses in onSaveClick rely on.
     */
    private var authorityStatusList: ArrayList<AuthorityStatusBean>? = null
    private var areaRoomList: ArrayList<AreaRoomBean>? = null
    private fun finishIfNotFinishing() {
        if (!isFinishing) finish()
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_add_new_user)
    }

    override fun initPresenter() {
        mPresenter = DeviceSavePresenter(this, this) as T
    }

    override fun initData() {
        mPresenter.dispatchBundleData(bundle)
    }

    override fun initView() {
        // Disabled at start because all four flags begin false.
        findViewById<HDButton>(IdRes2.btn_save).setEnabled(false)
        titleBar = findViewById(IdRes2.title)
        initTitle()
        // Both fields use a numeric keyboard; their minimum length of 4 is checked only on save.
        findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_pwd).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_holding_code).setInputType(InputType.TYPE_CLASS_NUMBER)
    }

    override fun bindEvent() {
        findViewById<ClearPasswordEditText>(IdRes2.device_edit_username).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(editText: EditText, beforeStr: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterChanged(editText: EditText, afterStr: Editable) {
                // Clearing the field makes the length 0, which sets the flag false and disables
                // Save again.
                hasUsername = afterStr.length > 0
                updateSaveButton(hasUsername, hasPassword, hasHoldingCode, hasAuthority)
            }

            override fun onTextChanged(editText: EditText, afterStr: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_pwd).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(editText: EditText, beforeStr: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterChanged(editText: EditText, afterStr: Editable) {
                hasPassword = afterStr.length > 0
                updateSaveButton(hasUsername, hasPassword, hasHoldingCode, hasAuthority)
            }

            override fun onTextChanged(editText: EditText, afterStr: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_holding_code).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(editText: EditText, beforeStr: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterChanged(editText: EditText, afterStr: Editable) {
                hasHoldingCode = afterStr.length > 0
                updateSaveButton(hasUsername, hasPassword, hasHoldingCode, hasAuthority)
            }

            override fun onTextChanged(editText: EditText, afterStr: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<HDButton>(IdRes2.btn_save).setOnClickListener { view -> onSaveClick(view) }
        findViewById<DHBasicTextView>(IdRes2.dtv_arc_user_arming_authority).setOnClickListener { view -> onArmingAuthorityClick(view) }
    }

    override fun showProgress() {
        val event = DeviceManagerCommonEvent("refresh_arc_user_manager_list_action")
        // On success it posts the refresh event for the user list, then closes this screen.
        event.notifyEvent()
        finishIfNotFinishing()
    }

    override fun hideProgress() {
        showToast(StringRes.emap_save_failed)
    }

    private fun initTitle() {
        titleBar!!.initView(DrawableRes2.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(getString(StringRes.text_arc_add_new_user))
        titleBar!!.setVisibleBottom(0)
        titleBar!!.setOnTitleClickListener { id: Int -> onTitleClick(id) }
    }

    private fun onTitleClick(id: Int) {
        when (id) {
            0 -> finish()
        }
    }

    private fun updateSaveButton(hasUsername: Boolean, hasPassword: Boolean, hasHoldingCode: Boolean, hasAuthority: Boolean) {
        if (hasUsername && hasPassword && hasHoldingCode && hasAuthority) {
            findViewById<HDButton>(IdRes2.btn_save).setEnabled(true)
        } else findViewById<HDButton>(IdRes2.btn_save).setEnabled(false)
    }

    private fun onSaveClick(view: View) {
        val pwd = findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_pwd).getText().toString().trim()
        // Checks the trimmed value: "123" shows the rule toast and stops the save, "1234" passes,
        // and an empty value skips the length check.
        if (StringUtils.notNullNorEmpty(pwd)) {
            if (pwd.length < 4) {
                showToast(StringRes.text_arc_add_new_user_input_pwd_rule)
                return
            }
        }
        val holdingCode = findViewById<ClearPasswordEditText>(IdRes2.cpet_device_edit_user_holding_code).getText().toString().trim()
        if (StringUtils.notNullNorEmpty(holdingCode)) {
            if (holdingCode.length < 4) {
                showToast(StringRes.text_arc_add_new_user_input_holding_code_rule)
                return
            }
        }
        // The name is trimmed but not length-checked; its flag only requires some text in the
        // field.
        val name = findViewById<ClearPasswordEditText>(IdRes2.device_edit_username).getText().toString().trim()

        val deviceEntity = mPresenter.deviceEntity
        // Without a device entity the tap does nothing.
        if (deviceEntity != null) {
            // Only selected authorities and rooms are sent, each list filtered again at save time.
            mPresenter.saveAuthority(deviceEntity, name, pwd, holdingCode,
                    filterSelectedAuthorities(authorityStatusList!!), filterSelectedRooms(areaRoomList!!))
        }
    }

    private fun onArmingAuthorityClick(view: View) {
        val bundle = Bundle()
        // Passes the current lists along with the device; on the first visit both lists are null.
        bundle.putSerializable(AppConstant.DEVICE, mPresenter.deviceEntity)
        bundle.putSerializable("Arc_AuthorityStatusList", authorityStatusList)
        bundle.putSerializable("Arc_CalvaZaList", areaRoomList)
        // The request code 10001 must match the check in onActivityResult.
        goToActivityForResult(ArmingAuthorityActivity::class.java, bundle, 10001)
    }

    // Result of the arming authority screen: the edited authority and area/room lists
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            authorityStatusList = data!!.getSerializableExtra("Arc_AuthorityStatusList") as ArrayList<AuthorityStatusBean>
            areaRoomList = data.getSerializableExtra("Arc_CalvaZaList") as ArrayList<AreaRoomBean>
            // Only a result with at least one selected authority sets hasAuthority. A result with
            // none clears the flag.
            hasAuthority = false
            if (authorityStatusList != null && !authorityStatusList!!.isEmpty()) {
                // For example, three authorities with one selected give a size of 1 and set the
                // flag; with none selected the flag stays false.
                val selectAuthorityList = filterSelectedAuthorities(authorityStatusList!!)
                if (selectAuthorityList.size > 0) {
                    hasAuthority = true
                }
            }
            updateSaveButton(hasUsername, hasPassword, hasHoldingCode, hasAuthority)
        }
    }

    /**
     * Keeps only the selected areas/rooms.
     */
    private fun filterSelectedRooms(areaRoomList: List<AreaRoomBean>): ArrayList<AreaRoomBean> {
        // Keeps the input order; an empty input gives an empty list.
        val selectAreaRoomBean = ArrayList<AreaRoomBean>()
        for (areaRoomBean in areaRoomList) {
            if (areaRoomBean.isSelected) {
                selectAreaRoomBean.add(areaRoomBean)
            }
        }
        return selectAreaRoomBean
    }

    /**
     * Keeps only the selected authorities.
     */
    private fun filterSelectedAuthorities(authorityStatusList: List<AuthorityStatusBean>): ArrayList<AuthorityStatusBean> {
        // Same filtering rule as for rooms; the size of the result decides hasAuthority in
        // onActivityResult.
        val selectAuthorityList = ArrayList<AuthorityStatusBean>()
        for (authorityStatusBean in authorityStatusList) {
            if (authorityStatusBean.isSelected) {
                selectAuthorityList.add(authorityStatusBean)
            }
        }
        return selectAuthorityList
    }
}
