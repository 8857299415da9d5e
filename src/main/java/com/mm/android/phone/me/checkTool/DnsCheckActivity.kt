/*
 * Checks a DNS server address against the OEM P2P server. The presenter is created in
 * initPresenter and attached in initData. Attaching makes it report a default DNS through
 * showDefaultDns, which fills the IP field. The check button validates the typed address with the
 * presenter, then passes the P2P server from OEMMoudle and that address to checkDns. The outcome
 * comes back as onDnsCheckSuccess or onDnsCheckFailed and is shown in the tip text.
 */
package com.mm.android.phone.me.checkTool

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.phone.me.checkTool.presenter.DnsCheckPresenter
import contract.DnsCheckPresenterContract
import contract.DnsCheckView
import org.jetbrains.anko.toast
import ids.ViewIds

/**
 * DNS检测页
 */
class DnsCheckActivity<T : DnsCheckPresenterContract> : BaseMvpActivity<T>(), DnsCheckView, View.OnClickListener {

    override fun initLayout() {
        setContentView(R.layout.activity_dns_check)
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initPresenter() {
        // The concrete DnsCheckPresenter is cast to the activity's type parameter T, so mPresenter
        // is this presenter whatever T is declared as.
        mPresenter = DnsCheckPresenter<DnsCheckView, app.model.DnsCheckModel>(this) as T
    }

    override fun initView() {
        val titleBack = findViewById<ImageView>(R.id.title_left_image)
        titleBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
        titleBack.setOnClickListener(this)

        findViewById<TextView>(R.id.title_center).setText(com.mm.android.mobilecommon.R.string.my_module_check_tool_operator_domain_name)
        findViewById<TextView>(com.mm.android.mobilecommon.R.id.title_right_text).visibility = View.INVISIBLE

        findViewById<RelativeLayout>(ViewIds.reset_ip_rl).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.btn_check_ll).setOnClickListener(this)
    }

    override fun showDefaultDns(dns: String) {
        findViewById<ClearPasswordEditText>(ViewIds.ip_et).setText(dns)
    }

    /**
     * Failure and success both reuse the single tip view and differ only in text and colour, so
     * the result of whichever check finished last stays on screen.
     */
    override fun onDnsCheckFailed() {
        val dnsTipTv = findViewById<TextView>(ViewIds.dns_tip_tv)
        dnsTipTv.visibility = View.VISIBLE
        dnsTipTv.setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_common_btn_delete_bg_h))
        dnsTipTv.text = resources.getString(com.mm.android.mobilecommon.R.string.my_module_check_tool_dns_fail)
    }

    override fun onDnsCheckSuccess() {
        val dnsTipTv = findViewById<TextView>(ViewIds.dns_tip_tv)
        dnsTipTv.visibility = View.VISIBLE
        dnsTipTv.setTextColor(resources.getColor(R.color.color_common_level2_text))
        dnsTipTv.text = resources.getString(R.string.emap_save_success)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> {
                onBackPressed()
            }
            // The phone's own DNS server is shown again in place of the entered one.
            R.id.reset_ip_rl -> {
                mPresenter.attachView(this)
            }
            R.id.btn_check_ll -> {
                val ip = findViewById<ClearPasswordEditText>(ViewIds.ip_et).text.toString()
                // An invalid address stops here with a toast, so checkDns only receives input the
                // presenter accepted.
                if (!mPresenter.isValidIp(ip)) {
                    toast(com.mm.android.mobilecommon.R.string.ip_not_right)
                    return
                }
                val p2pServerUrl = OEMMoudle.instance().p2pInfo.p2PServer
                mPresenter.checkDns(p2pServerUrl, ip)
            }
        }

    }

    /**
     * Pops the fragment back stack only when a fragment is visible and more than one entry is
     * stacked. With one entry or none, the whole activity finishes instead; for example, a single
     * stacked fragment closes the screen rather than being popped.
     */
    override fun onBackPressed() {
        val currentFragment = UIUtils.getVisibleFragment(this)
        val count = supportFragmentManager.backStackEntryCount
        if (currentFragment != null && count > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

}
