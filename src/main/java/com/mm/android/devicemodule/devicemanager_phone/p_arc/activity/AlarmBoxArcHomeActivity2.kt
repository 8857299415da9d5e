/*
 * Shows the home screen for one alarm-box device passed in the launch bundle. A tab bar switches
 * between an area fragment and a sensor fragment. Buttons send arm and disarm requests, and an
 * optional emergency button runs a short countdown that can be cancelled. Each tap builds an
 * ArcDeviceAreaModeReq and hands it to the presenter. The presenter answers through the
 * ArcModeView callbacks, which show countdown dialogs, error lists and toasts, and write results
 * into the area list held by the area fragment. Shared state is deviceEntity, the two lazily
 * created fragments, lastModeRequest and one Handler that drives both the emergency countdown and
 * the query messages posted while the arming dialog counts down.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.contract.ArcAreaModePresenter
import app.contract.ArcModeView
import app.device.task.AreaModeApi
import app.res2.ColorRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import res.StringRes
import com.google.android.material.tabs.TabLayout
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArmModePresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcAddNewCardActivity
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonScrollDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.RouteNavigator
import sdk.AppContext

/**
 * T is fixed at runtime by initPresenter, which casts an ArmModePresenter to it, so any T other
 * than what ArmModePresenter satisfies fails at that cast.
 */
class AlarmBoxArcHomeActivity2<T : ArcAreaModePresenter> : BaseMvpActivity<T>(), ArcModeView, View.OnClickListener {

    companion object {
    }

