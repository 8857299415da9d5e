/*
 * Runs a general-settings screen with two playback switches stored through GeneralConfig, a
 * default-page label and a message-remind section with a daily receive period. Lifecycle hooks
 * drive it: onCreateView registers a local broadcast receiver, onViewCreated wires click
 * listeners, and onResume re-reads the default page and, for users with a username when OEMMoudle
 * requires a cloud account, loads the push config. Server calls go through the alarm push
 * provider, and each result comes back in an LCBusinessHandler that first checks the activity is
 * still alive, then updates the UI and, on success, the shared receiveTime. View lookups go
 * through a per-id cache that onDestroyView clears together with the receiver.
 */
package com.mm.android.base.personcenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.widget.PeriodSelectPadDialog

import app.device.GeneralConfig

import util.ToastUtil

import sdk.AppContext

import talkBtn.ViewIds

class GeneralSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds views of the current hierarchy only; clearing it in onDestroyView stops a recreated
     * view from being served stale views of the destroyed one.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Mirrors the server's remind status (status == 1) and changes only after a successful load or
     * update.
     */
    private var remindEnabled = false
    /**
     * Period as "HH:mm-HH:mm", empty until loaded or chosen; also sent with every remind on/off
     * request.
     */
    var receiveTime = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with unregisterLocalReceiver in onDestroyView, so each view creation registers
        // the receiver once and removes it once.
        registerLocalReceiver()
        val view = inflater.inflate(R.layout.activity_uni_general_setting, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLocalReceiver()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume, so a value changed on another screen, such as after
        // openDefaultPreview returns, is shown again.
        initData()
        // Issues a fresh server request on every resume, each with its own progress dialog.
        refreshDisturbRemind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initData() {
        if (!AppContext.getUserProvider().isVisitorMode()) {
            // Only page codes 0, 3, 4 and -1 change the label; any other value leaves the layout's
            // text as it is.
            when (AppContext.getPreferenceProvider().getDefaultPage()) {
                0 -> (findViewById(ViewIds.default_preview_text) as TextView).setText(com.mm.android.mobilecommon.R.string.home_menu_preview)
                3 -> (findViewById(ViewIds.default_preview_text) as TextView).setText(com.mm.android.mobilecommon.R.string.home_menu_door)
                4 -> (findViewById(ViewIds.default_preview_text) as TextView).setText(com.mm.android.mobilecommon.R.string.home_menu_alarm)
                -1 -> (findViewById(ViewIds.default_preview_text) as TextView).setText(com.mm.android.mobilecommon.R.string.bottom_bar_index)
            }
        }
    }

    private fun initTitle() {
        // Visitors get no back button, so exitActivity is only reachable for signed-in users.
        if (AppContext.getUserProvider().isVisitorMode()) {
            (findViewById(ViewIds.title_left_image) as ImageView).visibility = View.GONE
        } else {
            (findViewById(ViewIds.title_left_image) as ImageView).setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
            (findViewById(ViewIds.title_left_image) as ImageView).setOnClickListener(this)
        }
        (findViewById(ViewIds.title_center) as TextView).setText(com.mm.android.mobilecommon.R.string.common_general)
        val tip = resources.getString(com.mm.android.mobilecommon.R.string.time_section_tip)
        val tipEnd = resources.getString(com.mm.android.mobilecommon.R.string.time_section_tip_end)
        // The span covers from the end of tip to the end of the joined text; with a 10-char tip
        // and a 5-char tipEnd it colours indices 10 to 15.
        val spannableString = SpannableString(tip + tipEnd)
        // Highlight the trailing part of the tip
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(com.mm.android.mobilecommon.R.color.color_common_btn_delete_bg_h)), tip.length, (tip + tipEnd).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findViewById(ViewIds.time_section_tip) as TextView).text = spannableString
    }

    private fun initView() {
        initTitle()
        initSwitches()
    }

    private fun exitActivity() {
        if (activity != null) {
            activity?.finish()
            activity?.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }
    }

     private fun saveReceiveTime(time: String) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        // Sends status 1 with the new period, so choosing a period also submits the remind as
        // switched on.
        AppContext.getAlarmPushProvider().loadAlarmConfig(1, time, object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                // Returns before any UI work when the activity is gone or finishing, since
                // findViewById and toasts need a live host.
                if (activity == null || activity?.isFinishing == true) return
                dismissProgressDialog()
                // Success needs both what == 1 and arg1 == 0; only then does receiveTime change,
                // so a failure keeps the previous period on screen and in preferences.
                if (msg.what == 1 && msg.arg1 == 0) {
                    receiveTime = time
                    showReceiveTime(receiveTime)
                    saveMsgPushTime()
                } else {
                    var errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, getContext())
                    toast(errorTip, 0)
                }
            }
        })
    }

    private fun initSwitches() {
        (findViewById(ViewIds.auto_playback) as ImageView).setSelected(GeneralConfig.getInstance(AppContext.getAppProvider().getAppContext()).isAutoPlayback())
        (findViewById(ViewIds.memory_playback) as ImageView).setSelected(GeneralConfig.getInstance(AppContext.getAppProvider().getAppContext()).isMemoryPlay())
        (findViewById(ViewIds.auto_playback) as ImageView).setOnClickListener(this)
        (findViewById(ViewIds.memory_playback) as ImageView).setOnClickListener(this)
        (findViewById(ViewIds.remind_switch) as ImageView).setOnClickListener(this)
        (findViewById(ViewIds.time_section_layout) as TableRow).setOnClickListener(this)
        // Visitors cannot choose a default page, so the row is hidden and gets no click listener.
        if (AppContext.getUserProvider().isVisitorMode()) {
            (findViewById(ViewIds.default_preview_layout) as TableRow).visibility = View.GONE
        } else {
            (findViewById(ViewIds.default_preview_layout) as TableRow).setOnClickListener(this)
        }
    }

    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent is ignored; only the auth-error logout action is handled.
            intent ?: return
            when (intent.action) {
                "logout_by_auth_error" -> {
                    dismissProgressDialog()
                    // The progress dialog is dismissed first so it does not stay up after the
                    // session has been dropped.
                    ToastUtil.show(context.applicationContext, resources.getString(R.string.user_login_token_invalid), 0, "normal", false)
                }
            }
        }
    }

    private fun registerLocalReceiver() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context!!.applicationContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("logout_by_auth_error")
        localBroadcastManager.registerReceiver(localReceiver, intentFilter)
    }

    private fun unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(context!!.applicationContext).unregisterReceiver(localReceiver)
    }

    private fun refreshDisturbRemind() {
        // The remind section needs both the OEM cloud-account flag and a non-empty username;
        // otherwise it is hidden and no request is made.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(AppContext.getUserProvider().getUsername())) {
            (findViewById(ViewIds.disturb_message_remind_layout) as LinearLayout).visibility = View.VISIBLE
            loadUniPushConfig()
        } else {
            (findViewById(ViewIds.disturb_message_remind_layout) as LinearLayout).visibility = View.GONE
        }
    }

    private fun loadUniPushConfig() {
        showProgressDialog(R.layout.common_progressdialog_layout)
        AppContext.getAlarmPushProvider().loadPushState(object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (activity == null || activity?.isFinishing == true) return
                dismissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    val result = msg.obj as UniPushConfigInfo
                    // Only the first period of the returned list is used; a null or empty list
                    // leaves receiveTime and the preference unchanged.
                    if (result.receiveTime != null && result.receiveTime.size > 0) {
                        receiveTime = result.receiveTime[0]
                        showReceiveTime(receiveTime)
                        saveMsgPushTime()
                    }
                    // Any status other than 1 counts as off.
                    remindEnabled = result.status == 1
                    setRemindSwitchUi(remindEnabled)
                } else if (23029 != msg.arg1) {
                    var errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, getContext())
                    toast(errorTip, 0)
                }
            }
        })
    }

    private fun setRemindSwitchUi(enable: Boolean) {
        (findViewById(ViewIds.remind_switch) as ImageView).setSelected(enable)
        if (enable) {
            (findViewById(ViewIds.disturb_message_remind_contianer) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewById(ViewIds.disturb_message_remind_contianer) as LinearLayout).visibility = View.INVISIBLE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.title_left_image -> exitActivity()
            // Playback switches are toggled locally and saved at once, without a server call.
            R.id.auto_playback -> toggleAutoPlayback(view!!)
            R.id.memory_playback -> toggleMemoryPlayback(view!!)
            R.id.default_preview_layout -> openDefaultPreview()
            R.id.remind_switch -> toggleRemind()
            R.id.time_section_layout -> showTimeSectionPicker()
            else -> {}
        }
    }

    private fun toggleAutoPlayback(view: View) {
        // The selection is flipped first and then saved, so the stored value always matches what
        // the switch shows.
        view.isSelected = !view.isSelected
        GeneralConfig.getInstance(AppContext.getAppProvider().getAppContext()).setAutoPlayback(view.isSelected)
    }

    private fun toggleMemoryPlayback(view: View) {
        view.isSelected = !view.isSelected
        GeneralConfig.getInstance(AppContext.getAppProvider().getAppContext()).setMemoryPlay(view.isSelected)
    }

    private fun openDefaultPreview() {
        val activity = activity
        if (activity != null) {
            activity.startActivity(Intent(activity, UniDefaultPreviewActivity::class.java))
        }
    }

    private fun toggleRemind() {
        (findViewById(ViewIds.remind_switch) as ImageView).isEnabled = false
        val newState = !(findViewById(ViewIds.remind_switch) as ImageView).isSelected
        updateRemindSwitch(newState)
    }

    private fun updateRemindSwitch(state: Boolean) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        // Sends the wanted state together with the current period, so an empty receiveTime is sent
        // as-is before any config has loaded.
        AppContext.getAlarmPushProvider().loadAlarmConfig(if (state) 1 else 0, receiveTime, object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (activity == null || activity?.isFinishing == true) return
                dismissProgressDialog()
                (findViewById(ViewIds.remind_switch) as ImageView).isEnabled = true
                if (msg.what == 1 && msg.arg1 == 0) {
                    // Even with a success code the UI only changes when the returned Boolean is
                    // true.
                    val result = msg.obj as Boolean
                    if (result) {
                        // The switch was not changed before the request, so flipping its current
                        // selection gives state; true before the tap becomes false.
                        setRemindSwitchUi(!(findViewById(ViewIds.remind_switch) as ImageView).isSelected)
                        remindEnabled = state
                        // Alarm sound follows the remind state after each confirmed change.
                        AppContext.getAlarmPushProvider().setAlarmSound(remindEnabled)
                        (findViewById(ViewIds.disturb_message_remind_contianer) as LinearLayout).visibility = if (remindEnabled) View.VISIBLE else View.GONE
                    }
                } else {
                    // Code 60005 gets a fixed save-failed message instead of the mapped tip.
                    if (msg.arg1 == 60005) {
                        toast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed, 0)
                    } else {
                        var errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, getContext())
                        toast(errorTip, 0)
                    }
                }
            }
        })
    }

    private fun showTimeSectionPicker() {
        // Defaults span the whole day, 00:00 to 23:59, and are used when receiveTime is empty or
        // shorter than 10 chars.
        var startHour = 0
        var startMinute = 0
        var endHour = 23
        var endMinute = 59
        // Stored format is "HH:mm-HH:mm"
        if (!TextUtils.isEmpty(receiveTime) && receiveTime.length >= 10) {
            try {
                // For "22:30-06:15" this reads 22, 30, 06 and 15; substring(9) takes the rest of
                // the string. If a later field fails, fields read before it keep their parsed
                // values and the rest keep their defaults.
                startHour = receiveTime.substring(0, 2).toInt()
                startMinute = receiveTime.substring(3, 5).toInt()
                endHour = receiveTime.substring(6, 8).toInt()
                endMinute = receiveTime.substring(9).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        showPeriodSelectDialog(startHour, startMinute, endHour, endMinute, PeriodSelectPadDialog.PeriodSelectListener { startHour, startMin, endHour, endMin, dialog ->
            val start = timeFormat.format(startHour)
            val startM = timeFormat.format(startMin)
            val end = timeFormat.format(endHour)
            val endM = timeFormat.format(endMin)
            saveReceiveTime("$start:$startM-$end:$endM")
            // The dialog closes right after the save request starts, not when it completes.
            dialog.dismiss()
        })
    }

    private fun showPeriodSelectDialog(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int, listener: PeriodSelectPadDialog.PeriodSelectListener) {
        var dialog: PeriodSelectPadDialog? = null
        context?.let {
            // Without an attached context no dialog is created and every later call is skipped
            // through the null-safe chain.
            dialog = PeriodSelectPadDialog(it)
        }
        dialog?.setPeriodSelectListener(listener)
        dialog?.setBeginHour(startHour)
        dialog?.setBeginMinute(startMinute)
        dialog?.setEndHour(endHour)
        dialog?.setEndMinute(endMinute)
        dialog?.show()
    }

    /**
     * Runs only after a successful load or save, so the stored value always comes from the server
     * or a confirmed change.
     */
    private fun saveMsgPushTime() {
        val accountId = AppContext.getUserProvider().getUserId()
        // Push time is stored per account
        PreferencesHelper.getInstance(context).set("msg_push_time" + accountId, receiveTime)
    }

    /**
     * Two-digit zero-padded format shared by the period picker's output.
     */
    private val timeFormat = "%02d"

    private fun findViewById(id: Int): View? {
        // A cache hit skips the hierarchy search; a miss searches the current view.
        val existingView = viewCache[id]
        if (existingView != null) {
            return existingView
        } else {
            val newView = view?.findViewById<View>(id)
            // Null results are not cached, so a lookup made before the view exists is retried next
            // time.
            if (newView != null) {
                viewCache[id] = newView
            }
            return newView
        }
    }

    fun showReceiveTime(mReceiveTime: String) {
        // A value without "-" is shown as "00:00-23:59".
        var end = "23:59"
        var start = "00:00"
        var nextDay = ""
        if (mReceiveTime.contains("-")) {
            // Needs at least two parts; "22:00-06:00" gives start "22:00" and end "06:00".
            val strings = mReceiveTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            start = strings[0]
            end = strings[1]
            if (isNextDayRange(start, end)) {
                // For "22:00-06:00" the next-day text goes in front of the end time, giving
                // "22:00-" plus that text plus "06:00".
                nextDay = resources.getString(com.mm.android.mobilecommon.R.string.next_day)
            }
        }
        val value = "$start-$nextDay$end"
        (findViewById(ViewIds.time_section_value) as TextView).text = value
    }

    // True when the period ends at or before its start time, i.e. on the next day
    fun isNextDayRange(fromTime: String, toTime: String): Boolean {
        // Each time must split on ':' into a numeric hour and minute; anything else throws.
        val fromStr = fromTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val toStr = toTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val fromHour = fromStr[0].toInt()
        val fromMinute = fromStr[1].toInt()
        val toHour = toStr[0].toInt()
        val toMinute = toStr[1].toInt()
        // 22:00 to 06:00 gives true because 22 > 6; 08:00 to 08:00 also gives true because equal
        // minutes count, while 08:00 to 09:00 gives false.
        return fromHour > toHour || fromHour == toHour && fromMinute >= toMinute
    }
}
