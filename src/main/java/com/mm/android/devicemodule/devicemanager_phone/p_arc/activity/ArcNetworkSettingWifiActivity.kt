/*
 * Sets up a Wi-Fi network screen with a back button, a title and a refresh icon, and the refresh
 * clicks are routed to this activity's onClick. A WifiListPresenter is created and cast to the
 * generic presenter type. On data setup it first receives the launching intent and then runs
 * applyFillLight, in that order.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.contract.BaseMarkerView
import app.contract.FillLightPresenter
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes2
import res.StringRes2
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WifiListPresenter
import com.mm.android.mobilecommon.mvp.BaseMvpActivity

class ArcNetworkSettingWifiActivity<T : FillLightPresenter> : BaseMvpActivity<T>(), BaseMarkerView, View.OnClickListener {
    override fun initView() {
        findViewById<TextView>(IdRes2.title_center).setText(StringRes2.device_wifi_network)
        findViewById<ImageView>(IdRes2.title_left_image).run {
            setBackgroundResource(DrawableRes2.title_btn_back)
            setOnClickListener {
                // The back image closes the screen directly rather than going through the
                // presenter.
                finish()
            }
        }
        findViewById<ImageView>(IdRes2.refresh_wifi) .setOnClickListener(this)
    }

    override fun initLayout() {
        setContentView(LayoutRes2.activity_arc_network_setting_wifi)
    }

    override fun initPresenter() {
        // The unchecked cast makes WifiListPresenter serve as the generic presenter type T.
        mPresenter = WifiListPresenter(this, this) as T
    }

    override fun initData() {
        // The intent is handed over before applyFillLight runs, so the presenter has the launch
        // data when that call starts.
        mPresenter.dispatchIntentData(intent)
        mPresenter.applyFillLight()
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
        }
    }
}
