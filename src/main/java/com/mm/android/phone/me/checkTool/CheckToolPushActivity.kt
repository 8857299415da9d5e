/*
 * Runs a push-notification check for one door device passed in the intent and shows the outcome as
 * one of four screen states. On a worker thread it logs in to the device, reads its mobile pusher
 * capabilities and searches the device's stored push-result records. Stored results are grouped
 * into device, network and other problem rows. Finding none leads to registering a push
 * subscription with an optional receive schedule, whose outcome returns later as a message event
 * and completes the check. checkState, written by postState, is shared by the worker thread, the
 * event handler and the click handlers, which use it to choose between exiting and rerunning the
 * check.
 */
package com.mm.android.phone.me.checkTool

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import netsdk.NetSdkFacade
import com.company.NetSDK.FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM
import com.company.NetSDK.NET_IN_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO
import com.company.NetSDK.SDK_TSECT
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.UIUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sdk.AppContext
import talkBtn.ViewIds

/**
 * The state values used by postState and every handler are 0 checking, 1 subscribed, 2 push
 * failure records found and 3 failed.
 */
class CheckToolPushActivity : BaseActivity() {

    /**
     * Read in startCheck, and later passed by queryPushResults to subscribePush, so it must be set
     * before the record search runs.
     */
    private var pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS? = null

    /**
     * Read from the "device" extra in initData; the check runs only when it is a DoorDevice, and
     * its id is matched against incoming subscription events.
     */
    private var device: Device? = null
    /**
     * Current screen state as last passed to postState; it decides what the bottom button and the
     * back key do.
     */
    private var checkState: Int = 0

    /**
     * Schedule bounds filled by loadPushSchedule and copied into the sections built by
     * buildTimeSections.
     */
    private var beginHour = 0
    private var beginMinute = 0
    private var beginSecond = 0
    private var endHour = 0
    private var endMinute = 0
    private var endSecond = 0

    /**
     * Set when the stored schedule has two entries, meaning the range runs past midnight;
     * buildTimeSections then splits the range into two sections per row.
     */
    private var hasTwoRanges = false

    /**
     * 777 订阅失败
     */
    private val subscribeFailedCode = 777

    /**
     * 778 登陆设备失败
     */
    private val loginFailedCode = 778

    /**
     * 500 APP不支持
     */
    private val paasNotSupportCode = 500

    /**
     * Views are wired first, then the device is read and the checking state is shown, and only
     * then does the background check start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_check_tool_push)

        initView()
        initData()

        startCheck()
    }

    private fun initData() {
        // A missing extra leaves device null, and startCheck then does nothing.
        device = intent.getSerializableExtra("device") as Device?
        adjustLayout()
        // Starts in the checking state, which hides the bottom button until a result arrives.
        postState(0, "-1")
    }

    /**
     * Sizes the status text and the icon area to the current screen.
     */
    private fun adjustLayout() {
        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        var lp: ViewGroup.LayoutParams = getCachedView(ViewIds.check_state_text)!!.layoutParams
        // The status text takes 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
        lp.width = (screenWidth.toFloat() * 0.8f).toInt()
        getCachedView(ViewIds.check_state_text)!!.layoutParams = lp

        val manufacturer = Build.MANUFACTURER
        // On the layout variant, for one manufacturer string matched in both spellings, the icon
        // area is fixed at 150 dp and the failure area gets a 5 dp top margin.
        if (AppContext.getPreferenceProvider().isLayoutVariant() && (("huawei" == manufacturer) || ("HUAWEI" == manufacturer))) {
            lp = getCachedView(ViewIds.show_icon_area)!!.layoutParams
            lp.height = UIUtils.dip2px(this, 150f)
            getCachedView(ViewIds.show_icon_area)!!.layoutParams = lp
            lp = getCachedView(ViewIds.check_failed_area)!!.layoutParams
            (lp as LinearLayout.LayoutParams).setMargins(0, UIUtils.dip2px(this, 5f), 0, 0)
            getCachedView(ViewIds.check_failed_area)!!.layoutParams = lp
        }
        // Outside the layout variant, the icon area shrinks to 180 dp when 698 dp in pixels
        // exceeds the screen height; at density 3 that is 2094 px, so a 1920 px tall screen takes
        // the smaller size.
        if (!AppContext.getPreferenceProvider().isLayoutVariant()) {
            val screenHeight = dm.heightPixels
            LogHelper.d("blue", "screenHeight = $screenHeight", null)
            val dppixel = UIUtils.dip2px(this, 698f)
            LogHelper.d("blue", "dppixel = $dppixel", null)
            if (dppixel > screenHeight) {
                LogHelper.d("blue", "change height", null)
                lp = getCachedView(ViewIds.show_icon_area)!!.layoutParams
                lp.height = UIUtils.dip2px(this, 180f)
                getCachedView(ViewIds.show_icon_area)!!.layoutParams = lp
            }
        }
    }

