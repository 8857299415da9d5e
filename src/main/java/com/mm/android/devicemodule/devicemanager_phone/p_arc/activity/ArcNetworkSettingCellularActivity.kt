/*
 * Shows and edits a device's cellular settings for two SIM slots and sends them back through an
 * MVP presenter. initPresenter builds a SimNetworkPresenter cast to T, and initData hands it the
 * launch intent before asking it to query status and reset the config. The overridden SimCardView
 * methods are the callbacks that fill the screen. showSimNetwork keeps the last received bean in
 * networkBean, whose per-slot w3gflux counters are reused on save and zeroed by the reset buttons.
 * Saving reads the form into fresh beans, checks PIN lengths, and passes null for any slot whose
 * fields are all empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.contract.SimCardPresenter
import app.contract.SimCardView
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SimNetworkPresenter
import com.mm.android.mobilecommon.dialog.alert.AlertDialog
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.ByteUtils
import com.mm.android.mobilecommon.utils.NameLengthFilter
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import kotlinx.android.synthetic.main.activity_arc_network_setting_cellular.*
import org.jetbrains.anko.onClick

class ArcNetworkSettingCellularActivity<T : SimCardPresenter> : BaseMvpActivity<T>(), SimCardView {

    /**
     * Last bean from showSimNetwork, and null until a non-null one arrives. Save copies its
     * w3gflux values into the outgoing beans, and the reset buttons write "0" into it, so a reset
     * is only stored if data was loaded first.
     */
    private var networkBean: ArcSIMNetWorkBean? = null
    /**
     * Ignores msg and shows a retry message on the priority switch row, the same row that
     * resetSimConfig clicks put into the loading state.
     */
    override fun showSimError(msg: String?) {
        priority_cellular_switch.setLoadFailMsg(getString(StringRes.try_once_more))

    }

    /**
     * A null bean leaves the screen unchanged. simBean sets the master switch and whether
     * controlView is shown, and sim1Bean and sim2Bean fill their slot's fields. Each part is
     * skipped when its bean is null, so those fields keep whatever they already held.
     */
    override fun showSimNetwork(networkBean: ArcSIMNetWorkBean?) {
        if (networkBean != null) {
            this.networkBean = networkBean
            if (networkBean.simBean != null) {
                dbtv_cellular_switch.rightIvView.isSelected = networkBean.simBean.isEnable
                if (dbtv_cellular_switch.rightIvView.isSelected) {
                    controlView.visibility = View.VISIBLE
                } else {
                    controlView.visibility = View.GONE
                }

            }
            if (networkBean.sim1Bean != null) {
                dbriv_apn1.setRightEtText(networkBean.sim1Bean.apn)
                dbriv_auth_mode1.setRightEtText(networkBean.sim1Bean.authMode)
                dbriv_username1.setRightEtText(networkBean.sim1Bean.userName)
                dbriv_password1.setRightEtText(networkBean.sim1Bean.password)
                dbriv_dail_number1.setRightEtText(networkBean.sim1Bean.dailNumber)
                dbriv_pin.setRightEtText(networkBean.sim1Bean.pin)
                // Null or non-numeric w3gflux shows 0M: "abc" and "12.5" both fail toLongOrNull.
                // "0" also shows 0M. Any other whole number, such as "1048576", is passed as a
                // Long to ByteUtils.byteToMB.
                networkBean.sim1Bean.w3gflux?.let {
                    var w3gflux = it
                    if(w3gflux.toLongOrNull() == null){
                        mobile_data_usage_sim1.setRightEtText("0M")
                    }else {
                        if ("0" == networkBean.sim1Bean.w3gflux) {
                            mobile_data_usage_sim1.setRightEtText("0M")
                        } else {
                            mobile_data_usage_sim1.setRightEtText(ByteUtils.byteToMB(it.toLong()))
                        }
                    }

                }?:run {
                    mobile_data_usage_sim1.setRightEtText("0M")
                }
            }
            if (networkBean.sim2Bean != null) {
                dbriv_apn2.setRightEtText(networkBean.sim2Bean.apn)
                dbriv_auth_mode2.setRightEtText(networkBean.sim2Bean.authMode)
                dbriv_username2.setRightEtText(networkBean.sim2Bean.userName)
                dbriv_password2.setRightEtText(networkBean.sim2Bean.password)
                dbriv_dail_number2.setRightEtText(networkBean.sim2Bean.dailNumber)
                dbriv_pin2.setRightEtText(networkBean.sim2Bean.pin)
                // Same usage rule as slot 1, applied to sim2Bean.
                networkBean.sim2Bean.w3gflux?.let {
                    var w3gflux = it
                    if(w3gflux.toLongOrNull() == null){
                        mobile_data_usage_sim2.setRightEtText("0M")
                    }else {
                        if ("0" == networkBean.sim2Bean.w3gflux) {
                            mobile_data_usage_sim2.setRightEtText("0M")
                        } else {
                            mobile_data_usage_sim2.setRightEtText(ByteUtils.byteToMB(it.toLong()))
                        }
                    }
                }?: run {
                    mobile_data_usage_sim2.setRightEtText("0M")
                }
            }

        }
    }

    /**
     * Any call to this ends the activity, not just a progress indicator.
     */
    override fun hideSimProgress() {
        finish()
    }

    override fun bindEvent() {
        // Toggles only the local switch state and controlView. Nothing is sent until the title
        // bar's save, which reads this selected state.
        dbtv_cellular_switch.setRightIconClickListener { v ->
            v.setSelected(v.isSelected.not())
            if (v.isSelected) {
                controlView.visibility = View.VISIBLE
            } else {
                controlView.visibility = View.GONE
            }
        }
        // Asks the presenter for the opposite of the current state without changing the icon here.
        // The icon changes only when setSimEnabledView is called.
        priority_cellular_switch.setRightIconClickListener { v->
            mPresenter.setSimEnabled(v.isSelected.not())
        }
        // Tapping the text requests the config again and shows loading. If showSimError is called
        // afterwards, it replaces the loading state with a retry message.
        priority_cellular_switch.rightTvView.setOnClickListener {
            mPresenter.resetSimConfig()
            priority_cellular_switch.setLoading()
        }
    }

    /**
     * A null caps object changes nothing and leaves the layout's default visibility. Each flag
     * controls its own group: supChangNet the priority row, supFluxStat both usage rows and both
     * reset buttons, and supPINCode both PIN fields.
     */
    override fun showDeviceCaps(deviceCaps: DeviceCaps?) {
        deviceCaps?.let {
            if (it.supChangNet){
                priority_cellular_switch.visibility = View.VISIBLE
            }else{
                priority_cellular_switch.visibility = View.GONE
            }
            //流量统计不支持就隐藏流量重置
            if (it.supFluxStat) {
                mobile_data_usage_sim1.visibility = View.VISIBLE
                mobile_data_usage_sim2.visibility = View.VISIBLE
                reset_sim1_btn.visibility = View.VISIBLE
                reset_sim2_btn.visibility = View.VISIBLE
            } else {
                mobile_data_usage_sim1.visibility = View.GONE
                mobile_data_usage_sim2.visibility = View.GONE
                reset_sim1_btn.visibility = View.GONE
                reset_sim2_btn.visibility = View.GONE
            }
            if (it.supPINCode) {
                dbriv_pin.visibility = View.VISIBLE
                dbriv_pin2.visibility = View.VISIBLE
            } else {
                dbriv_pin.visibility = View.GONE
                dbriv_pin2.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        // Intent data is dispatched first, so the presenter has it before the query and reset
        // calls that follow.
        mPresenter.dispatchIntentData(intent)
        mPresenter.queryNetworkStatus()
        mPresenter.resetSimConfig()

    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_network_setting_cellular)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        // The cast is unchecked because T is erased, so nothing verifies here that
        // SimNetworkPresenter fits the T this activity is used with.
        mPresenter = SimNetworkPresenter(this, this) as T
    }

    override fun initView() {
        arc_wired_network_setting_cellular_title.initView(
            DrawableRes2.mobile_common_title_back,
            StringRes.common_save,
            StringRes.text_wired_network_setting_cellular
        )
        arc_wired_network_setting_cellular_title.setVisibleBottom(View.VISIBLE)
        arc_wired_network_setting_cellular_title.setTextColorRight(ColorRes.color_common_default_main_bg)
        // Title clicks arrive as type codes, and any type other than 0 or 2 is ignored.
        arc_wired_network_setting_cellular_title.setOnTitleClickListener { type ->
            // 0: back, 2: save
            when (type) {
                0 -> {
                    finish()
                }
                2 -> {
                    // simBean carries only the master switch state.
                    val simBean = ArcSIMNetWorkBean.ArcSIMBean()
                    simBean.isEnable = dbtv_cellular_switch.rightIvView.isSelected
                    val sim1Bean = ArcSIMNetWorkBean.ArcSIMBean()
                    val input1Empty: Boolean
                    // A slot counts as empty only when all six fields are empty. One filled field
                    // sends the whole slot, including any of its fields that are empty.
                    if (TextUtils.isEmpty(dbriv_apn1.rightEtText) &&
                        TextUtils.isEmpty(dbriv_auth_mode1.rightEtText) &&
                        TextUtils.isEmpty(dbriv_username1.rightEtText) &&
                        TextUtils.isEmpty(dbriv_password1.rightEtText) &&
                        TextUtils.isEmpty(dbriv_dail_number1.rightEtText) &&
                        TextUtils.isEmpty(dbriv_pin.rightEtText)
                    ) {
                        input1Empty = true
                    } else {
                        input1Empty = false
                        sim1Bean.apn = dbriv_apn1.rightEtText
                        sim1Bean.authMode = dbriv_auth_mode1.rightEtText
                        sim1Bean.userName = dbriv_username1.rightEtText
                        sim1Bean.password = dbriv_password1.rightEtText
                        sim1Bean.dailNumber = dbriv_dail_number1.rightEtText
                        sim1Bean.pin = dbriv_pin.rightEtText
                        // The usage counter comes from the loaded bean, not from a field, so a
                        // reset done through reset_sim1_btn is carried here as "0".
                        sim1Bean.w3gflux = networkBean?.sim1Bean?.w3gflux
                    }
                    val sim2Bean = ArcSIMNetWorkBean.ArcSIMBean()
                    val input2Empty: Boolean
                    if (
                        TextUtils.isEmpty(dbriv_apn2.rightEtText) &&
                        TextUtils.isEmpty(dbriv_auth_mode2.rightEtText) &&
                        TextUtils.isEmpty(dbriv_username2.rightEtText) &&
                        TextUtils.isEmpty(dbriv_password2.rightEtText) &&
                        TextUtils.isEmpty(dbriv_dail_number2.rightEtText) &&
                        TextUtils.isEmpty(dbriv_pin2.rightEtText)
                    ) {
                        input2Empty = true
                    } else {
                        input2Empty = false
                        sim2Bean.apn = dbriv_apn2.rightEtText
                        sim2Bean.authMode = dbriv_auth_mode2.rightEtText
                        sim2Bean.userName = dbriv_username2.rightEtText
                        sim2Bean.password = dbriv_password2.rightEtText
                        sim2Bean.dailNumber = dbriv_dail_number2.rightEtText
                        sim2Bean.pin = dbriv_pin2.rightEtText
                        // Same as slot 1: the counter comes from the loaded sim2Bean.
                        sim2Bean.w3gflux = networkBean?.sim2Bean?.w3gflux
                    }
                    // A PIN must be empty or 4 to 8 characters long. For example, "123" stops the
                    // save with a toast naming SIM 1, before anything is sent.
                    if (!TextUtils.isEmpty(dbriv_pin.rightEtText) && (dbriv_pin.rightEtText.length < 4 ||dbriv_pin.rightEtText.length > 8)) {
                        showToastInfo("${resources.getString(StringRes.text_cellular_sim1)} ${resources.getString(StringRes.tv_pin)} ${resources.getString(StringRes.input_pin_tip)}")
                        return@setOnTitleClickListener
                    }
                    // Same length rule for the slot 2 PIN, checked only after slot 1 passes.
                    if (!TextUtils.isEmpty(dbriv_pin2.rightEtText) && (dbriv_pin2.rightEtText.length < 4 || dbriv_pin2.rightEtText.length > 8 )) {
                        showToastInfo("${resources.getString(StringRes.text_cellular_sim2)} ${resources.getString(StringRes.tv_pin)} ${resources.getString(StringRes.input_pin_tip)}")
                        return@setOnTitleClickListener
                    }
                    // With both PINs empty, the save goes straight through. If either PIN is set,
                    // the user must press the button on a non-cancelable tip dialog, and saving
                    // happens only from that button.
                    if (TextUtils.isEmpty(dbriv_pin.rightEtText) && TextUtils.isEmpty(dbriv_pin2.rightEtText)){
                        mPresenter.saveSimConfigs(
                            simBean,
                            if (input1Empty) null else sim1Bean,
                            if (input2Empty) null else sim2Bean
                        )
                    }else{
                        AlertDialog.Builder(this@ArcNetworkSettingCellularActivity)
                            .setContentView(LayoutRes.dialog_click_tip).setCancelable(false).create().apply {
                                findViewById<TextView>(IdRes2.dialog_msg).setText(StringRes.input_pin_error_tip)
                                setOnClickListener(IdRes2.knowTv) {
                                    dismiss()
                                    // Dismisses the dialog first, then saves the same beans that
                                    // were built before it was shown.
                                    mPresenter.saveSimConfigs(
                                        simBean,
                                        if (input1Empty) null else sim1Bean,
                                        if (input2Empty) null else sim2Bean
                                    )
                                }
                            }.show()
                    }
                }
            }

        }
        //设置pin码只能为数字
        (dbriv_pin?.rightEt as ClearPasswordEditText).filters = arrayOf<InputFilter>(WordInputFilter("[^0-9]"), NameLengthFilter(8))
        (dbriv_pin2?.rightEt as ClearPasswordEditText).filters = arrayOf<InputFilter>(WordInputFilter("[^0-9]"), NameLengthFilter(8))
        // Usage rows are display-only, and their text changes only through showSimNetwork or the
        // reset buttons.
        mobile_data_usage_sim1.rightEt.isEnabled=false
        mobile_data_usage_sim2.rightEt.isEnabled =false
        // Reset zeroes the stored counter and the display locally. The "0" only leaves this screen
        // through save, and only if slot 1 has at least one filled field.
        reset_sim1_btn.onClick {
            networkBean?.sim1Bean?.w3gflux = "0"
            mobile_data_usage_sim1.setRightEtText("0M")
        }
        // Same reset for slot 2. If no sim2Bean was loaded, only the display changes.
        reset_sim2_btn.onClick {
            networkBean?.sim2Bean?.w3gflux = "0"
            mobile_data_usage_sim2.setRightEtText("0M")

        }
    }

    /**
     * Shows the state passed in by the presenter and hides the retry text left by showSimError.
     */
    override fun setSimEnabledView(enabled: Boolean) {
        priority_cellular_switch.setRightIvSelect(enabled)
        priority_cellular_switch.rightTvView.visibility = View.GONE
    }

}
