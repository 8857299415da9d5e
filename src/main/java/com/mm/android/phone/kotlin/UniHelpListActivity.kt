/*
 * Shows a help screen whose topic list is built once, lazily, by parsing a raw XML resource with
 * android.sax listeners, keeping entries whose id is supported, appending fixed extra topics and
 * then dropping some by OEMMoudle flags. onCreate sets the layout, then setupViews wires the
 * title-bar feedback actions and the row click, and setupList binds the list to HelpListAdapter.
 * The click handler and the adapter read the same helpItems instance, so a clicked position maps
 * straight to the topic shown in that row.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogHelper

import java.io.InputStream
import java.util.Locale

import helper.ActivityHelper
import sdk.AppContext

class UniHelpListActivity : BaseActivity() {

    private val feedbackUrlCn = "https://mobile.feedback-host.example/feedback/feedback.jsp?lang=cn"
    private val feedbackUrl = "https://mobile.feedback-host.example/feedback/feedback.jsp"

    /**
     * Kotlin lazy runs buildHelpItems on first access, normally from setupList; if it throws, the
     * next access runs it again.
     */
    private val helpItems: List<HelpListItem> by lazy { buildHelpItems() }

    private fun buildHelpItems(): List<HelpListItem> {
        val availableKeys = ActivityHelper.getSupportedHelpIds(baseContext)
        val results = mutableListOf<HelpListItem>()

        // Parse base items from XML
        val currentItem = HelpListItem()
        // Element listeners fire in document order. Each child listener writes into the single
        // shared currentItem, and the item's end listener snapshots it; fields are never reset, so
        // an item missing a tag inherits the previous item's value.
        val rootElem = RootElement("items")
        val itemElem = rootElem.getChild("item")

        itemElem.setEndElementListener {
            // A null key set from getSupportedHelpIds adds no XML items at all, so only the
            // appended topics remain.
            if (availableKeys != null) {
                // Ids "-1" to "-5" are kept without checking availableKeys; any other id must
                // appear in that set.
                val isSystemItem = currentItem.id == "-1" || currentItem.id == "-2" || currentItem.id == "-3" || currentItem.id == "-4" || currentItem.id == "-5"
                val present = isSystemItem || currentItem.id in availableKeys
                if (present) {
                    // copy() is required because currentItem is reused; adding it directly would
                    // make every entry the same object holding the last parsed values.
                    results.add(currentItem.copy())
                }
            }
        }
        // getIdentifier is given no default type, so the text must carry its type (for example
        // "string/name"); an unknown name yields 0.
        itemElem.getChild("title").setEndTextElementListener { title ->
            currentItem.titleID = resources.getIdentifier(title, null, baseContext.packageName)
        }
        itemElem.getChild("id").setEndTextElementListener { id ->
            currentItem.id = id
        }
        itemElem.getChild("htmlFile").setEndTextElementListener { file ->
            currentItem.helpFileName = file
        }

        // Any read or parse failure is rethrown unchecked and escapes the lazy initializer.
        try {
            resources.openRawResource(R.raw.help_listitems).use { stream: InputStream ->
                Xml.parse(stream, Xml.Encoding.UTF_8, rootElem.contentHandler)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        // Append conditional items
        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            // These topics are appended after the parsed ones and skip the availableKeys check; id
            // "10" is always added.
            results.add(HelpListItem("8", com.mm.android.mobilecommon.R.string.mian_menu_door, "help_Door.html"))
            results.add(HelpListItem("9", com.mm.android.mobilecommon.R.string.fun_alarm_box, "help_Alarm.html"))
        }
        results.add(HelpListItem("10", com.mm.android.mobilecommon.R.string.faq_text, "help_FAQ.html"))

        // Remove items based on OEM settings
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            // Matches are gathered first and removed afterwards, because removing from results
            // inside its own for loop would throw ConcurrentModificationException.
            val removables = mutableListOf<HelpListItem>()
            for (item in results) {
                if (item.id == "-3" || item.id == "-4") {
                    removables.add(item)
                }
            }
            results.removeAll(removables)
        }
        // This pass drops only "-3"; if the cloud-account pass already ran, it finds nothing more
        // to remove.
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            val removables = mutableListOf<HelpListItem>()
            for (item in results) {
                if (item.id == "-3") {
                    removables.add(item)
                }
            }
            results.removeAll(removables)
        }
        val removables = mutableListOf<HelpListItem>()
        for (item in results) {
            // The custom-version check runs once per item, and only "-2" is dropped.
            if (item.id == "-2" && OEMMoudle.instance().isCustomVersion()) {
                removables.add(item)
            }
        }
        results.removeAll(removables)

        return results
    }

    /**
     * Being a data class supplies copy() for the parser and value equality, which removeAll uses
     * to match entries.
     */
    data class HelpListItem(
        var id: String = "",
        var titleID: Int = 0,
        var helpFileName: String = ""
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * setContentView must run before setupViews and setupList, since both look up views in
         * this layout.
         */
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)

        setupViews()
        setupList()
    }

    private fun setupViews() {
        val centerTitle = findViewById<TextView>(talkBtn.ViewIds.title_center)
        centerTitle.setText(com.mm.android.mobilecommon.R.string.fun_help)

        val leftImg = findViewById<ImageView>(talkBtn.ViewIds.title_left_image)
        leftImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s)
        leftImg.setOnClickListener { finish() }

        val rightImg = findViewById<ImageView>(talkBtn.ViewIds.title_right_image)
        rightImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback)
        rightImg.setOnClickListener {
            val i = android.content.Intent(this@UniHelpListActivity, WebViewActivity::class.java)
            // Only the language code "zh" selects the cn feedback page; every other locale gets
            // the plain URL.
            val feedbackLang = if (Locale.getDefault().getLanguage() == "zh") feedbackUrlCn else feedbackUrl
            i.putExtra("URL", feedbackLang)
            i.putExtra("title_center", R.string.setting_feedback)
            goToActivity(i)
        }
        val rightTxt = findViewById<TextView>(talkBtn.ViewIds.title_right_text)
        // INVISIBLE hides the feedback text in custom versions but keeps its space in the title
        // bar.
        rightTxt.visibility = if (OEMMoudle.instance().isCustomVersion()) View.INVISIBLE else View.VISIBLE
        rightTxt.text = getString(R.string.setting_feedback)
        rightTxt.setOnClickListener {
            val u = if (Locale.getDefault().getLanguage() == "zh") feedbackUrlCn else feedbackUrl
            val intent2 = Intent()
            intent2.putExtra("URL", u)
            intent2.putExtra("title_center", R.string.setting_feedback)
            intent2.putExtra("isFeedBack", true)
            intent2.setClass(rightTxt.context, CommonWebViewActivity::class.java)
            // This path opens CommonWebViewActivity with isFeedBack set and request code 1, unlike
            // the image button, which opens WebViewActivity.
            startActivityForResult(intent2, 1)
        }

        val parent = findViewById<ListView>(talkBtn.ViewIds.list)
        parent.setBackgroundResource(R.color.color_common_all_page_bg)
        parent.setOnItemClickListener { _, _, i, _ ->
            LogHelper.d("blue", "i = $i", null)
            LogHelper.d("blue", "country = " + Locale.getDefault().getLanguage(), null)
            val intent = Intent(this@UniHelpListActivity, WebViewActivity::class.java)
            // The second literal comparison is always false, so the condition never holds and the
            // help_easyview asset folder is always chosen.
            fun helpFolder(s: String) = if (!"EasyViewerLite".equals("EasyViewerPlus") && !"EasyViewerPlus".equals("EasyViewerPlus") && AppContext.getPreferenceProvider().isEasyViewerBuild().not()) {
                "file:///android_asset/help/html-$s/"
            } else {
                "file:///android_asset/help_easyview/html-$s/"
            }
            val folder = when (Locale.getDefault().getLanguage()) {
                "zh" -> helpFolder("zh")
                "fr" -> helpFolder("fr")
                "it" -> helpFolder("it")
                "de" -> helpFolder("de")
                "es" -> helpFolder("sp")
                "pl" -> helpFolder("pl")
                "nl" -> helpFolder("du")
                "bg" -> helpFolder("bg")
                "ja" -> helpFolder("ja")
                "vi" -> helpFolder("vi")
                "hu" -> helpFolder("hu")
                else -> helpFolder("en")
            }
            // i is the row position and indexes helpItems directly, which holds because the
            // adapter shows that same list in the same order.
            intent.putExtra("URL", folder + helpItems[i].helpFileName)
            intent.putExtra("title_center", helpItems[i].titleID)
            goToActivity(intent)
        }
    }

    private fun setupList() {
        val parent = findViewById<ListView>(talkBtn.ViewIds.list)
        val adapter = HelpListAdapter(helpItems, layoutInflater)
        parent.adapter = adapter
    }

    class HelpListAdapter(private val mData: List<HelpListItem>, private val mInflater: LayoutInflater) : BaseAdapter() {
        override fun getCount(): Int = mData.size

        override fun getItem(position: Int): Any = mData[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Every call inflates a fresh row and ignores convertView. It inflates without a parent,
         * so layout parameters on the XML root are not applied.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val layout = mInflater.inflate(R.layout.device_item, null)
            val idTxt = layout.findViewById<TextView>(R.id.device_item_id)
            val descTxt = layout.findViewById<TextView>(R.id.device_item_desc)
            val ico = layout.findViewById<ImageView>(R.id.device_icon)
            val arrow = layout.findViewById<ImageView>(R.id.device_arrow)
            val line = layout.findViewById<View>(com.mm.android.mobilecommon.R.id.line)
            layout.setBackgroundResource(R.color.color_common_all_page_bg)
            arrow.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_next_n)
            line.visibility = View.VISIBLE
            val current = mData[position]
            // The row shows the raw id string next to the title, and the icon is hidden.
            idTxt.text = current.id
            // setText with a resource id needs a real string id; a titleID of 0 left by a failed
            // lookup has no matching resource.
            descTxt.setText(current.titleID)
            ico.visibility = View.GONE
            arrow.visibility = View.VISIBLE
            return layout
        }
    }
}
