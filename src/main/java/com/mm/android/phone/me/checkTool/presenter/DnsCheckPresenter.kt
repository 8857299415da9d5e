/*
 * Runs a DNS check for a domain, optionally against a supplied IP, and reports success or failure
 * to a view held by reference. Each check is launched on a main-thread coroutine scope, which
 * switches to the IO dispatcher for the model work. The progress dialog is shown before that work
 * and hidden after it. attachView reads the first DNS server of the active network's type and
 * shows it on the view. isValidIp validates dotted IPv4 text with a precompiled pattern.
 */
package com.mm.android.phone.me.checkTool.presenter

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mvp.BasePresenter
import com.mm.android.mobilecommon.utils.LogUtil
import app.model.DnsCheckModel
import contract.DnsCheckPresenterContract
import contract.DnsCheckView
import app.model.DnsCheckModelImpl
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DnsCheckPresenter<T : DnsCheckView, M : DnsCheckModel>(view: T) : BasePresenter<T>(view), DnsCheckPresenterContract {
    private val ipRegex = "^(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}\$"
    private val ipPattern = Pattern.compile(ipRegex)
    private val model: M = DnsCheckModelImpl() as M
    val checkModule: M
        get() = model
    /**
     * The scope has its own Job, and the code runs on Dispatchers.Main, so view calls in checkDns
     * happen on the main thread.
     */
    private var scope = CoroutineScope(Dispatchers.Main + Job())

    override fun checkDns(domainName: String, ip: String?) {
        scope.launch {
            mView.get()?.showProgressDialog(R.string.my_module_check_tool_dns_checking, false)
            val hostAddress = withContext(Dispatchers.IO) {
                // When an IP is given, the model checks it and the login address is reinitialised
                // before resolving; resolveDomain is told whether an IP was supplied.
                if (!TextUtils.isEmpty(ip)) {
                    checkIpAddress(ip!!)
                    LoginModule.instance().initLoginAddr()
                }
                checkModule.resolveDomain(domainName, !TextUtils.isEmpty(ip), ip)
            }
            mView.get()?.hideProgressDialog()

            LogUtil.d("V1.99.200", "p2p domain: $domainName , ip : $hostAddress")
            // An empty answer, or one that just echoes the domain back (for example "a.com"
            // resolving to "a.com"), counts as failure.
            if (TextUtils.isEmpty(hostAddress) || domainName == hostAddress) {
                (mView.get() as DnsCheckView).onDnsCheckFailed()
            } else {
                (mView.get() as DnsCheckView).onDnsCheckSuccess()
            }
        }
    }

    override fun attachView(context: Context): String? {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // Walks the networks looking for one whose type matches the active network. It shows the
        // first DNS server of the first match that has one, and then stops. The method always
        // returns null.
        for (n in cm.allNetworks) {
            val info = cm.getNetworkInfo(n)
            if (null != info && info.type == network?.type) {
                val properties = cm.getLinkProperties(n)
                val iterator = properties!!.dnsServers.iterator()
                if (iterator.hasNext()) {
                    val next = iterator.next()
                    LogUtil.d("V1.99.200", "default dns : ${next.hostAddress}")
                    (mView.get() as DnsCheckView).showDefaultDns(next.hostAddress)
                    break
                }
            }
        }
        return null
    }

    override fun isValidIp(ip: String?): Boolean {
        // Null or empty input returns false before the pattern is applied.
        if (TextUtils.isEmpty(ip)) {
            return false
        }
        return ipPattern.matcher(ip).matches()
    }

    fun checkIpAddress(ip: String): Boolean {
        return model.checkIpAddress(ip)
    }
}
