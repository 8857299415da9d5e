/*
 * Runs the alarm-box screen, which switches between an area list and a sensor list and sends arm,
 * disarm and force-arm requests for the chosen areas to a presenter. The launch bundle supplies
 * the device, the two fragments are created lazily and swapped by hide and show, and the three
 * all-defence buttons each build an ArcDeviceAreaModeReq with the "Delayed" operation. When the
 * presenter reports a pending result, a countdown dialog sends "Query" requests through a Handler
 * every tenth tick and ends with "Immediate", or "Cancel" from its negative button. Presenter
 * callbacks gather device faults and zone problems into a scroll dialog or a toast, and EventBus
 * events update the buttons or the title, or close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArmModePresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment
import com.mm.android.devicemodule.devicemanager_phone.widget.SwitchTextView
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonScrollDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.CountDownDialog
import com.mm.android.mobilecommon.widget.NumberCountDown
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import app.contract.ArcAreaModePresenter
import app.contract.ArcModeView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import router.RouteNavigator
import sdk.AppContext

class AlarmBoxArcHomeActivity<T> : BaseMvpActivity<T>(), ArcModeView, View.OnClickListener where T : ArcAreaModePresenter {

    /**
     * Maps a view id to its view; findCachedView fills it on first lookup, so the many repeated
     * casts in this class do not call findViewById each time.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Set from the launch bundle in initView and replaced in onActivityResult when a different
     * device comes back; initData dereferences it with !!, so a launch without AppConstant.DEVICE
     * throws there.
     */
    private var device: DeviceEntity? = null
    /**
     * Created by showFragmentAt(0) and set back to null when the device changes, so a new instance
     * is built for the new device; most helpers cast it to DeviceArcAreaFragment without a null
     * check and rely on initData having shown it.
     */
    private var areaFragment: Fragment? = null
    /**
     * Created on the first switch to the sensor tab and cleared together with areaFragment when
     * the device changes.
     */
    private var sensorFragment: Fragment? = null
    /**
     * The fragment now on screen; switchFragment hides it before showing or adding the next one.
     */
    private var currentFragment: Fragment? = null
    /**
     * Built on the first non-empty error list and reused afterwards; each use sets its force-arm
     * listener and messages again.
     */
    private var scrollDialog: CommonScrollDialog? = null
    /**
     * Built once, with the callback from the first showAreaModeResult call; later calls reuse it,
     * which still works because the callback reads pendingReq rather than its own request.
     */
    private var countDownDialog: CountDownDialog? = null
    /**
     * The latest request waiting on the countdown; the dialog buttons and the callback copy its
     * fields and change only the operation string.
     */
    private var pendingReq: ArcDeviceAreaModeReq? = null
    /**
     * Taken from the "from_home_page" bundle flag; it chooses the title bar icons and how title
     * clicks are handled.
     */
    private var fromHomePage = false
    /**
     * Message code for queued "Query" requests; dismissCountDown removes all pending messages with
     * this code.
     */
    private val modeMessageWhat = 1
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity; it hands
     * queued requests to updateAreaMode and ignores other codes and non-request objects.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == modeMessageWhat) {
                if (msg.obj != null) {
                    if (msg.obj is ArcDeviceAreaModeReq && mPresenter != null) {
                        mPresenter!!.updateAreaMode(msg.obj as ArcDeviceAreaModeReq)
                    }
                }
            }
        }
    }

    /**
     * The device must be read before initTitleBar runs, because the title shows the device name
     * when it is not empty.
     */
    override fun initView() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity
        }
        if (bundle != null && bundle.containsKey("from_home_page")) {
            fromHomePage = bundle.getBoolean("from_home_page")
        }
        initTitleBar(fromHomePage)
    }

    /**
     * Returning false leaves the base class's immersive setup off; initLayout makes the status bar
     * translucent itself and pads the header instead.
     */
    override fun initImmerse(): Boolean {
        return false
    }

    /**
     * Order: the all-defence buttons are set from the stored device, the area tab is shown, and
     * then the presenter gets deleteAreaMode with the device serial.
     */
    override fun initData() {
        updateAllDefenceButtons()
        showFragmentAt(0)
        mPresenter!!.deleteAreaMode(device!!.sn)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 120 with result code -1 (Activity.RESULT_OK); other results
        // leave the screen as it is.
        if (requestCode == 120 && resultCode == -1) {
            val resultDevice: Device = data!!.getSerializableExtra("device") as Device
            if (resultDevice.cloudDevice != null) {
                if (this.device != null) {
                    if (StringUtils.notNullNorEmpty(this.device!!.sn)) {
                        // A returned device with the same serial changes nothing; a different one
                        // replaces the device, drops both fragments so new ones are built for it,
                        // and shows the area tab again.
                        if (this.device!!.sn != resultDevice.cloudDevice.sn) {
                            this.device = resultDevice.cloudDevice
                            areaFragment = null
                            sensorFragment = null
                            refreshSwitchStatus()
                            showFragmentAt(0)
                            // Passes the returned device's IP to the device service.
                            AppContext.getDeviceService().updateDeviceIp(resultDevice.ip)
                            if (this.device != null) {
                                // The title changes only when the new device has a non-empty name;
                                // otherwise the previous title stays.
                                if (StringUtils.notNullNorEmpty(this.device!!.deviceName)) {
                                    (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setTitleTextCenter(this.device!!.deviceName)
                                }
                            }
                            if (this.device != null) {
                                if (StringUtils.notNullNorEmpty(this.device!!.deviceName)) {
                                    (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setTitleTextCenter(this.device!!.deviceName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Back is ignored while the countdown dialog is showing, so the user has to arm, cancel or
     * wait for it to finish.
     */
    override fun onBackPressed() {
        if (countDownDialog != null) {
            if (countDownDialog!!.isShowing()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun bindEvent() {
        // For shared devices (isShared == 1) the add button is disabled, drawn at half alpha and
        // given no click listener; for all others it is enabled and handled in onClick.
        if (device != null && device!!.isShared == 1) {
            (findCachedView(IdRes2.ll_add_operation) as LinearLayout).setEnabled(false)
            (findCachedView(IdRes2.ll_add_operation) as LinearLayout).setAlpha(0.5f)
        } else {
            (findCachedView(IdRes2.ll_add_operation) as LinearLayout).setEnabled(true)
            (findCachedView(IdRes2.ll_add_operation) as LinearLayout).setAlpha(1.0f)
            (findCachedView(IdRes2.ll_add_operation) as LinearLayout).setOnClickListener(this)
        }
        (findCachedView(IdRes2.stv_switch) as SwitchTextView).setOnSelectedStatusListener { isArea ->
            if (hasAreas()) {
                (areaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
            }
            // Before switching tabs, select mode in the area fragment is left; true shows areas
            // (position 0) and false shows sensors (position 1).
            if (isArea) {
                showFragmentAt(0)
            } else {
                showFragmentAt(1)
            }
        }
        (findCachedView(IdRes2.rtv_home_all) as RoundTextView).setOnClickListener(this)
        (findCachedView(IdRes2.rtv_away_all) as RoundTextView).setOnClickListener(this)
        (findCachedView(IdRes2.rtv_disarm_all) as RoundTextView).setOnClickListener(this)
        (findCachedView(IdRes2.auth_cancel) as TextView).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // On the add button, the area tab leads to addArea and the sensor tab leads to
        // openArmSettings.
        if (v!!.id == IdRes2.ll_add_operation) {
            if ((findCachedView(IdRes2.stv_switch) as SwitchTextView).isAreaStatus()) {
                addArea()
            } else {
                openArmSettings()
            }
        } else if (v!!.id == IdRes2.rtv_home_all) {
            if (device == null) {
                return
            }
            // The home, away and disarm buttons send profile "Auto", operation "Delayed" and the
            // selected room ids, with modes "p1", "T" and "D"; if no area is selected, the room id
            // list is empty.
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(this.device!!.sn, this.device!!.getUserName(), this.device!!.getRealPwd(), "Auto", "p1", "Delayed", getSelectedRoomIds()))
        } else if (v!!.id == IdRes2.rtv_away_all) {
            if (device == null) {
                return
            }
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(this.device!!.sn, this.device!!.userName, this.device!!.realPwd, "Auto", "T", "Delayed", getSelectedRoomIds()))
        } else if (v.id == IdRes2.rtv_disarm_all) {
            if (device == null) {
                return
            }
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(this.device!!.sn, this.device!!.userName, this.device!!.realPwd, "Auto", "D", "Delayed", getSelectedRoomIds()))
        } else if (v.id == IdRes2.auth_cancel) {
            if (device == null) {
                return
            }
            // The auth cancel button asks the presenter for area information again.
            mPresenter!!.requestAreaInfo(device!!.sn)
        }
    }

    private fun refreshSwitchStatus() {
        if (!(findCachedView(IdRes2.stv_switch) as SwitchTextView).isAreaStatus()) {
            (findCachedView(IdRes2.stv_switch) as SwitchTextView).setAreaStatus(false)
        }
    }

    private fun openCloudSettings() {
        // Passes the device id and "arc" to showRankToast.
        AppContext.getUiActionProvider().showRankToast(this, this.device!!.id, "arc")
    }

    private fun openDeviceFunctions() {
        // Select mode is left before navigating, then the full area list and the device, converted
        // with toDevice, go to the route as extras.
        if (hasAreas()) {
            (areaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
        }
        RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withSerializable("allAreaDatas", (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()).withSerializable(AppConstant.DEVICE, this.device!!.toDevice()).navigation()
    }

    /**
     * If any enabled area is in mode "p1" or "T" (compared case-insensitively), a toast asks the
     * user to disarm first; otherwise the page opens for result with request code 100, with the
     * device under "aboutGateDevice".
     */
    private fun openArmSettings() {
        var needShowTip = true
        var iterator: Iterator<*> = this.getAreaRooms().iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next() as AreaRoomBean
            if (bean.isEnable() && ("p1".equals(bean.getMode(), true) || "T".equals(bean.getMode(), true))) {
                needShowTip = false
                break
            }
        }
        if (needShowTip) {
            val bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", device)
            AppContext.getPageProvider().openPageForResult(this, 100, bundle)
        } else {
            showToastInfo(StringRes.defence_is_setting_please_dis)
        }
    }

    /**
     * Uses the same armed-area check as openArmSettings, then allows a new area only below 32:
     * with 31 areas EditArcAreaActivity opens in create mode, while with 32 areas, or no area
     * fragment, the area_is_max toast shows.
     */
    private fun addArea() {
        var iterator: Iterator<*> = this.getAreaRooms().iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next() as AreaRoomBean
            if (bean.isEnable() && ("p1".equals(bean.getMode(), true) || "T".equals(bean.getMode(), true))) {
                showToastInfo(StringRes.defence_is_setting_please_dis)
                return
            }
        }
        if (areaFragment != null && (areaFragment as DeviceArcAreaFragment<*>).getAreaCount() < 32) {
            val bundle = Bundle()
            bundle.putBoolean("create_new_area", true)
            bundle.putSerializable(AppConstant.DEVICE, device)
            goToActivity(EditArcAreaActivity::class.java, bundle)
        } else {
            showToast(StringRes.area_is_max)
        }
    }

    /**
     * Stores req as pendingReq and shows the countdown; the positive button resends it as
     * "Immediate" and the negative button as "Cancel", with every other field copied from
     * pendingReq.
     */
    override fun showAreaModeResult(index: Int, req: ArcDeviceAreaModeReq) {
        pendingReq = req
        // A new callback is made on every call, but only the one passed when the dialog is first
        // constructed is ever used.
        val cb: NumberCountDown.countDownCallback = ArmCountDownCallback(req)
        if (countDownDialog == null) {
            countDownDialog = CountDownDialog(this, cb)
        }
        countDownDialog!!.setContent(getString(StringRes.countdown_tip))
        countDownDialog!!.setPositiveButton(getString(StringRes.arm_arming)) { _, _ ->
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(pendingReq?.deviceId, pendingReq?.devUser, pendingReq?.devPassword, pendingReq?.profile, pendingReq?.mode, "Immediate", pendingReq?.roomIds))
        }
        countDownDialog!!.setNegativeButton(getString(StringRes.common_cancel)) { _, _ ->
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(pendingReq?.deviceId, pendingReq?.devUser, pendingReq?.devPassword, pendingReq?.profile, pendingReq?.mode, "Cancel", pendingReq?.roomIds))
        }
        countDownDialog!!.show(index, 1000, index)
    }

    /**
     * Closes the dialog if it is showing and drops queued Query messages, so no poll reaches the
     * presenter once arming has ended or the activity is gone.
     */
    fun dismissCountDown() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            countDownDialog!!.dismiss()
        }
        handler.removeMessages(modeMessageWhat)
    }

    /**
     * Called from updateAllDefenceButtons and from the EventBus event that carries
     * "allDefenceShow".
     */
    fun setAllDefenceEnabled(enabled: Boolean) {
        (findCachedView(IdRes2.rtv_home_all) as RoundTextView).setEnabled(enabled)
        (findCachedView(IdRes2.rtv_away_all) as RoundTextView).setEnabled(enabled)
        (findCachedView(IdRes2.rtv_disarm_all) as RoundTextView).setEnabled(enabled)
    }

    /**
     * Returns the ids of rooms whose isAllowanceSelect is true, but only while the area fragment
     * is in select mode; otherwise the list is empty.
     */
    private fun getSelectedRoomIds(): List<Int> {
        val roomIds = java.util.ArrayList<Int>()
        if (this.hasAreas()) {
            for (bean in this.getAreaRooms()) {
                if (bean.isAllowanceSelect()) {
                    roomIds.add(bean.getId())
                }
            }
        }
        return roomIds
    }

    /**
     * Finds the area name by bean id and falls back to "Area" plus the index; for example,
     * getAreaName(2) with no bean of id 2 gives "Area2".
     */
    private fun getAreaName(areaIndex: Int): String {
        var result = "Area$areaIndex"
        val areas = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()
        if (areas != null && areas.size > 0) {
            val iterator: Iterator<Any?> = areas.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next() as AreaRoomBean?
                if (bean != null && bean.getId() == areaIndex) {
                    result = bean.getName()
                    break
                }
            }
        }
        return result
    }

    /**
     * Returns the area fragment's select-mode state; callers use it both to decide whether to
     * leave select mode and to decide whether room ids are collected.
     */
    private fun hasAreas(): Boolean {
        return (areaFragment as DeviceArcAreaFragment<*>).isSelectMode()
    }

    private fun initTitleBar(fromHomePage: Boolean) {
        // From the home page, title id 0 finishes, 2 opens the cloud settings and 3 opens the
        // device functions; otherwise 0 finishes and 2 opens the device functions.
        if (fromHomePage) {
            (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).initView(DrawableRes2.common_nav_home_white_selector, DrawableRes2.title_dev_list_btn_white, StringRes.text_wired_network_setting_gateway)
            (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setIconRight2(DrawableRes2.title_setting_btn_white_selector)
            (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setOnTitleClickListener { id ->
                if (id == 0) {
                    finish()
                } else if (id == 2) {
                    openCloudSettings()
                } else if (id == 3) {
                    openDeviceFunctions()
                }
            }
        } else {
            (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).initView(DrawableRes2.title_btn_back_white, DrawableRes2.title_setting_btn_white_selector, StringRes.text_wired_network_setting_gateway)
            (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setOnTitleClickListener { id ->
                if (id == 0) {
                    finish()
                } else if (id == 2) {
                    openDeviceFunctions()
                }
            }
        }
        (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setTextColorCenter(ColorRes.color_common_button_text)
        // Without a non-empty device name, the title keeps the string resource passed to initView.
        if (device != null) {
            if (StringUtils.notNullNorEmpty(device!!.deviceName)) {
                (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setTitleTextCenter(device!!.deviceName)
            }
        }
    }

    override fun onDestroy() {
        // Dismisses the dialog and clears queued queries before the activity is torn down.
        dismissCountDown()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the view updates below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is DeviceManagerCommonEvent) {
            if ("update_arc_all_defence_show_status" == event.getCode()) {
                if (event.getBundle() != null && event.getBundle().containsKey("allDefenceShow")) {
                    setAllDefenceEnabled(event.getBundle().getBoolean("allDefenceShow"))
                }
            } else if ("update_arc_device_name" == event.getCode()) {
                if (event.getBundle() != null && event.getBundle().containsKey("deviceName")) {
                    // The name is stored on the device, so later title refreshes and fault
                    // messages use it.
                    val deviceName = event.getBundle().getString("deviceName") as String?
                    if (this.device != null) {
                        this.device!!.deviceName = deviceName
                        (findCachedView(IdRes2.ct_device_bar_title) as CommonTitle).setTitleTextCenter(this.device!!.deviceName)
                    }
                }
            }
        } else if (event is DMSSCommonEvent) {
            // Any device-deleted event closes the screen; the event's device is not compared with
            // this one.
            if (DMSSCommonEvent.DEVICE_DELETED.equals(event.getCode(), true)) {
                finish()
            }
        }
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_device_alarm_box_arc_home)
        // The status bar is translucent, so the header is padded by the status bar height to keep
        // its content below it.
        StatusBarUtils.setActivityTranslucent(this)
        (findCachedView(IdRes2.cl_device_alarm_box_arc_head) as RelativeLayout).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    override fun initPresenter() {
        // Passes this activity as both arguments of ArmModePresenter.
        mPresenter = ArmModePresenter(this, this) as T
    }

    /**
     * An arm result of 1 closes the countdown before the messages are gathered, and 3 closes it
     * afterwards.
     */
    override fun showModeSaved(mode: String, mModeEntity: ArcSetModeBean) {
        if (mModeEntity.getArmResult() == 1) {
            dismissCountDown()
        }

        val msgList = java.util.ArrayList<String>()
        val detailElement: MutableList<DeviceFaultElement>
        val faultIterator: Iterator<*>
        // Each device fault becomes the device name, a space and the fault reason.
        if (mModeEntity.deviceFault != null && mModeEntity.deviceFault.size > 0) {
            detailElement = mModeEntity.deviceFault
            faultIterator = detailElement.iterator()
            while (faultIterator.hasNext()) {
                val element = faultIterator.next() as DeviceFaultElement
                msgList.add(device!!.deviceName + " " + element.reason)
            }
        }
        val detailElementsList: MutableList<DetailElement>
        val detailIterator: Iterator<*>
        if (mModeEntity.detail != null && mModeEntity.detail.size > 0) {
            detailElementsList = mModeEntity.detail
            detailIterator = detailElementsList.iterator()
            while (detailIterator.hasNext()) {
                val element = detailIterator.next() as DetailElement
                if (element.zoneAbnormal != null && element.zoneAbnormal.size > 0) {
                    val zoneAbnormaElements = element.zoneAbnormal
                    val zoneIterator = zoneAbnormaElements.iterator()
                    while (zoneIterator.hasNext()) {
                        val zoneAbnormalElement = zoneIterator.next() as ZoneAbnormalElement
                        // Each zone problem is formatted with the zone name, the reason and the
                        // area name looked up for element.area - 1; for example, area 3 is matched
                        // against bean id 2.
                        msgList.add(String.format(getString(StringRes.text_arc_set_mode_detail_error), *arrayOf(zoneAbnormalElement.name, zoneAbnormalElement.reason, getAreaName(element.area - 1))))
                    }
                }
            }
        }
        // When there are messages, a scroll dialog lists them and its force-arm button resends
        // this mode with the "Force" profile; with no messages, showModeLoading runs instead.
        if (msgList.size > 0) {
            if (scrollDialog == null) {
                scrollDialog = CommonScrollDialog(this, getString(StringRes.text_arc_set_mode_error_dialog_title), getString(StringRes.text_arc_set_mode_error_dialog_check), getString(StringRes.text_arc_set_mode_error_dialog_arm))
            }
            scrollDialog!!.setCanceledOnTouchOutside(false)
            scrollDialog!!.setOnForceArmListener { forceArmMode(mode) }
            scrollDialog!!.show()
            // The messages are set after show().
            scrollDialog!!.setMgs(msgList)
        } else {
            showModeLoading()
        }

        if (mModeEntity.getArmResult() == 3) {
            dismissCountDown()
        }
    }

    /**
     * Sets the authorization tips to the given visibility; a left time of "-1" shows the forever
     * text, and any other value is appended to the hint in a colored font through Html.fromHtml.
     */
    override fun showModeSetting(leftTime: String?, visibility: Int) {
        (findCachedView(IdRes2.auth_tips) as LinearLayout).setVisibility(visibility)
        if ("-1" == leftTime) {
            (findCachedView(IdRes2.auth_left_time) as TextView).setText(StringRes.permission_forever)
        } else {
            (findCachedView(IdRes2.auth_left_time) as TextView).setText(Html.fromHtml(getString(StringRes.deposit_time_hint) + " <font color=\"#2590ff\">" + leftTime + "</font>"))
        }
    }

    override fun showModeLoading() {
        // The failure toast shows only while the presenter's isAreaModeEnabled is true.
        if ((mPresenter as ArcAreaModePresenter).isAreaModeEnabled()) {
            showToast(StringRes.text_get_failed)
        }
    }

    override fun showModeUpdateResult(code: Int, reunionCode: Int) {
    }

    /**
     * Gathers faults and zone problems the same way as showModeSaved, but shows them as one toast
     * headed by a failure title for the mode: "D" for disarm, "T" for outdoor, "p1" for indoor,
     * and the general arm title for anything else.
     */
    override fun showModeDetail(string: String?, mModeEntity: ArcSetModeBean?) {
        if (mModeEntity != null) {
            val list = java.util.ArrayList<String>()
            val detailElement: MutableList<DeviceFaultElement>
            val faultIterator: Iterator<*>
            if (mModeEntity.deviceFault != null && mModeEntity.deviceFault.size > 0) {
                detailElement = mModeEntity.deviceFault
                faultIterator = detailElement.iterator()
                while (faultIterator.hasNext()) {
                    val element = faultIterator.next() as DeviceFaultElement
                    list.add(device!!.deviceName + " " + element.reason)
                }
            }
            val detailElements: MutableList<DetailElement>
            val detailIterator: Iterator<*>
            if (mModeEntity.detail != null && mModeEntity.detail.size > 0) {
                detailElements = mModeEntity.detail
                detailIterator = detailElements.iterator()
                while (detailIterator.hasNext()) {
                    val element = detailIterator.next() as DetailElement
                    if (element.zoneAbnormal != null && element.zoneAbnormal.size > 0) {
                        val zoneAbnormaElements = element.zoneAbnormal
                        val zoneIterator = zoneAbnormaElements.iterator()
                        while (zoneIterator.hasNext()) {
                            val zoneAbnormalElement = zoneIterator.next() as ZoneAbnormalElement
                            list.add(String.format(getString(StringRes.text_arc_set_mode_detail_error), *arrayOf(zoneAbnormalElement.name, zoneAbnormalElement.reason, getAreaName(element.area - 1))))
                        }
                    }
                }
            }
            if (list.size > 0) {
                val sb = StringBuilder()
                // Mode strings are compared case-sensitively here, unlike the armed-area checks.
                if ("D" == string) {
                    sb.append(getString(StringRes.alarmbox_state_disarm_failed))
                } else if ("T" == string) {
                    sb.append(getString(StringRes.alarmbox_state_outdoor_failed))
                } else if ("p1" == string) {
                    sb.append(getString(StringRes.alarmbox_state_indoor_failed))
                } else {
                    sb.append(getString(StringRes.alarmbox_state_arm_failed))
                }

                sb.append("\n")
                val messageIterator = list.iterator()
                while (messageIterator.hasNext()) {
                    val str = messageIterator.next() as String
                    sb.append(str)
                    sb.append("\n")
                }
                showToast(sb.toString())
            } else {
                showModeLoading()
            }
        } else {
            showModeLoading()
        }

        // The countdown is closed whatever the outcome, including a null entity.
        dismissCountDown()
    }

    override fun hideModeLoading() {
        // Shows the device-offline toast.
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    override fun showModeTimeSegments(mode: String, roomIds: List<Int>, armOperate: String) {

        // In select mode, select mode is left and the mode is set only on beans whose id is in
        // roomIds, taking the first match for each id; for example, roomIds [1, 3] with mode "T"
        // makes beans 1 and 3 "T".
        if (hasAreas()) {
            (areaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
            if (!armOperate.equals("Cancel", true)) {
                val datas = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas() as java.util.ArrayList<AreaRoomBean>
                if (roomIds.size > 0) {
                    val roomIterator: Iterator<*> = roomIds.iterator()
                    while (roomIterator.hasNext()) {
                        val roomId = roomIterator.next() as Int
                        val areaIterator: Iterator<*> = datas.iterator()
                        while (areaIterator.hasNext()) {
                            val bean = areaIterator.next() as AreaRoomBean
                            if (bean.getId() == roomId) {
                                bean.setMode(mode)
                                break
                            }
                        }
                    }
                }
            }
        } else if (!armOperate.equals("Cancel", true)) {
            val datas = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas() as java.util.ArrayList<AreaRoomBean?>
            if (datas != null && datas.size > 0) {
                val areaIterator: Iterator<*> = datas.iterator()
                while (areaIterator.hasNext()) {
                    val bean = areaIterator.next() as AreaRoomBean?
                    if (bean != null) {
                        bean.setMode(mode)
                    }
                }
            }
        }

        (areaFragment as DeviceArcAreaFragment<*>).refreshAdapter()
    }

    private fun showFragmentAt(position: Int) {
        // Positions other than 0 and 1 do nothing.
        when (position) {
            0 -> {
                if (areaFragment == null) {
                    areaFragment = DeviceArcAreaFragment.newInstance(device)
                }
                switchFragment(areaFragment!!)
            }
            1 -> {
                if (sensorFragment == null) {
                    sensorFragment = DeviceArcSensorFragment.newInstance(device)
                }
                switchFragment(sensorFragment!!)
            }
        }
    }

    private fun updateAllDefenceButtons() {
        // The buttons are enabled only when the stored record for this serial has allDefence 0; a
        // missing record disables them, and a null DAO or device leaves them unchanged.
        val deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3))
        if (deviceDao != null && device != null) {
            val mDevice = deviceDao.getDeviceBySN(device!!.sn)
            if (mDevice != null && mDevice.getAllDefence() == 0) {
                setAllDefenceEnabled(true)
            } else {
                setAllDefenceEnabled(false)
            }
        }
    }

    private fun switchFragment(fragment: Fragment) {
        if (currentFragment != null) {
            // Returns early only when the fragment has the same class name as the current one, the
            // current one is visible, and the new fragment has no arguments.
            if (currentFragment!!.javaClass.getName().equals(fragment.javaClass.getName(), true)) {
                if (currentFragment!!.isVisible() && fragment.arguments == null) {
                    return
                }
            }
        }
        // An already-added fragment is just shown, while a new one is added into fl_content; in
        // both cases the previous one is hidden. commitAllowingStateLoss lets the commit go ahead
        // even after state has been saved.
        if (fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.show(fragment).commitAllowingStateLoss()
            currentFragment = fragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(IdRes2.fl_content, fragment)
            transaction.commitAllowingStateLoss()
            currentFragment = fragment
        }
    }

    fun getAreaRooms(): java.util.ArrayList<AreaRoomBean> {
        // Casts the area list to ArrayList<AreaRoomBean>, so the area fragment must already exist.
        return (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas() as java.util.ArrayList<AreaRoomBean>
    }

    private fun forceArmMode(mode: String) {
        // Resends the failed mode with the "Force" profile, "Delayed" operation and the currently
        // selected rooms.
        if (device != null) {
            mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(this.device!!.sn, this.device!!.userName, this.device!!.realPwd, "Force", mode, "Delayed", this.getSelectedRoomIds()))
        }
    }

    // Looks each view up once and keeps it by id.
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // A missing view is not cached, so later calls look it up again.
        if (view == null) {
            view = findViewById<View>(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view
    }

    /**
     * The req it is given serves only as a non-null gate; the requests it sends are built from
     * pendingReq.
     */
    private inner class ArmCountDownCallback(private val req: ArcDeviceAreaModeReq?) : NumberCountDown.countDownCallback {
        /**
         * On finish it sends the request as "Immediate" and closes the dialog.
         */
        override fun onFinish() {
            if (this.req != null) {
                mPresenter!!.saveAreaMode(ArcDeviceAreaModeReq(pendingReq?.deviceId, pendingReq?.devUser, pendingReq?.devPassword, pendingReq?.profile, pendingReq?.mode, "Immediate", pendingReq?.roomIds))
                this@AlarmBoxArcHomeActivity.dismissCountDown()
            }
        }

        override fun onTick(millis: Long, count: Int) {
            LogHelper.d("blue", "countValue = $count", null)
            // Every tenth tick the arming state is queried again.
            if (this.req != null) {
                // A count of 0 is excluded, so for example counts 30, 20 and 10 poll but 0 does
                // not; posting through the handler lets dismissCountDown drop polls not yet
                // handled.
                if (count > 0 && count % 10 == 0) {
                    handler.sendMessage(handler.obtainMessage(modeMessageWhat, ArcDeviceAreaModeReq(pendingReq?.deviceId, pendingReq?.devUser, pendingReq?.devPassword, pendingReq?.profile, pendingReq?.mode, "Query", pendingReq?.roomIds)))
                }
            }
        }
    }

    companion object
}