    /**
     * The request behind the arming countdown dialog now on screen. The dialog buttons and
     * ArcModeCountDownCallback copy their device, credentials, profile, mode and rooms from it,
     * changing only the operation string.
     */
    private var lastModeRequest: ArcDeviceAreaModeReq? = null
    /**
     * Read from the launch bundle in initView, and replaced in onActivityResult when another
     * device is picked. Most paths use !! on it or its fields, so the screen needs a device in the
     * bundle.
     */
    private var deviceEntity: DeviceEntity? = null
    /**
     * Created on first use by showFragmentForTab(0) and cast to DeviceArcAreaFragment wherever the
     * area list is read. Those casts throw while it is null.
     */
    private var areaFragment: Fragment? = null
    private var sensorFragment: Fragment? = null
    /**
     * The fragment switchFragment last showed; it is hidden before the next one is shown or added.
     */
    private var currentFragment: Fragment? = null
    /**
     * Built on the first showModeSaved that has errors, then reused; its force-arm listener is set
     * again on every call.
     */
    private var  scrollDialog: CommonScrollDialog? = null
    /**
     * Built on the first showAreaModeResult and reused, so it keeps the callback instance it was
     * created with.
     */
    private var countDownDialog: CountDownDialog? = null
    private var fromHomePage:Boolean = false
    /**
     * What code the handler message carries: MSG_ARM messages hold an ArcDeviceAreaModeReq in obj,
     * and MSG_COUNT_DOWN messages are empty ticks of the emergency countdown.
     */
    private var MSG_ARM = 1
    private var MSG_COUNT_DOWN = 2
    private var alarmCancelled = false // 标记报警是否已取消
    // 创建 Handler 处理倒计时
    private var countDownSeconds = 3
    /**
     * One handler serves two jobs. It forwards queued query requests to the presenter, and it
     * steps the emergency countdown by posting itself a tick each second.
     */
    private val countDownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                MSG_ARM->{
                    // Only a non-null request with a presenter present is forwarded.
                    // dismissCountDown removes pending MSG_ARM messages, so queued queries are
                    // dropped once the arming dialog closes.
                    if (msg.obj != null && msg.obj is ArcDeviceAreaModeReq && mPresenter != null) {
                        mPresenter.updateAreaMode(msg.obj as? ArcDeviceAreaModeReq)
                    }
                }
                MSG_COUNT_DOWN->{
                    // Starting at 3, the ticks show 3s, 2s, 1s and 0s one second apart. The tick
                    // after 0s finds -1 and takes the else branch, so the alarm request goes out
                    // about four seconds after the tap.
                    if (countDownSeconds >= 0) {
                        // A cancel tap only sets the flag; it takes effect here on the next tick.
                        // The views are restored and no further tick is posted, which ends the
                        // countdown.
                        if (alarmCancelled) {
                            countDownSeconds = 3
                            // 取消倒计时，恢复紧急报警按钮
                            findViewById<TextView>(IdRes.cancel_alarm_btn).visibility = View.GONE
                            findViewById<TextView>(IdRes.cancel_alarm_btn_count_down).visibility = View.GONE
                            findViewById<ImageView>(IdRes.rtv_alarm_all).visibility = View.VISIBLE
                            alarmCancelled = false
                            return
                        }
                        // 更新显示剩余时间
                        findViewById<TextView>(IdRes.cancel_alarm_btn_count_down)?.text = "${countDownSeconds}s"
                        countDownSeconds--
                        // 每1秒更新一次显示
                        sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000)
                    } else {
                        // 倒计时结束，发送报警请求
                        countDownSeconds = 3
                        // The countdown views are restored before the request is sent, so the
                        // emergency button is usable again even if the request fails.
                        findViewById<TextView>(IdRes.cancel_alarm_btn).visibility = View.GONE
                        findViewById<TextView>(IdRes.cancel_alarm_btn_count_down).visibility = View.GONE
                        findViewById<ImageView>(IdRes.rtv_alarm_all).visibility = View.VISIBLE

                        // Covers a cancel tap that lands between the 0s tick and this final one.
                        if (alarmCancelled) {
                            alarmCancelled = false
                            return
                        }
                        // Sends the alarm with the device serial, user and password plus the
                        // signed-in user's nickname. Each of the three device fields must be
                        // non-null, or the !! throws.
                        mPresenter.addAreaMode(deviceEntity?.sn!!, deviceEntity?.userName!!, deviceEntity?.realPwd!!, AppContext.getUserProvider().getUserInfo().nickName)

                    }
                }
            }

        }
    }

    /**
     * Sets up the layout, the two tabs and their selection listener, and a translucent status bar
     * with padding below it.
     */
    override fun initLayout() {
        setContentView(LayoutRes.activity_device_alarm_box_arc_home2)

        // 绑定tab点击事件
        findViewById<TabLayout>(IdRes.tabLayout).addTab(findViewById<TabLayout>(IdRes.tabLayout).newTab().setText(resources?.getString(StringRes.gate_area)))
        findViewById<TabLayout>(IdRes.tabLayout).addTab(findViewById<TabLayout>(IdRes.tabLayout).newTab().setText(resources?.getString(StringRes.gate_detector)))
        findViewById<TabLayout>(IdRes.tabLayout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are matched by their label text, not their position, so the strings
                // compared here must stay equal to the ones used in addTab above.
                if (TextUtils.equals(resources?.getString(StringRes.gate_area),tab?.text)){
                    showFragmentForTab(0)
                }else if (TextUtils.equals(resources?.getString(StringRes.gate_detector),tab?.text)){
                    showFragmentForTab(1)
                }
            }

            // Re-tapping the current tab lands in onTabReselected, not onTabSelected, so it shows
            // no fragment. onActivityResult relies on this.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // 设置状态栏为透明并延伸到内容区域
        StatusBarUtils.setActivityTranslucent(this)
        // 为头部布局添加顶部内边距，值为状态栏高度
        findViewById<RelativeLayout>(IdRes.cl_device_alarm_box_arc_head).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)

    }

    /**
     * initPresenter creates the presenter with this activity as both arguments and casts it to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        mPresenter = ArmModePresenter<ArcModeView, AreaModeApi>(this,this) as T
    }

    /**
     * Loads the device from the launch bundle, then parses its caps JSON to decide whether the
     * emergency-alarm views appear. A missing device makes deviceEntity!! throw here.
     */
    override fun initView() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            val serializable = bundle.getSerializable(AppConstant.DEVICE)
            deviceEntity = serializable as DeviceEntity
        }
        val deviceCaps: DeviceCaps = Gsoner.getInstance().fromJson(deviceEntity!!.caps, DeviceCaps::class.java)
        // 判断是否支持紧急报警
        initEmergencyViews(deviceCaps)
        // from_home_page picks which of the two title-bar layouts initTitleBar builds.
        if (bundle != null && bundle.containsKey("from_home_page")) {
            fromHomePage = bundle.getBoolean("from_home_page", false)
        }
        initTitleBar(fromHomePage)
    }

    /**
     * Handles results for request code 120 only. A returned Device whose cloud device has the same
     * serial as the current one changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The extra "device" must be present and a Device, or the !! and the cast throw.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            val device = data!!.getSerializableExtra("device") as Device
            if (device.getCloudDevice() != null) {
                if (deviceEntity != null) {
                    // The switch only happens when the current device has a non-empty serial;
                    // otherwise the result is ignored.
                    if (StringUtils.notNullNorEmpty(deviceEntity?.sn)) {
                        if (deviceEntity?.sn == device.cloudDevice?.sn) {
                            return
                        }
                        deviceEntity = device.cloudDevice
                        // Both fragments were created with the old device, so they are removed and
                        // dropped. showFragmentForTab then builds new ones from the new
                        // deviceEntity. currentFragment is cleared so switchFragment does not try
                        // to hide a removed fragment.
                        val removeTransaction = supportFragmentManager.beginTransaction()
                        areaFragment?.let { removeTransaction.remove(it) }
                        sensorFragment?.let { removeTransaction.remove(it) }
                        removeTransaction.commitAllowingStateLoss()
                        currentFragment = null
                        areaFragment = null
                        sensorFragment = null
                        onDeviceChanged()
                        // The new device opens on the area tab, so the tab bar moves there too.
                        val tabLayout = findViewById<TabLayout>(IdRes.tabLayout)
                        // When tab 0 is already selected, selecting it again would only reach
                        // onTabReselected, so the fragment is shown directly. Otherwise selecting
                        // tab 0 fires onTabSelected, which shows it.
                        if (tabLayout.selectedTabPosition == 0) {
                            showFragmentForTab(0)
                        } else {
                            tabLayout.getTabAt(0)?.select()
                        }
                        // Stores the chosen device's IP in preferences as the last alarm device.
                        AppContext.getPreferenceProvider().setLastAlarmDeviceIp(device.ip)
                        if (deviceEntity != null) {
                            if (StringUtils.notNullNorEmpty(deviceEntity?.deviceName)) {
                                val ct_device_bar_title: CommonTitle = (findViewById<CommonTitle>(IdRes.ct_device_bar_title))
                                ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
                            }
                        }

                        if (deviceEntity != null) {
                            if (StringUtils.notNullNorEmpty(deviceEntity?.deviceName)) {
                                val ct_device_bar_title: CommonTitle = (findViewById<CommonTitle>(IdRes.ct_device_bar_title))
                                ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * showFragmentForTab(0) must run before any method that reads the area list, since it creates
     * areaFragment. The presenter call after it needs a non-null device serial.
     */
    override fun initData() {
        refreshAllDefenceState()
        showFragmentForTab(0)
        mPresenter.deleteAreaMode(deviceEntity!!.sn)
    }

    /**
     * Only the three arm and disarm buttons and auth_cancel are bound here. The emergency, cancel
     * and no-emergency disarm buttons get their listeners in initEmergencyViews, depending on the
     * device caps.
     */
    override fun bindEvent() {

        findViewById<ImageView>(IdRes.rtv_home_all).setOnClickListener(this)
        findViewById<ImageView>(IdRes.rtv_away_all).setOnClickListener(this)
        findViewById<ImageView>(IdRes.rtv_disarm_all).setOnClickListener(this)
        findViewById<TextView>(IdRes.auth_cancel).setOnClickListener(this)
    }

    override fun onDestroy() {
        // The dialog is closed and every pending message is dropped, including emergency ticks, so
        // no tick or query reaches views or the presenter after destroy.
        dismissCountDown()
        countDownHandler.removeCallbacksAndMessages(null) // 清除 Handler 中的所有回调和消息
        super.onDestroy()
    }

    /**
     * Runs on the main thread, so view updates here are allowed. Three event codes are handled and
     * all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is DeviceManagerCommonEvent) {
            val deviceManagerCommonEvent = event as DeviceManagerCommonEvent
            // A bundle with allDefenceShow true enables the three all-area buttons; false dims and
            // disables them. A bundle without the key changes nothing.
            if ("update_arc_all_defence_show_status" == deviceManagerCommonEvent.code) {
                if (deviceManagerCommonEvent.bundle != null && deviceManagerCommonEvent.bundle.containsKey("allDefenceShow")) {
                    val allDefenceShow = deviceManagerCommonEvent.bundle.getBoolean("allDefenceShow")
                    if (allDefenceShow) {
                        setAllDefenceEnabled(true)
                    } else {
                        setAllDefenceEnabled(false)
                    }
                }
            } else if ("update_arc_device_name" == deviceManagerCommonEvent.code) {
                if (deviceManagerCommonEvent.bundle != null && deviceManagerCommonEvent.bundle.containsKey("deviceName")) {
                    val bundle_deviceName = deviceManagerCommonEvent.bundle.getString("deviceName")
                    if (deviceEntity != null) {
                        deviceEntity?.deviceName = bundle_deviceName
                        val ct_device_bar_title = findViewById<CommonTitle>(IdRes.ct_device_bar_title)
                        ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
                    }
                }
            }
        } else if (event is DMSSCommonEvent) {
            // The code is compared ignoring case; a deleted device closes this screen.
            if (DMSSCommonEvent.DEVICE_DELETED.equals(event.code, true)) {
                finish()
            }
        }
    }


    /**
     * Sets up one of two title-bar layouts. In the home-page layout, click ids 0, 2 and 3 close
     * the screen, open the device list and open the combined-function page. In the other layout,
     * ids 0 and 2 close the screen and open the combined-function page.
     */
    private fun initTitleBar(fromHomePage: Boolean) {
        val ct_device_bar_title = findViewById<CommonTitle>(IdRes.ct_device_bar_title)
        if (fromHomePage) {
            ct_device_bar_title.initView(
                DrawableRes.common_nav_home_white_selector,
                DrawableRes.title_dev_list_btn_white,
                StringRes.text_wired_network_setting_gateway
            )
            ct_device_bar_title.setIconRight2(DrawableRes.title_setting_btn_white_selector)
            ct_device_bar_title.setOnTitleClickListener { id ->
                when (id) {
                    0 -> finish()
                    2 -> openDeviceList()
                    3 -> openFunctionCombine()
                }
            }
        } else {
            ct_device_bar_title.initView(
                DrawableRes.title_btn_back_white,
                DrawableRes.title_setting_btn_white_selector,
                StringRes.text_wired_network_setting_gateway
            )
            ct_device_bar_title.setOnTitleClickListener { id ->
                when (id) {
                    0 -> finish()
                    2 -> openFunctionCombine()
                }
            }
        }
        ct_device_bar_title.setTextColorCenter(ColorRes.color_common_button_text)
        if (deviceEntity != null) {
            if (StringUtils.notNullNorEmpty(deviceEntity?.deviceName)) {
                ct_device_bar_title.setTitleTextCenter(deviceEntity?.deviceName)
            }
        }
    }

    /**
     * Blocked while any enabled area has mode p1 or T (ignoring case), the modes the home and away
     * buttons send. Needs areaFragment to exist, since getAreaList casts it.
     */
    fun openGateDeviceSettings() {
        var canOpen = true
        for (areaRoomBean in getAreaList()) {
            if (areaRoomBean.isEnable() && ("p1".equals(areaRoomBean.mode, true) || "T".equals(areaRoomBean.mode, true))) {
                canOpen = false
                break
            }
        }
        if (canOpen) {
            val bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", deviceEntity)
            // Opens the add-part flow with request code 100 and the current device in the bundle.
            AppContext.getNavigationProvider().startAddAlarmPart(this@AlarmBoxArcHomeActivity2, 100, bundle)
        } else {
            showToastInfo(StringRes.defence_is_setting_please_dis)
        }
    }

    /**
     * Same p1/T guard as openGateDeviceSettings, but it returns on the first blocking area. When
     * the guard passes and the limit allows, it opens EditArcAreaActivity in create mode.
     */
    fun openAddArea(){

        for (areaRoomBean in getAreaList()) {
            if (areaRoomBean.isEnable() && ("p1".equals(areaRoomBean.mode, true) || "T".equals(areaRoomBean.mode, true))) {
                showToastInfo(StringRes.defence_is_setting_please_dis)
                return
            }
        }
        // At most 32 areas are allowed (getAreaCount counts the list's footer row too). If
        // areaFragment is null, the limit toast is shown as well.
        if (areaFragment != null && (areaFragment as DeviceArcAreaFragment<*>).getAreaCount()<33) {
            val bundle = Bundle()
            bundle.putBoolean("create_new_area", true)
            bundle.putSerializable(AppConstant.DEVICE, deviceEntity)
            goToActivity(EditArcAreaActivity::class.java, bundle)
        }else{
            showToast(StringRes.area_is_max)
        }

    }

    /**
     * Same p1/T guard; when no enabled area is in those modes, opens the add-card screen marked as
     * coming from this home screen.
     */
    fun openAddCard(){
        var canOpen = true
        for (areaRoomBean in getAreaList()) {
            if (areaRoomBean.isEnable() && ("p1".equals(areaRoomBean.mode, true) || "T".equals(areaRoomBean.mode, true))) {
                canOpen = false
                break
            }
        }
        if (canOpen) {
            val bundle = Bundle()
            bundle.putBoolean("from_arc_home", true)
            bundle.putSerializable(AppConstant.DEVICE, deviceEntity)
            goToActivity(ArcAddNewCardActivity::class.java, bundle)
        } else {
            showToastInfo(StringRes.defence_is_setting_please_dis)
        }
    }

    /**
     * Returns the area fragment's own list, not a copy made here, so mode changes written to it in
     * showModeTimeSegments show up after refreshAdapter. Throws while areaFragment is null.
     */
    fun getAreaList(): ArrayList<AreaRoomBean> {
        return (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()
    }

    // 区域页是否处于选择模式
    private fun isAreaFragmentActive(): Boolean {
        return (areaFragment as DeviceArcAreaFragment<*>).isSelectMode()
    }

    // 获取所有选中分区的Id
    private fun getAllowedRoomIds(): List<Int> {
        val roomIds = mutableListOf<Int>()
        if (isAreaFragmentActive()){
            getAreaList().forEach {
                if (it.isAllowanceSelect) {
                    roomIds.add(it.id)
                }
            }
        }
        return roomIds
    }

    /**
     * Select mode is left first, so the area list handed on does not reflect a half-finished
     * selection. The device is passed in its toDevice() form.
     */
    private fun openFunctionCombine(){
        if (isAreaFragmentActive()){
            (areaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
        }
        RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
            .withSerializable("allAreaDatas",(areaFragment as DeviceArcAreaFragment<*>).getAreaDatas())
            .withSerializable(AppConstant.DEVICE,deviceEntity!!.toDevice())
            .navigate()
    }

    private fun openDeviceList() {
        AppContext.getUiActionProvider().showRankToast(this, deviceEntity!!.id, "arc")
    }

    /**
     * Without trigger-alarm support, the emergency block and the normal disarm button are hidden,
     * and a separate disarm button takes over. With support, the emergency and cancel buttons get
     * click listeners.
     */
    private fun initEmergencyViews(deviceCaps: DeviceCaps) {
        if (!deviceCaps.supTriggerAlarm){
            findViewById<RelativeLayout?>(IdRes.rl_emergency_alarm).visibility = View.GONE
            findViewById<ImageView?>(IdRes.rtv_disarm_all).visibility = View.GONE
            findViewById<RelativeLayout?>(IdRes.rtv_disarm_all_no_emergency_alarm).visibility = View.VISIBLE
            findViewById<RelativeLayout?>(IdRes.rtv_disarm_all_no_emergency_alarm).setOnClickListener(this)
        } else{
            findViewById<RelativeLayout?>(IdRes.rl_emergency_alarm).setOnClickListener(this)
            findViewById<TextView>(IdRes.cancel_alarm_btn).setOnClickListener(this)
        }
    }

    /**
     * Reads the stored device by serial from the DeviceDao of the current account. allDefence 0
     * enables the three all-area buttons; a missing record or any other value disables them. No
     * DAO or no device leaves them unchanged.
     */
    private fun refreshAllDefenceState() {
        val deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3))
        if (deviceDao != null) {
            if (deviceEntity != null) {
                val device = deviceDao.getDeviceBySN(deviceEntity?.sn)
                if (device != null && device.allDefence == 0) {
                    setAllDefenceEnabled(true)
                } else {
                    setAllDefenceEnabled(false)
                }
            }
        }
    }

    /**
     * Shows targetFragment in fl_content, hiding the previous one. A fragment is added only on its
     * first showing and hidden or shown after that, so it keeps its state across tab switches.
     */
    private fun switchFragment(targetFragment: Fragment) {
        // 如果当前已经显示的是同一个类型的Fragment，也就是用户点击了两次相同的tab，直接返回，避免重复添加
        if (currentFragment != null && currentFragment?.javaClass?.name.equals(targetFragment.javaClass.name,true) && currentFragment?.isVisible == true && targetFragment.arguments == null) {
            return
        }
        if (targetFragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            // commitAllowingStateLoss lets this run even after the activity state is saved, at the
            // price that the change may be lost if the activity is restored from that state.
            transaction.show(targetFragment).commitAllowingStateLoss()
            currentFragment = targetFragment // 更新当前显示的Fragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(IdRes.fl_content, targetFragment)
            transaction.commitAllowingStateLoss()
            currentFragment = targetFragment // 记录当前显示的Fragment
        }
    }

    protected override fun initImmerse(): Boolean {
        return false
    }

    /**
     * Each of the four arm and disarm buttons sends the same request shape: profile Auto, timing
     * Delayed and the rooms from getAllowedRoomIds. Home sends p1, away sends T, and both disarm
     * buttons send D. Nothing is sent without a device.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            IdRes.rtv_home_all -> {
                if (deviceEntity != null) {
                    val allowedRoomIds = getAllowedRoomIds()
                    mPresenter.saveAreaMode(
                        ArcDeviceAreaModeReq(
                            deviceEntity?.sn,
                            deviceEntity?.userName,
                            deviceEntity?.realPwd,
                            "Auto",
                            "p1",
                            "Delayed",
                            allowedRoomIds
                        )
                    )
                }
            }

            IdRes.rtv_away_all -> {
                if (deviceEntity != null) {
                    val allowedRoomIds = getAllowedRoomIds()
                    mPresenter.saveAreaMode(
                        ArcDeviceAreaModeReq(
                            deviceEntity?.sn,
                            deviceEntity?.userName,
                            deviceEntity?.realPwd,
                            "Auto",
                            "T",
                            "Delayed",
                            allowedRoomIds
                        )
                    )
                }
            }

            IdRes.rtv_disarm_all -> {
                if (deviceEntity != null) {
                    val allowedRoomIds = getAllowedRoomIds()
                    mPresenter.saveAreaMode(
                        ArcDeviceAreaModeReq(
                            deviceEntity?.sn,
                            deviceEntity?.userName,
                            deviceEntity?.realPwd,
                            "Auto",
                            "D",
                            "Delayed",
                            allowedRoomIds
                        )
                    )
                }
            }

            IdRes.rtv_disarm_all_no_emergency_alarm -> {
                if (deviceEntity  != null){
                    val allowedRoomIds = getAllowedRoomIds()
                    mPresenter.saveAreaMode(
                        ArcDeviceAreaModeReq(
                            deviceEntity?.sn,
                            deviceEntity?.userName,
                            deviceEntity?.realPwd,
                            "Auto",
                            "D",
                            "Delayed",
                            allowedRoomIds
                        )
                    )
                }
            }

            IdRes.rl_emergency_alarm -> {
                // A pending tick means a countdown is already running, so repeated taps do not
                // start a second one.
                if (countDownHandler.hasMessages(MSG_COUNT_DOWN)) {
                    return
                }
                // 启动倒计时
                findViewById<TextView>(IdRes.cancel_alarm_btn).visibility = View.VISIBLE
                findViewById<TextView>(IdRes.cancel_alarm_btn_count_down).visibility = View.VISIBLE
                findViewById<ImageView>(IdRes.rtv_alarm_all).visibility = View.GONE
                // The first tick is sent without delay, so 3s shows at once.
                countDownHandler.sendEmptyMessage(MSG_COUNT_DOWN)
            }

            IdRes.cancel_alarm_btn -> {
                // 取消报警
                alarmCancelled = true
            }

            // Asks the presenter for the area info of the current device; no device means nothing
            // is sent.
            IdRes.auth_cancel -> {
                deviceEntity?.let {
                    mPresenter.requestAreaInfo(it.sn)
                }
            }
        }
    }

    /**
     * type goes straight to showToastWithIv as a drawable resource id for the toast icon.
     */
    override fun showModeUpdateResult(stringId: Int, type: Int) {
        showToastWithIv(resources.getString(stringId),type)
    }

    /** A toast of the text with the icon iconId beside it. */
    private fun showToastWithIv(text: String, iconId: Int) {
        val toastText = TextView(this)
        toastText.text = text
        // The icon goes on the left of the text; 0 for the other sides means no drawable.
        toastText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        val toast = android.widget.Toast(this)
        toast.view = toastText
        toast.duration = android.widget.Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Despite the name, this shows the device-offline toast on every call.
     */
    override fun hideModeLoading() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    /**
     * Shows the get-failed toast only when the presenter reports area mode enabled; otherwise it
     * does nothing. Other callbacks fall back to it when they have nothing more specific.
     */
    override fun showModeLoading() {
        if (mPresenter.isAreaModeEnabled()){
            showToast(StringRes.text_get_failed)
        }
    }

    /**
     * Writes the new mode into the area list held by the fragment. In select mode only the areas
     * whose ids are in rooms change. Example: rooms [2, 5] with mode T sets areas 2 and 5 to T.
     * Outside select mode every area takes the mode. A Cancel operation changes no modes, but the
     * list is still redrawn at the end.
     */
    override fun showModeTimeSegments(mode: String,rooms: List<Int>,armOperate: String) {
        if (isAreaFragmentActive()){
            (areaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
            if (!armOperate.equals("Cancel",true)){
                val areaList = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()
                if (rooms.size>0){
                    for (index in rooms){
                        for (bean in areaList!!){
                            if (bean.id == index){
                                bean.mode = mode
                                break
                            }
                        }
                    }
                }
            }
        } else{
            if (!armOperate.equals("Cancel",true)){
                val areaList = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()
                if (areaList != null && areaList.size>0){
                    for (bean in areaList!!){
                        if (bean != null){
                            bean.mode = mode
                        }
                    }
                }
            }
        }

        (areaFragment as DeviceArcAreaFragment<*>).refreshAdapter()
    }

    /**
     * Collects device faults, each prefixed by the device name, and zone faults formatted with
     * zone name, reason and area name into one toast under a header chosen by armOperate. With no
     * data or no faults it falls back to showModeLoading. The arming countdown dialog is closed in
     * every case.
     */
    override fun showModeDetail(armOperate: String?,data: ArcSetModeBean?) {
        val messageList = mutableListOf<String>()
        if (data != null){
            if (data != null && data.deviceFault != null && data.deviceFault.size>0){
                data.deviceFault?.forEach {
                    messageList.add(deviceEntity!!.deviceName + " " + it.reason)
                }
            }
            if (data != null && data.detail != null && data.detail.size>0){
                data.detail?.forEach { detail ->
                    if (detail.zoneAbnormal != null && detail.zoneAbnormal.size>0){
                        detail.zoneAbnormal?.forEach {
                            // detail.area is passed to getAreaName minus one. Example: area 4
                            // looks up the area with id 3.
                            val content = String.format(getString(StringRes.text_arc_set_mode_detail_error), it.name, it.reason,getAreaName(detail.area - 1))
                            messageList.add(content)
                        }
                    }
                }
            }

            if (messageList.size>0){
                val header = when(armOperate){
                    "D" -> getString(StringRes.alarmbox_state_disarm_failed)
                    "T" -> getString(StringRes.alarmbox_state_outdoor_failed)
                    "p1" -> getString(StringRes.alarmbox_state_indoor_failed)
                    else -> getString(StringRes.alarmbox_state_arm_failed)
                }
                val message = StringBuilder(header).apply {
                    append("\n")
                    messageList.forEach { detail ->
                        append(detail).append("\n")
                    }
                }
                showToast(message.toString())
            }else{
                showModeLoading()
            }
        } else{
            showModeLoading()
        }
        dismissCountDown()
    }

    /**
     * armResult 1 closes the countdown before the error dialog shows, and 3 closes it afterwards.
     * Any other value leaves the countdown dialog as it was.
     */
    override fun showModeSaved(armOperate: String,data: ArcSetModeBean) {
        if (data.armResult == 1){
            dismissCountDown()
        }

        // The messages are built in the same way as in showModeDetail.
        val messageList = arrayListOf<String>()
        if (data.deviceFault != null && data.deviceFault.size>0){
            data.deviceFault?.forEach {
                messageList.add(deviceEntity!!.deviceName + " " + it.reason)
            }
        }
        if (data.detail != null && data.detail.size>0){
            data.detail?.forEach { detail ->
                if (detail.zoneAbnormal != null && detail.zoneAbnormal.size>0){
                    detail.zoneAbnormal?.forEach {
                        val content = String.format(getString(StringRes.text_arc_set_mode_detail_error), it.name, it.reason,getAreaName(detail.area - 1))
                        messageList.add(content)
                    }
                }
            }
        }

        if (messageList.size>0){
            val title = getString(StringRes.text_arc_set_mode_error_dialog_title)
            if (scrollDialog == null) {
                scrollDialog = CommonScrollDialog(
                    this,
                    title,
                    getString(StringRes.text_arc_set_mode_error_dialog_check),
                    getString(StringRes.text_arc_set_mode_error_dialog_arm)
                )
            }
            scrollDialog?.setCanceledOnTouchOutside(false)
            // Set again on every call so the button resends the latest armOperate. It repeats the
            // request with profile Force and the rooms selected at the time of the tap.
            scrollDialog?.setOnForceArmListener {
                if (deviceEntity != null) {
                    mPresenter.saveAreaMode(
                        ArcDeviceAreaModeReq(
                            deviceEntity?.sn,deviceEntity?.userName,deviceEntity?.realPwd,"Force", armOperate,"Delayed",getAllowedRoomIds()
                        )
                    )
                }
            }
            scrollDialog?.show()
            scrollDialog?.setMgs(messageList)
        } else{
            showModeLoading()
        }

        if (data.armResult == 3){
            dismissCountDown()
        }
    }

    /**
     * Falls back to "Area" followed by the index when no area has that id. Example: index 3 with
     * no id-3 area gives "Area3".
     */
    private fun getAreaName(areaIndex: Int): String{
        var name = "Area${areaIndex}"
        var list = (areaFragment as DeviceArcAreaFragment<*>).getAreaDatas()
        if (list != null && list.size>0){
            for (bean in list) {
                if (bean != null && bean.id == areaIndex) {
                    name = bean.name
                    break
                }
            }
        }
        return name
    }

    /**
     * Opens the arming countdown dialog for mode. Its positive button resends lastModeRequest as
     * Immediate and its negative button as Cancel, and both close the dialog. Mode is stored first
     * because the buttons and the tick callback read it from the field.
     */
    override fun showAreaModeResult(countdownTime:Int,mode: ArcDeviceAreaModeReq) {
        lastModeRequest = mode
        // A new callback is built on each call, but only the one from the dialog's first creation
        // is kept. That callback still reads the newest request from lastModeRequest.
        val countDownCallback = ArcModeCountDownCallback(mode,this)
        if (countDownDialog == null) {
            countDownDialog = CountDownDialog(this, countDownCallback)
        }

        countDownDialog?.let {
            it.setContent(getString(StringRes.countdown_tip))
        }
        countDownDialog?.setPositiveButton(getString(StringRes.arm_arming)) { _, _ ->
            val armModeParam =
                ArcDeviceAreaModeReq(
                    lastModeRequest?.deviceId,
                    lastModeRequest?.devUser,
                    lastModeRequest?.devPassword,
                    lastModeRequest?.profile,
                    lastModeRequest?.mode,
                    "Immediate",
                    lastModeRequest?.roomIds
                )
            mPresenter.saveAreaMode(armModeParam)
            dismissCountDown()
        }
        countDownDialog?.setNegativeButton(getString(StringRes.common_cancel)) { _, _ ->
            val armModeParam =
                ArcDeviceAreaModeReq(
                    lastModeRequest?.deviceId,
                    lastModeRequest?.devUser,
                    lastModeRequest?.devPassword,
                    lastModeRequest?.profile,
                    lastModeRequest?.mode,
                    "Cancel",
                    lastModeRequest?.roomIds
                )
            mPresenter.saveAreaMode(armModeParam)
            dismissCountDown()
        }
        countDownDialog?.show(countdownTime,1000,countdownTime)
    }

    /**
     * Ticks of the arming countdown. Each positive count that is a multiple of 10 posts a Query
     * copy of lastModeRequest through the activity's handler, which calls updateAreaMode. For
     * example, 20 and 10 post one, while 15 and 0 do not. When the countdown finishes, it sends an
     * Immediate copy and closes the dialog. A null req turns both into no-ops.
     */
    class ArcModeCountDownCallback(
        val req: ArcDeviceAreaModeReq?,
        val activity: AlarmBoxArcHomeActivity2<*>
    ) :
        NumberCountDown.countDownCallback {

        override fun onTick(
            countDownInterval: Long,
            countValue: Int
        ) {
            LogHelper.d("blue","countValue = $countValue",null)
            if (req != null && countValue>0 && countValue%10 == 0) {
                val armModeParam =
                    ArcDeviceAreaModeReq(
                        activity.lastModeRequest?.deviceId,
                        activity.lastModeRequest?.devUser,
                        activity.lastModeRequest?.devPassword,
                        activity.lastModeRequest?.profile,
                        activity.lastModeRequest?.mode,
                        "Query",
                        activity.lastModeRequest?.roomIds
                    )
                // The query goes through the handler, not straight to the presenter, so
                // dismissCountDown can drop any that are still pending.
                val message = activity.countDownHandler?.obtainMessage(activity.MSG_ARM, armModeParam)
                activity.countDownHandler?.sendMessage(message!!)
            }
        }

        override fun onFinish() {
            if (req != null) {
                val armModeParam =
                    ArcDeviceAreaModeReq(
                        activity.lastModeRequest?.deviceId,
                        activity.lastModeRequest?.devUser,
                        activity.lastModeRequest?.devPassword,
                        activity.lastModeRequest?.profile,
                        activity.lastModeRequest?.mode,
                        "Immediate",
                        activity.lastModeRequest?.roomIds
                    )
                activity.mPresenter.saveAreaMode(armModeParam)
                activity.dismissCountDown()
            }
        }
    }

    /**
     * Closes the arming dialog if it is showing and drops queued query messages.
     * Emergency-countdown ticks are left alone.
     */
    fun dismissCountDown() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            if (countDownDialog != null) {
                countDownDialog!!.dismiss()
            }
        }
        countDownHandler.removeMessages(MSG_ARM)
    }


    /**
     * Back does nothing while the arming countdown dialog is showing, so that dialog has to be
     * closed through its own buttons.
     */
    override fun onBackPressed() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Affects only the three main all-area buttons; the separate no-emergency disarm button keeps
     * its state. Disabled buttons are drawn at half opacity.
     */
    fun setAllDefenceEnabled(enabled: Boolean) {
        findViewById<ImageView>(IdRes.rtv_home_all).isEnabled = enabled
        findViewById<ImageView>(IdRes.rtv_away_all).isEnabled = enabled
        findViewById<ImageView>(IdRes.rtv_disarm_all).isEnabled = enabled
        findViewById<ImageView>(IdRes.rtv_home_all).alpha = if (enabled) 1.0f else 0.5f
        findViewById<ImageView>(IdRes.rtv_away_all).alpha = if (enabled) 1.0f else 0.5f
        findViewById<ImageView>(IdRes.rtv_disarm_all).alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * visible is applied as a View visibility value. A leftTime of "-1" shows the permanent text;
     * any other value is appended to the deposit hint in a coloured font and parsed as HTML.
     */
    override fun showModeSetting(leftTime: String?,visible: Int) {
        findViewById<LinearLayout?>(IdRes.auth_tips).visibility = visible
        if ("-1".equals(leftTime)){
            findViewById<TextView?>(IdRes.auth_left_time).text = getString(StringRes.permission_forever)
        }else{
            findViewById<TextView?>(IdRes.auth_left_time).text = Html.fromHtml(getString(StringRes.deposit_time_hint)+" <font color=\"#2590ff\">$leftTime</font>")
        }
    }

    /**
     * Index 0 is the area tab and 1 the sensor tab; any other index does nothing. Each fragment is
     * created once from the deviceEntity current at that moment. onActivityResult clears them so
     * the next call rebuilds them for a new device.
     */
    private fun showFragmentForTab(currentIndex: Int) {
        when(currentIndex){
            0->{
                if (areaFragment == null) {
                    areaFragment = DeviceArcAreaFragment.newInstance(deviceEntity)
                }
                switchFragment(areaFragment!!)
            }
            1->{
                if (sensorFragment == null) {
                    sensorFragment = DeviceArcSensorFragment.newInstance(deviceEntity)
                }
                switchFragment(sensorFragment!!)
            }
        }
    }

    private fun onDeviceChanged() {
    }
}
