/*
 * Shows privacy settings: a title with a back button, a toggle for a user improvement plan, a
 * privacy policy entry and a shortcut to this app's system settings page. All the wiring is done
 * in initView, which calls initTitle and loadBuriedPoints and then labels the policy item;
 * bindEvent and initData have empty bodies. The toggle's selected state mirrors a flag stored
 * through SharePreferenceEngine, and the policy entry either shows a bundled HTML page or hands
 * off to the account provider.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.SharePreferenceEngine
import com.mm.android.mobilecommon.widget.CommonItemView
import sdk.AppContext
import talkBtn.ViewIds

class UniPrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_uni_privacy)
        initView()
        bindEvent()
        initData()
    }

    private fun bindEvent() {

    }

    private fun initData() {

    }

    private fun initTitle() {
        findViewById<TextView>(ViewIds.title_center).setText(resources.getText(com.mm.android.mobilecommon.R.string.set_list_privacy))
        findViewById<ImageView>(ViewIds.title_left_image).setOnClickListener {
            finish()
        }

        // The toggle starts from the stored flag, so the screen shows the choice made earlier.
        findViewById<ImageView>(ViewIds.iv_user_improvement_plan).isSelected =
            SharePreferenceEngine.getPrivacyStatus(this)
        findViewById<ImageView>(ViewIds.iv_user_improvement_plan).setOnClickListener {
            // Flips the view first, then saves the value read back from it, which keeps view and
            // preference equal. Example: stored false shows as unselected, and one tap selects it
            // and saves true.
            findViewById<ImageView>(ViewIds.iv_user_improvement_plan).isSelected =
                !findViewById<ImageView>(ViewIds.iv_user_improvement_plan).isSelected
            SharePreferenceEngine.setPrivacyStatus(
                this,
                findViewById<ImageView>(ViewIds.iv_user_improvement_plan).isSelected
            )
        }

        findViewById<CommonItemView>(ViewIds.privacy_policy).setOnClickListener {
            // If either policy flag is on, a bundled asset page is opened. Otherwise the account
            // provider shows the policy.
            if (AppContext.getPreferenceProvider().isLocalPolicyEnabled() || AppContext.getPreferenceProvider().isAssetPolicyEnabled()) {
                var language = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html"
                // This is an exact match on "zh_CN", so other Chinese variants get the default
                // asset.
                if (AppContext.getAppProvider().getCurrentLanguage() == "zh_CN") {
                    language = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html"
                }
                AppContext.getNavigationProvider().openWebPage(this, language, R.string.user_register_privacy_policy)
            } else {
                AppContext.getAccountProvider().goPrivacyPolicy(this)
            }
        }
        findViewById<CommonItemView>(ViewIds.system_permission_setting).setOnClickListener {
            val localIntent = Intent()
            try {
                // This is the string value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS. With a
                // package URI carrying this app's name, it opens this app's details page.
                localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                localIntent.data = Uri.fromParts("package", this.packageName, null)
                // Any exception from launching is caught and ignored, so if nothing handles the
                // intent the tap simply does nothing.
                startActivity(localIntent)
            } catch (localActivityNotFoundException: Exception) {
            }
        }
    }

    private fun initView() {
        initTitle()
        loadBuriedPoints()
        // Wraps the policy title in corner brackets before showing it.
        findViewById<CommonItemView>(ViewIds.privacy_policy).showTitle("《" + resources.getString(R.string.user_register_privacy_policy) + "》")
    }


    private fun loadBuriedPoints() {
        val buriedPoints =
            resources.getStringArray(R.array.caps_buried_point).copyOf().asList() // 转成集合，方便操作
    }

}
