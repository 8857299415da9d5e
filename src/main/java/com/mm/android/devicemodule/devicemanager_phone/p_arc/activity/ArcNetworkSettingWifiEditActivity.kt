/*
 * Builds the screen for editing a Wi-Fi password. The title bar's back button closes the screen,
 * and its confirm button passes the password field's text to the presenter's saveName. initData
 * hands the launching intent to a WifiConfigPresenter created in initPresenter. Text the presenter
 * sends to showError appears in the SSID view.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.view.View
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WifiConfigPresenter
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import app.contract.MessageView
import app.contract.NamePresenter2
import kotlinx.android.synthetic.main.activity_arc_network_setting_wifi_edit.*
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

/**
 * Wi-Fi editing screen: shows the SSID and hands the password, as entered, to the presenter.
 */
class ArcNetworkSettingWifiEditActivity<T : NamePresenter2>: BaseMvpActivity<T>(),
    MessageView, View.OnClickListener {

    override fun initData() {
        // The whole launching Intent goes to the presenter, which reads its own extras from it.
        mPresenter.dispatchIntentData(
            this.intent
        )
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_network_setting_wifi_edit)
    }

    override fun initPresenter() {
        // Both constructor arguments are this activity. The result is cast to T without a check.
        mPresenter = WifiConfigPresenter(
            this,
            this
        ) as T
    }

    override fun initView() {
        title_center.setText(StringRes.device_wifi_network)
        title_left_image.setBackgroundResource(DrawableRes2.title_btn_back)
        // Both title controls use this activity as their click listener, so onClick tells them
        // apart by view id.
        title_left_image.setOnClickListener(this)
        title_right_text.setText(StringRes.common_confirm)
        title_right_text.visibility = View.VISIBLE
        title_right_text.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view throws here because of the !! operator.
        val i = view!!.getId()
        if (i == IdRes2.title_left_image) {
            finish()
        } else if (i == IdRes2.title_right_text) {
            // The password is sent exactly as entered, including any leading or trailing
            // whitespace.
            val wifiPwdName: Editable = wifi_pwd.text
            mPresenter.saveName(
                wifiPwdName.toString()
            )
        }
    }

    override fun showError(message: String?) {
        // The message replaces the text of arc_ssid instead of appearing as a toast.
        arc_ssid.setText(message)
    }
}
