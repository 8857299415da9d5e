/*
 * Lets the user pick a device and shows whether it answers the GetMobilePusherCaps query, and with
 * which push switches. Tapping the selector rebuilds the device list from DeviceManager, clears
 * the old tips and opens CommonSpinnerActivity for a single choice. onActivityResult maps the
 * returned position back into deviceList, stores selectedDeviceId and starts a background thread.
 * That thread logs into the device, calls INetSDK.GetMobilePusherCaps and hands the outcome to
 * postCapsResult, which switches to the UI thread so updateTips can write colored text into the
 * tips view. deviceList and selectedDeviceId carry state from the picker round trip to the query.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.mm.android.base.views.CommonSpinnerActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginHandle
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem
import kotlinx.android.synthetic.main.device_push_ability_check_layout.*
import org.jetbrains.anko.onClick
import sdk.AppContext

/**
 * 检测设备是否支持GetMobilePusherCaps接口，支持的话那么是否使用RPC接口推送就看每个字段值的二级开关
 * 如果不支持GetMobilePusherCaps或者GetMobilePusherCaps接口的获取到一些二级开关是false，那么只能走透传订阅接口强制，
 * 强制让设备用新推送库，可走到直推
 */
class DevicePushAbilityCheck : BaseActivity() {

    /**
     * Id of the chosen device; it stays -1 until a pick returns, and queryPusherCaps refuses to
     * query while it is -1.
     */
    private var selectedDeviceId = -1

    /**
     * Replaced by every buildSpinnerItems call; its order must match the spinner items, because
     * onActivityResult indexes it with the picked position.
     */
    private var deviceList = ArrayList<Device>()

    private fun initView() {
        title_center.text = "#设备推送能力检测"

        title_left_image.setImageResource(R.drawable.title_btn_back)
        title_left_image.onClick { finish() }

        // buildSpinnerItems runs twice here, so deviceList ends up holding the second build, whose
        // items are the ones sent to the picker; with no devices at all the picker is not opened.
        select_device.onClick {
            if (buildSpinnerItems().size == 0) {
                return@onClick
            }
            // Clears any earlier result so the tips never show the previous device's caps while a
            // new one is picked; the empty caps object is ignored for RESET.
            postCapsResult(Status.RESET, NET_OUT_GET_MOBILE_PUSHER_CAPS())
            val intent = Intent()
            intent.putExtra("items", buildSpinnerItems())
            intent.putExtra("isMutSelect", false)
            intent.putExtra("title", getString(R.string.dev_device_card_title))
            intent.setClass(this, CommonSpinnerActivity::class.java)
            // 118 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 118)
        }
    }

    /**
     * 选择设备后查询设备推送能力
     */
    private fun startCapsQuery() {
        showProgressDialog(R.string.common_msg_wait, false)
        // Login and the caps query block, so they run off the UI thread; their results come back
        // through postCapsResult.
        Thread {
            queryPusherCaps(this)
        }.start()
    }

