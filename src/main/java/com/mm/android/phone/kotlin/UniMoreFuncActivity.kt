/*
 * Shows a "more functions" screen with a title bar, a back button and two rows, each opening
 * WebViewActivity on a web guide page. onCreate inflates the layout before setUp runs, because
 * every findViewById in setUp looks up a view from that layout. Each row's click builds a new
 * Intent, puts a "URL" extra chosen by the device language and a title string resource id, and
 * hands it to goToActivity.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import talkBtn.ViewIds
import java.util.Locale

class UniMoreFuncActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.more_func_layout)

        setUp()
    }

    private fun setUp() {
        val title = findViewById<TextView>(ViewIds.title_center)
        title.setText(R.string.me_more_func)

        val titleBackBtn = findViewById<ImageView>(ViewIds.title_left_image)
        titleBackBtn.setImageResource(R.drawable.title_back_btn_s)
        // The back image only closes this screen, returning to whatever activity started it.
        titleBackBtn.setOnClickListener { finish() }

        val alexaBtn = findViewById<LinearLayout>(ViewIds.alexa)
        alexaBtn.setOnClickListener {
            val webViewIntent = Intent(this, WebViewActivity::class.java)
            // The language is read on every tap, not once at setup, so a locale change made while
            // this screen is open applies to the next tap.
            val mLanguage: String = Locale.getDefault().language
            // This compares the bare language code, so every Chinese region (for example zh-TW as
            // well as zh-CN) takes this branch.
            if (mLanguage.equals("zh")) {
                webViewIntent.putExtra(
                    "URL",
                    "https://app.cloud-service.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"
                )
            } else {
                webViewIntent.putExtra(
                    "URL",
                    "https://app.cloud-service.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"
                )
            }
            // The title goes over as a string resource id (an Int), not as resolved text.
            webViewIntent.putExtra("title_center", R.string.me_more_func_alexa)
            goToActivity(webViewIntent)
        }

        val googleHomeBtn = findViewById<LinearLayout>(ViewIds.google_home)
        googleHomeBtn.setOnClickListener {
            val webViewIntent = Intent(this, WebViewActivity::class.java)
            // Same per-tap language check as the Alexa row, here choosing the Google Home guide
            // page.
            val mLanguage: String = Locale.getDefault().language
            if (mLanguage.equals("zh")) {
                webViewIntent.putExtra(
                    "URL",
                    "https://app.cloud-service.example/Base_dmssbaseapp_viewWeb/guide_google.html"
                );
            } else {
                webViewIntent.putExtra(
                    "URL",
                    "https://app.cloud-service.example/Base_dmssbaseapp_viewWeb/guide_google.html"
                )
            }
            webViewIntent.putExtra("title_center", R.string.me_more_func_google_home)
            goToActivity(webViewIntent)
        }

    }
}
