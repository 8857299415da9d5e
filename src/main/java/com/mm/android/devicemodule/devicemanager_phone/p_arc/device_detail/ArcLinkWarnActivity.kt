/*
 * Edits a device's linkage alarm-bell settings: a main bell switch and a dependent disarm-linkage
 * switch. The disarm row appears only while the bell is on and the device supports it. The
 * presenter reads the intent, reports capabilities through showDeviceCaps and reports saved values
 * through showLinkWarn. showDeviceCaps must run first, because showLinkWarn and the bell toggle
 * both read disarmLinkageSupported with !!. Saving sends both switch states, and the screen closes
 * once onLinkWarnSaved is called.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceLinkWarnPresenter
import com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import app.contract.DeviceLinkWarnOps
import app.contract.DeviceLinkWarnView
import app.res2.DrawableRes2
import resources.IdRes2
import resources.LayoutRes
import resources.StringRes

/**
 * @Des:保护联动告警
 */
class ArcLinkWarnActivity<T : DeviceLinkWarnOps> :
    BaseMvpActivity<T>(), DeviceLinkWarnView {
    private var titleBar: CommonTitle? = null
    private var alarmBellSwitch: ImageView? = null
    private var disarmLinkageLayout: RelativeLayout? = null
    private var disarmLinkageSwitch: ImageView? = null

    /**
     * This is null until showDeviceCaps sets it; every read uses !!, so no read may come before
     * that call.
     */
    private var disarmLinkageSupported: Boolean? = null
    override fun initLayout() {
        setContentView(LayoutRes.activity_link_warn)
    }

    override fun initData() {
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadLinkWarn()
    }

    override fun initPresenter() {
        mPresenter = DeviceLinkWarnPresenter(this, this) as T
    }

    override fun initView() {
        titleBar = findViewById(IdRes2.title)
        initTitle()

        alarmBellSwitch = findViewById(IdRes2.protect_link_warning_switch)
        alarmBellSwitch?.setOnClickListener { onAlarmBellSwitchClick(it) }

        disarmLinkageLayout = findViewById(IdRes2.rl_disarm_status_link)
        disarmLinkageSwitch = findViewById(IdRes2.disarm_status_link_switch)
        disarmLinkageSwitch?.setOnClickListener { onDisarmSwitchClick(it) }
    }

    private fun initTitle() {
        titleBar!!.let {
            it.initView(
                DrawableRes2.mobile_common_title_back,
                StringRes.common_save,
                0
            )
            it.setTitleTextCenter(getString(StringRes.protect_link_warning))
            it.setOnTitleClickListener { v ->
                onTitleClick(v)
            }
        }
    }
    /**
     * Turning the bell off hides the disarm row but keeps that switch's state, so the state is
     * still sent on save.
     */
    private fun onAlarmBellSwitchClick(view: View) {
        alarmBellSwitch?.let {
            it.isSelected = !it.isSelected
        }
        updateDisarmLayoutVisibility(alarmBellSwitch!!.isSelected)
    }

    private fun onDisarmSwitchClick(view: View) {
        disarmLinkageSwitch?.let {
            it.isSelected = !it.isSelected
        }
    }

    private fun onTitleClick(v: Int) {
        when (v) {
            0 -> {
                finish()
            }
            2 -> {
                // Both values come straight from the switches' selected state, and the disarm
                // value is read even when its row is hidden.
                val alarmBellEnable = alarmBellSwitch!!.isSelected
                val isDisarmLinkageAlarmBellEnable = disarmLinkageSwitch!!.isSelected
                mPresenter.setLinkWarn(alarmBellEnable,isDisarmLinkageAlarmBellEnable)
            }
        }
    }

    /**
     * Visibility is decided in two steps: first by the bell state, then forced to GONE when the
     * device lacks support. As a result, an unsupported device never shows the row, even with the
     * bell on.
     */
    override fun showLinkWarn(entity: LinkWarnBean) {
        alarmBellSwitch?.isSelected = entity.alarmBellEnable
        if (entity.alarmBellEnable){
            disarmLinkageLayout?.let {
                it.visibility = View.VISIBLE
            }
            disarmLinkageSwitch?.let {
                it.isSelected = entity.disarmLinkageAlarmBellEnable
            }
        }else{
            disarmLinkageLayout?.let {
                it.visibility = View.GONE
            }
        }
        if (!disarmLinkageSupported!!){
            disarmLinkageLayout?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * A null caps or a null flag throws at the !!, while a false flag hides the row at once.
     */
    override fun showDeviceCaps(caps: DeviceCaps?) {
        val supported = caps?.supDisarmLinkageAlarmBellEnable
        if (supported!!){
            disarmLinkageSupported = true
        }else{
            disarmLinkageSupported = false
            disarmLinkageLayout?.let {
                it.visibility = View.GONE
            }
        }
    }

    override fun onLinkWarnSaved() {
        finish()
    }


    /**
     * User toggles follow the same two-step visibility rule as showLinkWarn.
     */
    private fun updateDisarmLayoutVisibility(visible: Boolean) {
        disarmLinkageLayout?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }

        if (!disarmLinkageSupported!!){
            disarmLinkageLayout?.let {
                it.visibility = View.GONE
            }
        }
    }

}
