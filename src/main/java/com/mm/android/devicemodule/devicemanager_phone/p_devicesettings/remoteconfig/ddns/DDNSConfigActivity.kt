/*
 * Lets the user view and edit one of several DDNS entries passed in by the launching intent, then
 * sends the edited values to DDNSConfigViewModel to be saved. onCreate attaches the LiveData
 * observers, then sets up the views, then loads the intent extras and fills the form for the entry
 * at currentIndex. Choosing an entry in the bottom picker changes currentIndex and refills the
 * form. Edited values are never copied into fields: isConfigChanged and saveConfig both read
 * whatever the widgets hold at that moment, so the form is the only working copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ddns

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig
import com.mm.android.mobilecommon.ext.BottomDialogItemClickListener
import com.mm.android.mobilecommon.ext.showBottomDialog
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.viewmodel.DDNSConfigViewModel
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonItemView

import java.util.regex.Pattern

/**
 * 功能简述 DDNS配置
 */
class DDNSConfigActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate before observers or click handlers can reach it.
     */
    private lateinit var viewModel: DDNSConfigViewModel

    /**
     * Device the settings belong to, read from the intent. It is passed as-is to the save call and
     * picks which save event is reported; it is null if the extra is absent.
     */
    private var device: Device? = null
    /**
     * Entries from the intent. When this is null, showConfig, isConfigChanged and the picker all
     * do nothing, and isConfigChanged returns false.
     */
    private var ddnsConfigs: ArrayList<DDNSConfig>? = null
    /**
     * Index into ddnsConfigs of the entry on screen. It starts at 0, so the first entry shows on
     * open, and only a picker selection changes it.
     */
    private var currentIndex: Int = 0

    /**
     * Lookup memo keyed by view id, filled lazily by findCachedView.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
    /**
     * Looks a view up once and caches it. A miss is not cached, so a later call tries again. The
     * cast to T is unchecked, so a wrong type fails only where the caller uses the view.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = this.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_ddns_config)
        viewModel = ViewModelProvider(this).get(DDNSConfigViewModel::class.java)
        // Observers are attached before any save can start. initView runs before initData so the
        // text filters are already attached when showConfig writes stored values into the fields.
        observeViewModel()
        initView()
        initData()
    }

    private fun initData() {
        // A missing extra yields null, and the form keeps its layout defaults.
        device = intent.getSerializableExtra("device") as Device?
        ddnsConfigs = intent.getSerializableExtra("ddns_info") as ArrayList<DDNSConfig>?
        showConfig(currentIndex)
    }

    private fun initView() {
        findCachedView<TextView>(IdRes2.title_center)!!.text =
            resources.getString(StringRes.remote_net_setting_third_ddns)
        // The back image and the save text both go to onClick, which dispatches on view id.
        findCachedView<ImageView>(IdRes2.title_left_image)!!.let {
            it.setBackgroundResource(DrawableRes2.title_manage_back_btn)
            it.setOnClickListener(this)
        }
        findCachedView<ImageView>(IdRes2.title_right_image)!!.visibility = View.INVISIBLE
        findCachedView<TextView>(IdRes2.title_right_text)!!.let {
            it.text = it.resources.getString(StringRes.common_save)
            it.visibility = View.VISIBLE
            it.setOnClickListener(this)
        }

        findCachedView<CommonItemView>(IdRes2.item_view_type)!!.setOnClickListener(this)
        findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!.setOnCommonItemClickListener(object :
            CommonItemView.OnCommonItemClickListener {
            // The switch does not toggle itself here; the listener redraws it with the inverted
            // state, so switchOpen later reflects the user's taps.
            override fun onSwitchClick(currentSwitchOpen: Boolean) {
                findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!.showSwitch(true, !currentSwitchOpen)
            }
        })
        findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_pwd)!!.setNeedEye(true)

        //输入框规则配置
        val etDdnsKeepTime = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)
        // Even with a number keyboard, the keep-time field is still checked in afterChanged below.
        etDdnsKeepTime!!.inputType = InputType.TYPE_CLASS_NUMBER// 设置键盘类型
        etDdnsKeepTime.setTextChangeListener(textChangeListener)
        findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.setTextChangeListener(
            textChangeListener
        )
    }

    // 输入框监听
    private val textChangeListener: ClearPasswordEditText.ITextChangeListener =
        object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(v: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            // Calling setText inside this callback fires it again for the same field. The second
            // pass finds nothing to change, so the loop stops.
            override fun afterChanged(v: EditText, s: Editable) {
                when (v.id) {
                    IdRes2.et_ddns_domain -> {
                        val value: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.text.toString()
                        // Removes every character other than ASCII letters, digits, dot and
                        // hyphen, then trims. For example, "my host_1.com" becomes "myhost1.com",
                        // and the cursor moves to the end.
                        val m = Pattern.compile("[^a-zA-Z0-9.-]").matcher(value)
                        val trim = m.replaceAll("").trim()
                        if (value != trim) {
                            findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.setText(trim)
                            findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!
                                .setSelection(trim.length)
                        }
                    }
                    IdRes2.et_ddns_keep_time -> {
                        // Empty text counts as 0 and is left alone.
                        val value: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.text.toString().trim()
                        try {
                            var intValue = 0
                            if (!TextUtils.isEmpty(value)) {
                                intValue = value.toInt()
                            }
                            // Caps the value at 2880 by dropping the last character. Each setText
                            // re-enters this branch, so pasting "99999" goes to "9999" and then
                            // "999".
                            if (intValue > 2880) {
                                val substring = value.substring(0, value.length - 1)
                                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.setText(substring)
                                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.setSelection(substring.length)
                            }
                        } catch (e: Exception) {
                            val substring = value.substring(0, value.length - 1)
                            findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.setText(substring)
                            findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.setSelection(substring.length)
                        }
                    }
                }
            }
        }

    // 判断配置是否改变
    private fun isConfigChanged(): Boolean {
        // Compares the trimmed field text with the entry at currentIndex. Keep time is compared as
        // a string, so "030" against 30 counts as changed. Type and address are not compared.
        var isChanged = false
        val domain: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.text.toString().trim()
        val username: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_username)!!.text.toString().trim()
        val password: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_pwd)!!.text.toString().trim()
        val keepTime: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.text.toString().trim()
        ddnsConfigs?.let {
            val ddnsConfig = it[currentIndex]
            isChanged = (domain != ddnsConfig.domain || username != ddnsConfig.username
                    || password != ddnsConfig.password || keepTime != ddnsConfig.keepTime.toString()
                    || findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!.switchOpen
                    != (ddnsConfig.enable == 1))
        }
        return isChanged
    }

    private fun saveConfig() {
        // Type is the label shown on the type item, which is the alias or the type. The result
        // comes back through saveDDNSConfigSuccessLiveData, not from this call.
        val type: String = findCachedView<CommonItemView>(IdRes2.item_view_type)!!.getRightContent().toString().trim()
        val address: String = findCachedView<TextView>(IdRes2.tv_ddns_address)!!.text.toString().trim()
        val domain: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.text.toString().trim()
        val username: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_username)!!.text.toString().trim()
        val password: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_pwd)!!.text.toString().trim()
        val keepTime: String = findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.text.toString().trim()
        val enable: Boolean = findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!.switchOpen
        // Null when ddnsConfigs is absent; otherwise the type field of the selected entry.
        val alias: String? = ddnsConfigs?.get(currentIndex)?.type
        viewModel.setDDNSConfig(device, type, address, enable, domain, username, password, keepTime, alias)
    }

    private fun showConfig(index: Int) {
        ddnsConfigs?.let {
            // An index out of range leaves every view as it was.
            if (it.isNotEmpty() && it.size > index) {
                val ddnsConfig = it[index]
                // Uses the alias when it is non-empty, otherwise the type.
                findCachedView<CommonItemView>(IdRes2.item_view_type)!!
                    .showRightContent(if (TextUtils.isEmpty(ddnsConfig.alias)) ddnsConfig.type else ddnsConfig.alias)
                findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!
                    .showTitle(if (TextUtils.isEmpty(ddnsConfig.alias)) ddnsConfig.type else ddnsConfig.alias)
                findCachedView<CommonItemView>(IdRes2.item_view_ddns_switch)!!
                    .showSwitch(true, ddnsConfig.enable == 1)
                findCachedView<TextView>(IdRes2.tv_ddns_address)!!.text = ddnsConfig.address
                // These setText calls pass through textChangeListener, so stored domain and
                // keep-time values are filtered exactly like typed input.
                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_domain)!!.setText(ddnsConfig.domain)
                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_username)!!.setText(ddnsConfig.username)
                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_pwd)!!.setText(ddnsConfig.password)
                findCachedView<ClearPasswordEditText>(IdRes2.et_ddns_keep_time)!!.setText(ddnsConfig.keepTime.toString())
            }
        }
    }

    private fun showLoadingState(show: Boolean) {
        if (show) {
            // Shows a wait message while the view model reports loading, and hides it when loading
            // ends.
            showProgressDialog(StringRes.common_msg_wait, false)
        } else {
            hideProgressDialogFragment()
        }
    }

    /**
     * Builds one label per entry in list order, so the dialog position maps straight back to an
     * index into ddnsConfigs.
     */
    private fun showConfigPicker(currentIndex: Int) {
        val items = mutableListOf<String>()
        ddnsConfigs?.let {
            for (config in it) {
                if (TextUtils.isEmpty(config.alias)) {
                    // Writes the type into alias on the shared entry, so later showConfig calls
                    // see that alias.
                    config.alias = config.type
                }
                items.add(config.alias)
            }
        }
        // With no entries, no dialog is shown.
        if (items.isEmpty()) {
            return
        }
        showBottomDialog(
            items,
            object : BottomDialogItemClickListener {
                override fun itemClick(position: Int, item: String) {
                    // A blank label, from an entry whose alias and type are both empty, is
                    // ignored.
                    if (item.isEmpty()) {
                        return
                    }
                    this@DDNSConfigActivity.currentIndex = position
                    showConfig(this@DDNSConfigActivity.currentIndex)
                }
            })
    }

    private fun observeViewModel() {
        viewModel.showLoading.observe(this@DDNSConfigActivity, Observer {
            showLoadingState(it)
        })
        viewModel.toastTip.observe(this@DDNSConfigActivity, Observer {
            // toastTip values are parsed to Int and shown as a string resource.
            showToast(it.toInt())
        })
        viewModel.saveDDNSConfigSuccessLiveData.observe(this@DDNSConfigActivity, Observer {
            // Only true closes the screen with RESULT_OK. A false value leaves it open so the user
            // can retry.
            if (it) {
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun onBackPressed() {
        // If nothing differs, the back press goes through. Save in the dialog does not finish the
        // screen directly; finish happens only when the save succeeds. Cancel discards the edits
        // and goes back.
        if (isConfigChanged()) {
            CommonAlertDialog.Builder(this@DDNSConfigActivity)
                .setCanceledOnTouchOutside(true)
                .setMessage(StringRes.device_ddns_save_change_tip)
                .setPositiveButton(
                    StringRes.common_save
                ) { dialog: CommonAlertDialog, _: Int ->
                    dialog.dismiss()
                    saveConfig()
                }
                .setNegativeButton(
                    StringRes.common_cancel
                ) { dialog: CommonAlertDialog, _: Int ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which matches no branch.
        when (v?.id ?: -1) {
            IdRes2.title_left_image -> {
                onBackPressed()
            }

            IdRes2.title_right_text -> {
                device?.let {
                    // The device id threshold chooses which of two analytics events is reported.
                    // With no device, no event is sent, but saveConfig still runs.
                    if (it.id >= 1000000) {
                        DHPerformanceEngine.uploadEventReport(
                            this@DDNSConfigActivity,
                            DHPerformanceEngine.EventID.account_device_add_ddns_save.toString()
                        )
                    } else {
                        DHPerformanceEngine.uploadEventReport(
                            this@DDNSConfigActivity,
                            DHPerformanceEngine.EventID.local_device_add_ddns_save.toString()
                        )
                    }
                }
                // Saving does not check isConfigChanged, so unchanged values are sent too.
                saveConfig()
            }

            IdRes2.item_view_type -> {
                // The picker uses the field currentIndex when a position is chosen, not this
                // argument.
                showConfigPicker(currentIndex)
            }
        }
    }
}
