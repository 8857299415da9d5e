/*
 * Lets the user open the time-quantum or time-interval wake-up editor for a device after
 * refreshing its work mode. A row tap records the choice in pendingAction and asks the presenter
 * for the work mode. The presenter answers through showWorkMode, which stores the mode on the
 * device and starts the matching editor with pendingAction as request code. Timed wake-up changes
 * come back through onActivityResult or a "time_wake_up" event and are written into the stored
 * work mode.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import app.res2.StringRes
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode.TimedWakeup
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle

class DeviceAwakeSettingActivity<T : SolarWorkModePresenter> : BaseMvpActivity<T>(), SolarWorkModeView {

    lateinit var mTitle: CommonTitle
    lateinit var mDevice: Device
    /**
     * 1 selects the time-quantum editor and 2 the time-interval editor. While it is null,
     * showWorkMode only stores the mode.
     */
    private var pendingAction: Int? = null
    private var viewCache = mutableMapOf<Int, View>()

    private fun initTitle() {
        mTitle = findViewById<CommonTitle>(IdRes2.title)
        mTitle.initView(DrawableRes2.mobile_common_title_back, StringRes.common_save, StringRes.device_function_awake_setting)
        mTitle.setVisibleBottom(View.VISIBLE)
        mTitle.setVisibleRight(View.INVISIBLE)
        // Position 0 is the back button. The save button on the right is hidden, so no other
        // position is handled.
        mTitle.setOnTitleClickListener { position ->
            if (position == 0) {
                finish()
            }
        }
    }

    override fun showWorkMode(workMode: SolarWorkMode?) {
        // Stored before launching, so the Device put in the intent carries the fresh work mode.
        mDevice.cloudDevice.workMode = workMode
        if (pendingAction == 1) {
            var intent = Intent(this, AwakeTimeQuantumSettingActivity::class.java)
            intent.putExtra("device", mDevice)
            goToActivityForResult(intent, pendingAction!!)
        } else if (pendingAction == 2) {
            var intent = Intent(this, AwakeTimeIntervalSettingActivity::class.java)
            intent.putExtra("device", mDevice)
            goToActivityForResult(intent, pendingAction!!)
        }
    }

    override fun showNoDevice() {
        showToast(StringRes.device_function_awake_up_tip)
    }

    override fun showSetFailed(error: String) {
        showToast(error)
    }

    override fun initData() {
        mDevice = intent.getSerializableExtra("device") as Device
    }

    override fun initLayout() {
        setContentView(LayoutRes.device_module_device_function_awake_setting)
    }

    override fun initPresenter() {
        mPresenter = DeviceAwakeSettingPresenter<SolarWorkModeView, SolarWorkModeModel>(this) as T
    }

    override fun initView() {
        initTitle();
        (findCachedView(IdRes2.device_function_awake_time_quantum_ll) as LinearLayout).setOnClickListener { view ->
            pendingAction = 1
            mPresenter.onGetWorkMode(mDevice)
        }
        (findCachedView(IdRes2.device_function_awake_time_interval_ll) as LinearLayout).setOnClickListener { view ->
            pendingAction = 2
            mPresenter.onGetWorkMode(mDevice)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 (time-quantum editor) with result code 101 reads a "periodicWakeup"
        // TimedWakeup. If the device has no work mode, the value is dropped.
        if (requestCode == 1) {
            if (resultCode == 101) {
                var periodicWakeup = data!!.getSerializableExtra("periodicWakeup") as TimedWakeup
                var workMode = mDevice.cloudDevice.workMode
                workMode?.timedWakeup = periodicWakeup
            }
        }
    }

    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        // Same update as onActivityResult, but the value arrives in the event bundle under
        // "timedWakeUp".
        if("time_wake_up" == event!!.code) {
            var periodicWakeup = (event as DeviceManagerCommonEvent).bundle.getSerializable("timedWakeUp") as TimedWakeup
            var workMode = mDevice.cloudDevice.workMode
            workMode?.timedWakeup = periodicWakeup
        }
    }


    override fun showLoading() {
        // Loading is passed on to the presenter as a request to check the device's work mode.
        mPresenter.onCheckWorkMode(mDevice)
    }

    override fun showGetFailed(error: String) {
        showToast(error)
    }

    //根据控件ID，获取相应的控件
    fun findCachedView(id: Int): View? {
        var viewCache = viewCache
        // Found views are cached per id. When findViewById returns null, return null exits
        // findCachedView before getOrPut stores anything, so the view is searched for again on the
        // next call.
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    companion object {

    }
}