    /**
     * 登录设备
     * @param deviceId Int
     * @return Long
     */
    private fun loginDevice(deviceId: Int): Long {
        val loginResult: LoginHandle
        val handle: Long

        // Ids at or above 1000000 mark cloud devices, and the offset is removed before the cloud
        // DAO lookup: 1000005 reads cloud device 5, while smaller ids go to DeviceManager
        // unchanged.
        if (deviceId >= 1000000) {
            //云设备
            val username = AppContext.getAccountProvider().getUsername(3)
            val helper = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), username)
            val device = helper.getDeviceById(deviceId - 1000000)
            // device!! throws if the DAO has no device with that id.
            loginResult = LoginModule.instance().getLoginCloudHandle(device!!, AppContext.getDeviceService().getCloudLoginParam())
            handle = loginResult.handle
            // A handle of 0 means the login failed. The cloud branch also logs INetSDK's last
            // error, then both branches toast the mapped error message and return 0, which makes
            // queryPusherCaps skip the query.
            if (handle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = ${INetSDK.GetLastError()}", null)
                LogHelper.i("blue", "login devcie failed:$deviceId", null)
                showToast(AppContext.getAppProvider().getErrorMessage(loginResult.errorCode, AppContext.getAppProvider().getAppContext()))
                return handle
            }
        } else {
            val device = DeviceManager.instance().getDeviceByID(deviceId)
            loginResult = LoginModule.instance().getLoginHandle(device)
            handle = loginResult.handle

            if (handle == 0L) {
                LogHelper.i("blue", "login devcie failed:$deviceId", null)
                showToast(AppContext.getAppProvider().getErrorMessage(loginResult.errorCode, AppContext.getAppProvider().getAppContext()))
                return handle
            }

        }
        return handle
    }

    //提示信息类型
    // 0重置 ,1获取失败,需要订阅, 2获取成功
    private object Status {
        const val RESET = 0
        const val FAILED = 1
        const val SUCCESS = 2
    }

    /**
     * Called from the worker thread; runOnUiThread defers updateTips to the main thread, where the
     * tips view can be changed.
     */
    private fun postCapsResult(status: Int, caps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        runOnUiThread {
            updateTips(status, this,caps)
        }
    }

    companion object {

        /**
         * Kept in the companion, so it receives the activity as a parameter instead of using this.
         */
        private fun updateTips(status: Int, activity: DevicePushAbilityCheck, caps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
            when (status) {
                Status.RESET -> {
                    activity.tips.text = ""
                }
                Status.FAILED -> {
                    val span = SpannableStringBuilder("GetMobilePusherCaps接口获取失败,只能走透传订阅接口,")
                    // 36 is the length of the first sentence, so that sentence is gray and the
                    // appended advice, from index 36 to the end, is red.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.append("强制让设备用新推送库，可走到直推")
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 36, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    activity.tips.setText(span)
                }
                Status.SUCCESS -> {
                    val enablePush_part = "\nbEnablePush = ${caps.bEnablePush}"
                    val addNotification_part = "\nbAddNotification = ${caps.bAddNotification}"
                    val delNotification_part = "\nbDelNotification = ${caps.bDelNotification}"
                    val supportPriority_part = "\nbSupportPriority = ${caps.bSupportPriority}"
                    val pushEventSchedule_part = "\nbPushEventSchedule = ${caps.bPushEventSchedule}"
                    val span = SpannableStringBuilder("GetMobilePusherCaps接口获取成功\n" +
                            "\nRPC方案,控制设备是否往外推送的开关" + enablePush_part + "\n" +
                            "\nRPC方案,是否支持新订阅接口" + addNotification_part + "\n" +
                            "\nRPC方案,是否支持新取消订阅接口" + delNotification_part)
                    // The gray span covers only indices 0 to 21.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.append("\n" + "\nRPC方案,是否支持高优先级推送，false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推")
                    // The red span starts at the length of the text built so far, recomputed from
                    // the same pieces, so it covers exactly the priority advice appended just
                    // above; because the span is EXCLUSIVE_EXCLUSIVE, the text appended after it
                    // (the bSupportPriority value and the schedule line) does not turn red.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), "GetMobilePusherCaps接口获取成功\n\nRPC方案,控制设备是否往外推送的开关$enablePush_part\n\nRPC方案,是否支持新订阅接口$addNotification_part\n\nRPC方案,是否支持新取消订阅接口$delNotification_part".length, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.append(supportPriority_part + "\n\nRPC方案,是否支持时间段选择$pushEventSchedule_part")
                    activity.tips.setText(span)
                }
            }
        }
    }

    private fun queryPusherCaps(activity: DevicePushAbilityCheck) {
        // Runs on the worker thread started by startCapsQuery; every path that returns normally, a
        // failed login included, reaches hindProgressDialog at the end.
        if (activity.selectedDeviceId != -1) {
            val devHandle = activity.loginDevice(activity.selectedDeviceId)
            if (devHandle != 0L) {
                val inParam = NET_IN_GET_MOBILE_PUSHER_CAPS()
                val outParam = NET_OUT_GET_MOBILE_PUSHER_CAPS()
                // A false return means the device did not answer the caps query, which updateTips
                // reports as FAILED.
                val bRet = INetSDK.GetMobilePusherCaps(devHandle, inParam, outParam, 5000)
                if (bRet) {
                    LogHelper.d("blue", "INetSDK.GetMobilePusherCaps success", null)
                    LogHelper.d("blue", "inParam.RPCCaps.bEnablePush =${outParam.bEnablePush}, " +
                            "inParam.RPCCaps.bAddNotification = ${outParam.bAddNotification}, " +
                            "inParam.RPCCaps.bDelNotification = ${outParam.bDelNotification}, " +
                            "inParam.RPCCaps.bSupportPriority = ${outParam.bSupportPriority}, " +
                            "inParam.RPCCaps.bPushEventSchedule = ${outParam.bPushEventSchedule}", null)
                    activity.postCapsResult(Status.SUCCESS, outParam)
                } else {
                    LogHelper.d("blue", "INetSDK.GetMobilePusherCaps failed", null)
                    activity.postCapsResult(Status.FAILED, outParam)
                }
            }
        } else {
            activity.showToast("Device is -1")
        }
        activity.hindProgressDialog()
    }

    /**
     * 获取设备列表
     * @return ArrayList
     */
    private fun buildSpinnerItems(): ArrayList<CommonSpinnerItem> {
        val listItems = ArrayList<CommonSpinnerItem>()
        // The cast requires getAllDevice(0) to return an ArrayList; lists 1 to 4 are appended in
        // that order, and each device becomes one item holding its name and id.
        deviceList = DeviceManager.instance().getAllDevice(0) as ArrayList<Device>
        this.deviceList.addAll(DeviceManager.instance().getAllDevice(1))
        this.deviceList.addAll(DeviceManager.instance().getAllDevice(2))
        this.deviceList.addAll(DeviceManager.instance().getAllDevice(3))
        this.deviceList.addAll(DeviceManager.instance().getAllDevice(4))
        this.deviceList.forEach {
            listItems.add(CommonSpinnerItem(it.deviceName, it.id))
        }
        return listItems
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        //选择设备
        if (118 == requestCode && Activity.RESULT_OK == resultCode) {
            // Only the first entry is used, as a position in deviceList, because the picker was
            // opened with isMutSelect false; if data or the extra is null, nothing is queried.
            val indexList = data?.getIntegerArrayListExtra("item_selected_ids")
            indexList?.let {
                LogHelper.d("blue", "indexList =${indexList[0]}", null)
                selectedDeviceId = deviceList[indexList[0]].id
                startCapsQuery()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.device_push_ability_check_layout)
        initView()
    }
}
