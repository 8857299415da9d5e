/*
 * Shows a help center with a title bar (back and feedback actions), a search header and a list of
 * help topics. onCreate runs initView, bindEvent and initData in that order: initView sets up the
 * title, bindEvent creates the adapter and wires the clicks, and initData fills the topic list and
 * hands it to that adapter. Each topic pairs a fixed type key with localized text. Tapping a topic
 * opens WebViewActivity with that topic's text and type, and the feedback action opens
 * FeedbackActivity with a language-dependent page.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.helper.HelperBean
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.adapter.HelperAdapter
import com.mm.android.phone.help.FeedbackActivity
import com.mm.android.phone.help.NewHelperSearchActivity
import talkBtn.ViewIds
import java.util.Locale

class UniNewHelperActivity : BaseActivity() {

    /**
     * Filled only by initData, whose add calls append, so each call adds another full set of 13
     * topics.
     */
    private val helperList: ArrayList<HelperBean> = ArrayList()

    /**
     * Stays null until bindEvent runs, so any earlier helperAdapter!! use throws
     * NullPointerException.
     */
    private var helperAdapter: HelperAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_uni_new_helper)
        initView()
        bindEvent()
        // Must come after bindEvent, because initData passes the list to helperAdapter!!.
        initData()
    }

    companion object {
    }

    private fun updateTitleState(myEvents: Boolean) {
        // Applies the same flag to both the enabled and the selected state of title element 2,
        // which the click listener below handles as the feedback button.
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).setTitleEnabled(myEvents, 2)
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).setTitleSelected(myEvents, 2)
    }

    private fun bindEvent() {
        findViewById<RecyclerView>(ViewIds.rv_help).layoutManager = LinearLayoutManager(this)
        helperAdapter = HelperAdapter(com.mm.android.direct.EasyViewerPro.R.layout.adapter_helper_item)
        findViewById<RecyclerView>(ViewIds.rv_help).adapter = helperAdapter
        // The position is turned into a topic through getData each time, so the click always
        // reflects the adapter's current data.
        helperAdapter!!.setOnItemClickListener { view, position ->
            val webViewIntent = Intent(this, WebViewActivity::class.java)
            // Only the user-manual topic gets a "URL" extra. Others, such as "help_FAQ", send just
            // the title and type extras.
            if ("help_user_manual" == helperAdapter!!.getData(position).helpType) {
                webViewIntent.putExtra(
                    "URL",
                    "https://webview.vendor-docs.example/help/DMSS-App-User-Manual.pdf"
                )
            }
            webViewIntent.putExtra(
                "webHelpDocumentTitle",
                helperAdapter!!.getData(position).helpText
            )
            webViewIntent.putExtra(
                "webHelpDocumentType",
                helperAdapter!!.getData(position).helpType
            )
            goToActivity(webViewIntent)
        }

        findViewById<LinearLayout>(ViewIds.ll_search_head).setOnClickListener {
            // The search header opens NewHelperSearchActivity without any extras.
            goToActivity(NewHelperSearchActivity::class.java)
        }
    }

    private fun initData() {
        // The order of the adds is the order shown in the list. Type keys are fixed strings, and
        // the display text comes from string resources in the current locale.
        helperList.add(HelperBean("help_Home", getString(R.string.bottom_bar_index)))
        helperList.add(
            HelperBean(
                "help_AccountManagement",
                getString(R.string.user_account_manager)
            )
        )
        helperList.add(HelperBean("help_Preview", getString(R.string.fun_preview)))
        helperList.add(HelperBean("help_Playback", getString(R.string.fun_playback)))
        helperList.add(HelperBean("help_Device", getString(R.string.fun_dev_manage)))
        helperList.add(HelperBean("help_Message", getString(R.string.bottom_bar_message)))
        helperList.add(HelperBean("help_Alarm", getString(R.string.fun_alarm_box)))
        helperList.add(HelperBean("help_Door", getString(R.string.fun_help_door)))
        helperList.add(HelperBean("help_Access", getString(R.string.default_page_tip_access)))
        helperList.add(HelperBean("help_Favorites", getString(R.string.fun_favorite)))
        helperList.add(HelperBean("help_Files", getString(R.string.fun_local_files)))
        helperList.add(HelperBean("help_FAQ", getString(R.string.faq_text)))
        helperList.add(HelperBean("help_user_manual", getString(R.string.my_module_user_manual)))

        // Hands the finished 13-entry list to the adapter in a single call.
        helperAdapter!!.refreshDatas(helperList)
    }

    private fun initTitle() {
        // Passes a back icon, the feedback string and the help string to the title view.
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).initView(
            R.drawable.mobile_common_title_back,
            com.mm.android.direct.EasyViewerPro.R.string.setting_feedback,
            R.string.fun_help
        )
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).setVisibleBottom(View.VISIBLE)
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).setVisibleRight(View.GONE)
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title)
            .setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Called with true, so the feedback element starts enabled and selected.
        updateTitleState(true)
        // 0: back button, 2: feedback button
        findViewById<CommonTitle>(ViewIds.ct_uni_new_helper_title).setOnTitleClickListener { id ->
            when (id) {
                // Title element 0 closes the screen. Any id other than 0 or 2 is ignored.
                0 -> {
                    finish()
                }
                2 -> {
                    openFeedback()
                }

            }
        }
    }

    private fun initView() {
        initTitle()
    }

    /**
     * 跳转到反馈界面
     */
    private fun openFeedback() {
        val intent = Intent(this, FeedbackActivity::class.java)
        // For "zh" the feedback page gets a lang=cn query. Every other language gets the page
        // without a query.
        val lang = if (Locale.getDefault().language == "zh") {
            "https://mobile.cloud-service.example/feedback/feedback.jsp?lang=cn"
        } else {
            "https://mobile.cloud-service.example/feedback/feedback.jsp"
        }
        intent.putExtra("URL", lang)
        // As on the more-functions screen, the title is passed as a string resource id rather than
        // text.
        intent.putExtra("title_center", com.mm.android.direct.EasyViewerPro.R.string.setting_feedback)
        goToActivity(intent)
    }
}
