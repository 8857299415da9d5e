/*
 * Shows the about screen: app version, a logo, legal and privacy rows, an optional
 * platform-upgrade row and a hidden debug panel. onCreate reads the needShowUpgrade extra and then
 * calls initViews, which fills every text and wires every row. Most rows open a web view or
 * another activity. The upgrade row is started with request code 10001, so onActivityResult can
 * re-check whether that row should still show. Taps on the logo are counted in mCount and, outside
 * the online environment, reveal the debug panel. initDebugPanel's switch stores the debug-mode
 * flag in preferences.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.UIUtils
import ids.ViewIds
import sdk.AppContext
import util.CountryUtil
import java.util.Locale

class UniAboutActivity : BaseActivity() {
    /**
     * Counts logo taps. It is reset to 0 when it reaches 5 or when the debug panel is already
     * showing.
     */
    private var mCount = 0
    /**
     * Gates only the first display of the upgrade row. onActivityResult does not check it.
     */
    private var needShowUpgradeLayout = false
    private var countryCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
        // Defaults to false when the launching intent carries no such extra.
        needShowUpgradeLayout = intent.getBooleanExtra("needShowUpgrade", false)
        initViews()
    }

    private fun initViews() {
        (this.findViewById<View>(ViewIds.title_center) as TextView).text = this.getString(com.mm.android.mobilecommon.R.string.help_title_about)
        val backBtn = this.findViewById<View>(ViewIds.title_left_image) as ImageView
        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@UniAboutActivity.finish()
            }
        })
        backBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
        val declare = this.findViewById<View>(ViewIds.declare) as RelativeLayout
        declare.setOnClickListener { openHelpDeclare() }
        val adView = this.findViewById<View>(ViewIds.user_experience) as RelativeLayout
        // Hidden, so its click listener cannot fire while it stays GONE.
        adView.visibility = View.GONE
        adView.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                openUserExperience()
            }
        })

        val guideLayout = this.findViewById<View>(ViewIds.user_protect_guide) as RelativeLayout
        guideLayout.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                openUserProtectGuide()
            }
        })
        val version = this.findViewById<View>(ViewIds.version) as TextView
        val info = this.packageManager.getPackageInfo(this.packageName, 0)
        val shareFile = this.getSharedPreferences("dss_config", Context.MODE_PRIVATE)
        val openLog = shareFile.getBoolean("openLog", false)
        // With the openLog flag set, a "V" goes before the version name. For example, "5.1" shows
        // as label + "V5.1" instead of label + "5.1".
        version.text = if (openLog) this.getString(com.mm.android.mobilecommon.R.string.help_version_code) + "V" + info.versionName else this.getString(com.mm.android.mobilecommon.R.string.help_version_code) + info.versionName
        val log_enter = this.findViewById<View>(ViewIds.log_enter) as ImageView
        var iconRes: Int = 0
        // Each test compares two fixed string literals, so which icon is used is settled when the
        // code is compiled, not at runtime.
        iconRes = if ("EasyViewerPlus" == "Lite")
            com.mm.android.mobilecommon.R.drawable.about_icon_base_lite
        else
            if ("EasyViewerPlus" == "Plus")
                com.mm.android.mobilecommon.R.drawable.about_icon_base_plus
            else
                if ("EasyViewerPlus" == "Pad")
                    com.mm.android.mobilecommon.R.drawable.about_icon_hd
                else
                    if ("EasyViewerPlus" == "EasyViewerLite")
                        com.mm.android.mobilecommon.R.drawable.about_icon_oversea_lite
                    else
                        if ("EasyViewerPlus" == "EasyViewerPlus")
                            com.mm.android.mobilecommon.R.drawable.about_icon_oversea_plus
                        else
                            if ("EasyViewerPlus" == "DMSS")
                                com.mm.android.mobilecommon.R.drawable.about_icon_base_plus
                            else
                                com.mm.android.mobilecommon.R.drawable.about_icon_base_plus
        log_enter.setBackgroundResource(iconRes)
        // Taps are counted only when the online environment is not active. Otherwise the logo does
        // nothing.
        log_enter.setOnClickListener {
            if (!AppContext.getPreferenceProvider().isDcloudOnline()) {
                showDebugInfirmation()
            }
        }
        val funView = this.findViewById<View>(ViewIds.new_fun_introduction) as RelativeLayout
        funView.visibility = View.GONE
        // This must run after setContentView, because it looks up the debug container and switch
        // by id.
        initDebugPanel()
        val buildDate = this.findViewById<View>(ViewIds.build_date) as TextView
        val sb = StringBuilder()
        sb.append(getString(com.mm.android.mobilecommon.R.string.about_build_date)).append(" ")
                .append("2024.09.21")
        buildDate.text = sb.toString()
        findViewById<View>(ViewIds.registration_agreement).setOnClickListener {
            AppContext.getAccountProvider().goUserPolicy(this@UniAboutActivity)
        }
        findViewById<View>(ViewIds.ccpa_privacy_notice).setOnClickListener {
            AppContext.getAccountProvider().goCCPAPrivacyNotice(this@UniAboutActivity)
        }
        val openSourceLayout = this.findViewById<View>(ViewIds.rl_open_source_info) as RelativeLayout
        openSourceLayout.setOnClickListener { openOpenSourceInfo(this)}
        countryCode = CountryUtil.getCountry(this)
        // Only the country codes "CA" and "US" get the terms-and-conditions wording. Every other
        // country, including an empty code, gets the service-policy text.
        if (countryCode == "CA" || countryCode == "US") {
            findViewById<TextView>(ViewIds.registration_agreement_text).setText(com.mm.android.mobilecommon.R.string.terms_Conditions)
        } else {
            findViewById<TextView>(ViewIds.registration_agreement_text).setText(com.mm.android.mobilecommon.R.string.user_register_service_policy)
        }

        // The divider line is hidden together with the row so no stray separator remains.
        if ("EasyViewerPlus" == "Lite"
                || "EasyViewerPlus" == "EasyViewerLite"
                || AppContext.getPreferenceProvider().isRegistrationAgreementHidden()) {
            findViewById<View>(ViewIds.registration_agreement).setVisibility(View.GONE)
            findViewById<View>(ViewIds.registration_agreement_line).setVisibility(View.GONE)
        }
        // All four conditions must hold, including platform type 100 and non-empty upgrade info.
        // Failing any one keeps the row and its divider at their layout defaults.
        if (needShowUpgradeLayout && AppContext.getPreferenceProvider().isPlatformUpgradeEnabled() && AppContext.getAppProvider().getPlatformType() == 100 && !TextUtils.isEmpty(AppContext.getDeviceService().getPlatformUpgradeInfo())) {
            val upgraderItem = findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info)
            upgraderItem.setVisibility(View.VISIBLE)
            findViewById<View>(ViewIds.open_source_info_splite).setVisibility(View.VISIBLE)
            upgraderItem.setOnClickListener{
                openUpgradePlatform()
            }
        }
        findViewById<View>(ViewIds.rl_person_info_view).setOnClickListener {
            openPersonInfoCollect()
        }
        findViewById<View>(ViewIds.rl_third_part_info_view).setOnClickListener {
            openThirdPartInfoCollect()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the upgrade screen started with request code 10001
        // triggers the re-check.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {

            // These are the same checks as in initViews minus the intent flag. The row is hidden
            // again if, for example, the upgrade info became empty during the upgrade.
            if (AppContext.getPreferenceProvider().isPlatformUpgradeEnabled() && AppContext.getAppProvider().getPlatformType() == 100 && !TextUtils.isEmpty(AppContext.getDeviceService().getPlatformUpgradeInfo())) {
                findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info).setVisibility(View.VISIBLE)
                findViewById<View>(ViewIds.open_source_info_splite).setVisibility(View.VISIBLE)
            } else {
                findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info).setVisibility(View.GONE)
                findViewById<View>(ViewIds.open_source_info_splite).setVisibility(View.GONE)
            }
        }
    }

    /**
     * context is used only to build the intent. The activity is always started and animated from
     * this activity.
     */
    fun openOpenSourceInfo(context: Context) {
        val intent = Intent()
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.open_source_info)
        intent.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        intent.setClass(context, WebViewActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    private fun openUpgradePlatform() {
        val openPlatformUJ = Intent(this, UniUpgradePlatformActivity::class.java)
        startActivityForResult(openPlatformUJ, 10001)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    private fun openPersonInfoCollect() {
        // Opens a remote document in the shared web view, with a localized title.
        AppContext.getNavigationProvider().openWebView(this,
                "https://webview.example/test/DMSS%E4%B8%AA%E4%BA%BA%E6%94%B6%E9%9B%86%E6%B8%85%E5%8D%95.pdf",
                this.getString(com.mm.android.mobilecommon.R.string.me_person_info_collect))
    }

    private fun openThirdPartInfoCollect() {
        AppContext.getNavigationProvider().openWebView(this,
                "https://webview.example/test/DMSS%E7%AC%AC%E4%B8%89%E6%96%B9%E4%BF%A1%E6%81%AF%E5%85%B1%E4%BA%AB%E6%B8%85%E5%8D%95.pdf",
                this.getString(com.mm.android.mobilecommon.R.string.me_third_part_info_collect))
    }

    private fun openHelpDeclare() {
        val intent = Intent(this, WebViewActivity::class.java)
        // A Chinese default locale ("zh") loads the html-zh page. Every other language, e.g. "fr",
        // loads the html-en page.
        intent.putExtra("URL", if (Locale.getDefault().getLanguage() == "zh") "file:///android_asset/help/html-zh/" + "help_declare.html" else "file:///android_asset/help/html-en/" + "help_declare.html")
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.help_declare)
        goToActivity(intent)
    }

    private fun openUserExperience() {
        val userExperience = Intent(this, UniUserExperienceActivity::class.java)
        startActivity(userExperience)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    private fun openUserProtectGuide() {
        val intent = Intent(this, WebViewActivity::class.java)
        // Same language rule as openHelpDeclare: "zh" picks the CN guideline file and any other
        // language picks the default one.
        intent.putExtra("URL", "file:///android_asset/declare/" + if (Locale.getDefault().getLanguage() == "zh") "Data_Protection_Guideline_CN.html" else "Data_Protection_Guideline.html")
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.user_protect_guide)
        goToActivity(intent)
    }


    // Five taps on the logo reveal the debug panel with environment details
    private fun showDebugInfirmation() {
        // Once the panel is visible, further taps just reset the count, so the version text is not
        // extended twice.
        if ((findViewById<View>(ViewIds.debug_container) as LinearLayout).isShown) {
            mCount = 0
            return
        }
        mCount++
        if (mCount >= 5) {
            mCount = 0
            val version = findViewById<View>(ViewIds.version) as TextView
            val info = packageManager.getPackageInfo(packageName, 0)
            var versionInfo = ""
            // Platform type 100 selects the first suffix; any other type selects the second.
            versionInfo = if (AppContext.getAppProvider().getPlatformType() == 100) {
                "lechange"
            } else {
                "DCloud"
            }

            val shareFile = getSharedPreferences("dss_config", Context.MODE_PRIVATE)
            val openLog = shareFile.getBoolean("openLog", false)
            version.text = if (openLog) this.getString(com.mm.android.mobilecommon.R.string.help_version_code) + "V" + info.versionName + versionInfo else this.getString(com.mm.android.mobilecommon.R.string.help_version_code) + info.versionName + versionInfo

            val environment = findViewById<View>(ViewIds.dcloud_environment_value) as TextView
            environment.visibility = View.VISIBLE
            // When not online, the first true flag in the order test, dev, E2E picks the label,
            // and the online label is the fallback. For example, test false and dev true yields
            // the dev label.
            var envValue = if (!AppContext.getPreferenceProvider().isDcloudOnline()) if (AppContext.getPreferenceProvider().isDcloudTest()) "DCloudTest" else if (AppContext.getPreferenceProvider().isDcloudDev()) "DCloudDev" else if (AppContext.getPreferenceProvider().isDcloudE2E()) "DCloudE2E" else "DCloudOnline" else "DCloudOnline"

            // The P2P part is always appended. For example, dev with P2P not online gives the dev
            // label followed by "&&P2P-Test".
            envValue += if (AppContext.getPreferenceProvider().isP2POnline()) "&&P2P-Online" else "&&P2P-Test"

            environment.text = envValue
            val label = findViewById<View>(ViewIds.debug_container) as LinearLayout
            label.visibility = View.VISIBLE
        }
    }

    /**
     * The panel starts visible only when debug mode is already stored as on.
     */
    fun initDebugPanel() {
        var debugMode = AppContext.getPreferenceProvider().isDebugMode()
        val debugContainer: LinearLayout = findViewById<LinearLayout>(ViewIds.debug_container)
        debugContainer.setVisibility(if (debugMode) View.VISIBLE else View.GONE)

        val debugSwitch: ImageView = findViewById<ImageView>(ViewIds.debug_switch)
        debugSwitch.setBackgroundResource(if (debugMode) com.mm.android.mobilecommon.R.drawable.common_body_switchon_n else com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n)
        debugSwitch.setOnClickListener {
            // Taps within 500 ms of the previous one are ignored, so a double tap cannot flip the
            // flag twice.
            if (UIUtils.isFastDoubleClick(500)) {
                return@setOnClickListener
            }

            // The new value is the inverse of the stored flag, not of the local variable, so the
            // switch follows what is persisted.
            debugMode = !(AppContext.getPreferenceProvider().isDebugMode())
            AppContext.getPreferenceProvider().setDebugMode(debugMode)
            debugSwitch.setBackgroundResource(if (debugMode) com.mm.android.mobilecommon.R.drawable.common_body_switchon_n else com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n)

            // Turning debug mode on does not change the panel's visibility; only turning it off
            // hides the container.
            if (!debugMode)
                debugContainer.setVisibility(View.GONE)
        }
    }
}
