package com.mm.android.usermodule.bind

import android.os.Bundle
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.DisplayUtil

/**
 * Route /UserModule/activity/ThirdAccountBindActivity: binds a phone number or e-mail address to
 * an account signed in with Google, Facebook or LINE. Hosts the three steps in R.id.comment:
 * the account (ThirdAccountBindStep1Fragment), its code, and a password when one is needed; each
 * step adds the next on the back stack. The intent's extras become step one's arguments.
 */
class ThirdAccountBindActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_module_third_account_bind_activity)
        if (savedInstanceState == null) {
            val fragment = ThirdAccountBindStep1Fragment<ThirdAccountBindStep1Presenter2>()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Step one is the first back stack entry: back from it closes the screen.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        DisplayUtil.closeInputMethod(this)
        super.onDestroy()
    }
}