    /**
     * The title back arrow and the bottom button both go through the state check; the bottom
     * button only acts in states 1, 2 and 3, because postState hides it in state 0.
     */
    private fun initView() {
        (getCachedView(ViewIds.title_left_image) as ImageView?)!!.setBackgroundResource(R.drawable.title_btn_back)
        getCachedView(ViewIds.title_left_image)!!.setOnClickListener { requestExit() }
        (getCachedView(ViewIds.title_center) as TextView?)!!.setText(R.string.push_check_tool)
        getCachedView(ViewIds.complete_layout)!!.setOnClickListener {
            if (checkState == 1) {
                requestExit()
            }

            // A retry resets the screen to checking before starting a fresh worker thread.
            if (checkState == 2 || checkState == 3) {
                postState(0, "-1")
                startCheck()
            }
        }
    }

    /**
     * Asks for confirmation only while the check is still running; any finished state closes at
     * once.
     */
    private fun requestExit() {
        if (checkState == 0) {
            CommonAlertDialog.Builder(this@CheckToolPushActivity)
                               .setMessage(R.string.check_exit_tips)
                               .setCancelable(false)
                               .setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel, null)
                               .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm) { dialog, witch ->
                                   finish()
                               }.show()
        } else {
            finish()
        }
    }

    /**
     * The back key is consumed so it follows the same confirmation rule as the title back arrow.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs the network steps off the UI thread; each outcome reaches the screen through postState,
     * which switches to the UI thread itself. Only a DoorDevice is checked; for anything else the
     * thread returns without posting a state.
     */
    private fun startCheck() {
        Thread(Runnable {
            if (device != null && device is DoorDevice) {
                val loginHandle = loginDevice((device as DoorDevice).id)

                // A handle of 0 means login failed; the message is the login-failed text followed
                // by code 778 in parentheses.
                if (loginHandle == 0L) {
                    postState(3, "" + getResources().getString(R.string.common_login_failed) + "(" + loginFailedCode + ")")
                    return@Runnable
                }

                // These capabilities decide both whether the check may continue and, later,
                // whether a schedule is sent with the subscription.
                pusherCaps = NetSdkFacade.instance().getMobilePusherCaps(loginHandle)
                LogHelper.d("blue", "handleReSubscribe bVTOPushErrorCode = " + pusherCaps!!.bVTOPushErrorCode, null)
                // A false bVTOPushErrorCode ends the check as unsupported, with code 500 appended
                // in parentheses.
                if (!pusherCaps!!.bVTOPushErrorCode) {
                    postState(3, "" + getResources().getString(com.mm.android.direct.EasyViewerPro.R.string.livepreview_function_paas_not_support) + "(" + paasNotSupportCode + ")")
                    return@Runnable
                }

                // pusherCaps is set at this point, which queryPushResults relies on when it
                // subscribes.
                queryPushResults(loginHandle)
            }
        }).start()

    }

    /**
     * Searches the device's stored push-result records and either reports them or, when none are
     * stored, subscribes. Every SDK call is given 5000 as its wait time, and any failed step posts
     * state 3 with INetSDK.GetLastError as the message. Runs on the worker thread started by
     * startCheck.
     */
    fun queryPushResults(loginHandle: Long) {
        var ret: Boolean
        val inFindParam = NET_IN_FIND_RECORD_PARAM()
        val queryCondition = FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION()
        queryCondition.bValidTime = false
        queryCondition.bValidChannel = false
        // The search type and result-type filter values are passed to the SDK as given; no time or
        // channel filtering is applied.
        queryCondition.emFindPushResultType = 3
        inFindParam.emType = 26
        inFindParam.pQueryCondition = queryCondition
        val outFindParam = NET_OUT_FIND_RECORD_PARAM()

        // Opening the search yields the handle used afterwards by the count, fetch and close
        // calls.
        if (INetSDK.FindRecord(loginHandle, inFindParam, outFindParam, 5000)) {
            val inQueryCount = NET_IN_QUEYT_RECORD_COUNT_PARAM()
            inQueryCount.lFindeHandle = outFindParam.lFindeHandle

            val outQueryCount = NET_OUT_QUEYT_RECORD_COUNT_PARAM()
            // The count only decides between fetching records and subscribing; the fetch below
            // reads at most three records whatever the count is.
            ret = INetSDK.QueryRecordCount(inQueryCount, outQueryCount, 5000)
            if (ret) {
                LogHelper.d("blue", "QueryRecordCount 查到的个数：" + outQueryCount.nRecordCount, null)
                // With no stored records the device is subscribed directly instead of reporting
                // problems.
                if (outQueryCount.nRecordCount > 0) {
                    val infoLen = 3
                    val inParam = NET_IN_FIND_NEXT_RECORD_PARAM()
                    inParam.lFindeHandle = outFindParam.lFindeHandle
                    inParam.nFileCount = infoLen
                    inParam.emType = 26
                    val infoList: Array<NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO?>
                    infoList = arrayOfNulls(infoLen)
                    // Each slot holds a fresh record object so the fetched values can be read back
                    // from infoList after the call.
                    for (i in 0 until infoLen) {
                        infoList[i] = NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO()
                    }

                    val outParam = NET_OUT_FIND_NEXT_RECORD_PARAM()
                    outParam.nMaxRecordNum = infoLen
                    outParam.pRecordList = infoList
                    // FindNextRecord returns an int, and any nonzero value is taken as success.
                    ret = INetSDK.FindNextRecord(inParam, outParam, 5000) != 0
                    if (ret) {
                        var msg = ""
                        LogHelper.d("blue", "FindNextRecord 查到的个数：" + outParam.nRetRecordNum, null)
                        // When the count reported records but the fetch returned none, the code
                        // subscribes as if nothing were stored.
                        if (outParam.nRetRecordNum <= 0) {
                            subscribePush(pusherCaps!!)
                        } else {
                            val badStates = ArrayList<Int>()
                            // Only the first nRetRecordNum slots are read; the remaining
                            // preallocated slots are ignored.
                            for (i in 0 until outParam.nRetRecordNum) {
                                LogHelper.d("blue", "nRecNo is " + infoList[i]!!.nRecNo, null)
                                LogHelper.d("blue", "nRecNo is " + String(infoList[i]!!.szEventName).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szAppRegisterID is " + String(infoList[i]!!.szAppRegisterID).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szAppID is " + String(infoList[i]!!.szAppID).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szDevName is " + String(infoList[i]!!.szDevName).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "emPushResult is " + infoList[i]!!.emPushResult, null)

                                // msg collects the push result codes, each preceded by a space,
                                // e.g. codes 9 and 21 give " 9 21" and a toast of "Error: 9 21".
                                msg = msg + " " + infoList[i]!!.emPushResult
                                badStates.add(infoList[i]!!.emPushResult)
                            }
                            // State 2 is posted before the rows are colored; both updates are
                            // queued on the UI thread in that order.
                            postState(2, msg)
                            runOnUiThread { showProblemStates(badStates) }
                        }
                    } else {
                        LogHelper.d("blue", "FindNextRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                        postState(3, INetSDK.GetLastError().toString())
                    }
                } else {
                    subscribePush(pusherCaps!!)
                }
            } else {
                LogHelper.d("blue", "QueryRecordCount Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                postState(3, INetSDK.GetLastError().toString())
            }
        } else {
            LogHelper.d("blue", "FindRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
            postState(3, INetSDK.GetLastError().toString())
        }

        // The search is closed after every branch, including a failed FindRecord, using whatever
        // handle outFindParam holds.
        ret = INetSDK.FindRecordClose(outFindParam.lFindeHandle)
        if (ret) {
            LogHelper.d("blue", "FindRecordClose success!", null)
        }
    }

    /**
     * Each of the three problem rows shows the failure icon and color if any code from its group
     * is in badList, else the complete icon and color. For badList [9, 21] the device and network
     * rows fail and the other row shows complete; a code in none of the groups, such as 1, leaves
     * all three rows complete.
     */
    private fun showProblemStates(badList: ArrayList<Int>) {
        // Push result codes are grouped into device, network and other problems
        var hasDeviceProblem = false
        if (badList.contains(9) || badList.contains(10) || badList.contains(11) || badList.contains(19) ||
            badList.contains(20) || badList.contains(22) || badList.contains(23) || badList.contains(24)) {
            hasDeviceProblem = true
        }

        var hasNetProblem = false
        if (badList.contains(2) || badList.contains(3) || badList.contains(4) || badList.contains(5) ||
            badList.contains(6) || badList.contains(7) || badList.contains(8) || badList.contains(12) ||
            badList.contains(13) || badList.contains(14) || badList.contains(15) || badList.contains(16) ||
            badList.contains(17) || badList.contains(18) || badList.contains(21)) {
            hasNetProblem = true
        }

        var hasOtherProblem = false
        if (badList.contains(0) || badList.contains(25)) {
            hasOtherProblem = true
        }

        if (hasDeviceProblem) {
            (getCachedView(ViewIds.device_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_failure)
            (getCachedView(ViewIds.device_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (getCachedView(ViewIds.device_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_complete)
            (getCachedView(ViewIds.device_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }

        if (hasNetProblem) {
            (getCachedView(ViewIds.net_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_failure)
            (getCachedView(ViewIds.net_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (getCachedView(ViewIds.net_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_complete)
            (getCachedView(ViewIds.net_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }

        if (hasOtherProblem) {
            (getCachedView(ViewIds.other_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_failure)
            (getCachedView(ViewIds.other_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_failure))
        } else {
            (getCachedView(ViewIds.other_problem_iv) as ImageView?)!!.setImageResource(R.drawable.detection_push_complete)
            (getCachedView(ViewIds.other_problem_tv) as TextView?)!!.setTextColor(resources.getColor(R.color.color_wifidetection_complete))
        }
    }

    /**
     * Only the four subscription event codes are handled here; other events reach only the base
     * class.
     */
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (event is MessageCenterEvent && ("message_subscribe_success" == event.code || "message_subscribe_failed" == event.code || "message_cancel_subscribe_failed" == event.code || "message_cancel_subscribe_success" == event.code)) {
            val code = event.code
            val bundle = event.bundle
            onSubscribeResult(code, bundle)
        }
    }

    /**
     * Results are matched by the bundle's deviceId, -1 when absent, so events for other devices
     * are ignored. Success posts state 1, failure posts state 3 with the push-failed text and code
     * 777, and the two cancel codes change nothing.
     */
    private fun onSubscribeResult(code: String, bundle: Bundle) {
        val deviceId = bundle.getInt("deviceId", -1)
        if (deviceId != device!!.id) {
            return
        }
        if ("message_subscribe_success" == code) {
            postState(1, "-1")
        } else if ("message_subscribe_failed" == code) {
            postState(3, "" + getResources().getString(R.string.push_push_failed) + "(" + subscribeFailedCode + ")")
        } else if ("message_cancel_subscribe_success" == code) {

        } else if ("message_cancel_subscribe_failed" == code) {

        }
    }

    /**
     * Reads the stored receive period for the device and sets the begin and end fields. An empty
     * string or a JSONException selects the whole day, 00:00:00 to 23:59:59. When the "sun" key is
     * missing, the fields keep their previous values.
     */
    private fun loadPushSchedule() {
        val scheCaps = DeviceManager.instance().getPushReceivePeriod((device as DoorDevice).id)
        if (TextUtils.isEmpty(scheCaps)) {
            beginHour = 0
            beginMinute = 0
            beginSecond = 0
            endHour = 23
            endMinute = 59
            endSecond = 59
        } else {
            try {
                val json = JSONObject(scheCaps)
                var sunArray: JSONArray? = null
                var sunStr: String? = null
                var showTime: String? = null
                var beginStr: String? = null
                var endStr: String? = null
                // Only the "sun" array is read, and only when it has one or two entries.
                if (json.has("sun")) {
                    sunArray = json.getJSONArray("sun")

                    // One entry has the form begin-end, with each side as hour:minute:second, e.g.
                    // "08:00:00-18:30:00" gives begin 8:00:00 and end 18:30:00.
                    if ((sunArray)!!.length() == 1) {
                        sunStr = sunArray.getString(0)
                        val beginEnd = sunStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        beginStr = beginEnd[0]
                        val begin = beginStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        endStr = beginEnd[1]
                        val end = endStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        beginHour = Integer.valueOf(begin[0])
                        beginMinute = Integer.valueOf(begin[1])
                        beginSecond = Integer.valueOf(begin[2])

                        endHour = Integer.valueOf(end[0])
                        endMinute = Integer.valueOf(end[1])
                        endSecond = Integer.valueOf(end[2])

                        val beginHourStr = String.format("%02d", beginHour)
                        val beginMinuteStr = String.format("%02d", beginMinute)
                        val endHourStr = String.format("%02d", endHour)
                        val endMinuteStr = String.format("%02d", endMinute)

                        // showTime is built only for the log, in hour:minute form, e.g.
                        // "08:00-18:30".
                        showTime = "$beginHourStr:$beginMinuteStr-$endHourStr:$endMinuteStr"
                        LogHelper.d("blue", "showTime = $showTime", null)
                    } else if ((sunArray)!!.length() == 2) {
                        hasTwoRanges = true
                        sunStr = sunArray.getString(0)
                        val sunStr2 = sunArray.getString(1)
                        val beginEnd = sunStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val beginEnd2 = sunStr2.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        beginStr = beginEnd[0]
                        val begin = beginStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        endStr = beginEnd2[1]
                        val end = endStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        beginHour = Integer.valueOf(begin[0])
                        beginMinute = Integer.valueOf(begin[1])
                        beginSecond = Integer.valueOf(begin[2])

                        endHour = Integer.valueOf(end[0])
                        endMinute = Integer.valueOf(end[1])
                        endSecond = Integer.valueOf(end[2])

                        val beginHourStr = String.format("%02d", beginHour)
                        val beginMinuteStr = String.format("%02d", beginMinute)
                        val nextDayStr = resources.getString(R.string.next_day)
                        val endHourStr = String.format("%02d", endHour)
                        val endMinuteStr = String.format("%02d", endMinute)

                        // The logged text puts the next-day string before the end time.
                        showTime = "$beginHourStr:$beginMinuteStr-$nextDayStr$endHourStr:$endMinuteStr"
                        LogHelper.d("blue", "showTime = $showTime", null)
                    }

                    LogHelper.d("blue", "mBeginHour = $beginHour,mBeginMinute = $beginMinute,mBeginSecond = $beginSecond,mEndHour = $endHour,mEndMinute = $endMinute,mEndSecond = $endSecond", null)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                LogHelper.d("blue", "initPushSchedule exception", null)
                beginHour = 0
                beginMinute = 0
                beginSecond = 0
                endHour = 23
                endMinute = 59
                endSecond = 59
            }

        }
    }

    /**
     * Returns a login handle for the device, or 0 when login fails. E.g. id 1000005 is looked up
     * as cloud device 5 under the account username and logged in with the user token; lower ids
     * are looked up in the local device manager instead.
     */
    private fun loginDevice(deviceId: Int): Long {
        // Ids from 1000000 up refer to cloud devices, offset by 1000000
        if (deviceId >= 1000000) {
            val cloudDevices = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(),
                                                     AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000)
            val loginResult = LoginModule.instance().getLoginCloudHandle(cloudDevices!!, AppContext.getUserProvider().getToken())
            val loginHandle = loginResult.handle
            if (loginHandle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:" + deviceId, null)
                return 0
            }

            return loginHandle
        }

        val device = DeviceManager.instance().getDeviceByID(deviceId)
        val loginResult = LoginModule.instance().getLoginHandle(device)
        val loginHandle = loginResult.handle
        if (loginHandle == 0L) {
            LogHelper.i("blue", "login devcie failed:" + deviceId, null)
            return 0
        }
        return loginHandle
    }

    /**
     * Builds 7 rows of 6 SDK time sections, all default-constructed, and enables only the first
     * section of each row, or the first two when hasTwoRanges is set. Seconds are fixed at 0 for
     * begin and 59 for end. One range 08:00-18:30 gives 08:00:00-18:30:59 in every row; the
     * two-range example 22:00-06:30 gives 22:00:00-23:59:59 and 00:00:00-06:30:59.
     */
    private fun buildTimeSections(): Array<Array<SDK_TSECT?>> {
        val timeSections =
            Array<Array<SDK_TSECT?>>(7) { arrayOfNulls(6) }
        for (i in 0 until 7) {
            for (j in 0 until 6) {
                timeSections[i][j] = SDK_TSECT()
            }
        }
        if (!hasTwoRanges) {
            for (i in 0 until 7) {
                val sect = timeSections[i][0]
                sect!!.bEnable = 1
                sect.iBeginHour = beginHour
                sect.iBeginMin = beginMinute
                sect.iBeginSec = 0
                sect.iEndHour = endHour
                sect.iEndMin = endMinute
                sect.iEndSec = 59
            }
        } else {
            for (i in 0 until 7) {
                val sect = timeSections[i][0]
                sect!!.bEnable = 1
                sect.iBeginHour = beginHour
                sect.iBeginMin = beginMinute
                sect.iBeginSec = 0
                sect.iEndHour = 23
                sect.iEndMin = 59
                sect.iEndSec = 59
            }
            for (i in 0 until 7) {
                val sect = timeSections[i][1]
                sect!!.bEnable = 1
                sect.iBeginHour = 0
                sect.iBeginMin = 0
                sect.iBeginSec = 0
                sect.iEndHour = endHour
                sect.iEndMin = endMinute
                sect.iEndSec = 59
            }
        }
        return timeSections
    }

    /**
     * Registers push for the device through the alarm push provider; the outcome does not return
     * here but arrives later as a MessageCenterEvent handled by onSubscribeResult.
     */
    private fun subscribePush(rPCCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        var timeSections: Array<Array<SDK_TSECT?>>? = null
        // The schedule is loaded and sent only when the capabilities report schedule support;
        // otherwise stuAllEventPushTime stays null.
        if (rPCCaps.bPushEventSchedule) {
            LogHelper.d("blue", "handleReSubscribe bPushEventSchedule = true", null)
            loadPushSchedule()
        }

        val pushAlarm = IN_PushAlarm()
        pushAlarm.RPCCaps = rPCCaps
        pushAlarm.stuAllEventPushTime = if (rPCCaps.bPushEventSchedule) buildTimeSections() else timeSections

        AppContext.getAlarmPushProvider().setPushAlarm((device as DoorDevice).id, pushAlarm, "")
    }

    /**
     * Looks a view up once and keeps it in viewCache; a view that is not found is returned as null
     * and not cached, so the next call searches again.
     */
    fun getCachedView(resId: Int): View? {
        var view: View? = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view == null) {
                return null
            }
            viewCache[resId] = view
        }
        return view
    }

    /**
     * Insertion-ordered map from view id to view, filled only by getCachedView.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Stores the state at once on the calling thread, so the click handlers and requestExit see it
     * before the screen catches up. It then redraws the status icon, status text, failure area and
     * bottom button on the UI thread.
     */
    private fun postState(state: Int, msg: String) {
        checkState = state
        runOnUiThread {
            when (state) {
                // Checking: the bottom button is hidden, so it cannot be pressed while the check
                // runs.
                0 -> {
                    (getCachedView(ViewIds.check_state_img) as ImageView?)!!.setImageResource(R.drawable.detection_push_result_n)
                    (getCachedView(ViewIds.check_state_text) as TextView?)!!.setText(R.string.check_ing_text)

                    getCachedView(ViewIds.check_failed_area)!!.visibility = View.GONE
                    getCachedView(ViewIds.complete_layout)!!.visibility = View.GONE
                    (getCachedView(ViewIds.complete_text) as TextView?)!!.setText(R.string.common_button_done)
                }
                // Success: the button reads done and exits when pressed.
                1 -> {
                    (getCachedView(ViewIds.check_state_img) as ImageView?)!!.setImageResource(R.drawable.detection_push_result_good)
                    (getCachedView(ViewIds.check_state_text) as TextView?)!!.setText(R.string.check_success_text)

                    getCachedView(ViewIds.check_failed_area)!!.visibility = View.GONE
                    getCachedView(ViewIds.complete_layout)!!.visibility = View.VISIBLE
                    (getCachedView(ViewIds.complete_text) as TextView?)!!.setText(R.string.common_button_done)
                }
                // Problems found: the problem rows are shown, the button reads retry, and the
                // toast shows the collected codes.
                2 -> {
                    (getCachedView(ViewIds.check_state_img) as ImageView?)!!.setImageResource(R.drawable.detection_push_result_poor)
                    (getCachedView(ViewIds.check_state_text) as TextView?)!!.setText(R.string.check_problems)

                    getCachedView(ViewIds.check_failed_area)!!.visibility = View.VISIBLE
                    getCachedView(ViewIds.complete_layout)!!.visibility = View.VISIBLE
                    (getCachedView(ViewIds.complete_text) as TextView?)!!.setText(R.string.smartconfig_retry)
                    showToast("Error:$msg", Toast.LENGTH_SHORT)
                }
                // Failure: the problem rows are hidden, the button reads retry, and the toast
                // shows the error text or the SDK error number.
                3 -> {
                    (getCachedView(ViewIds.check_state_img) as ImageView?)!!.setImageResource(R.drawable.detection_push_result_poor)
                    (getCachedView(ViewIds.check_state_text) as TextView?)!!.setText(R.string.check_failed_text)

                    getCachedView(ViewIds.check_failed_area)!!.visibility = View.GONE
                    getCachedView(ViewIds.complete_layout)!!.visibility = View.VISIBLE
                    (getCachedView(ViewIds.complete_text) as TextView?)!!.setText(R.string.smartconfig_retry)
                    showToast("Error:$msg", Toast.LENGTH_SHORT)
                }
                else -> {
                }
            }
        }
    }

}
