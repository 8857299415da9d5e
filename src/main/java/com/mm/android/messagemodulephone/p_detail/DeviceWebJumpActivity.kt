/*
 * Shows the detail page for a push message about a device web login. onCreate sets the layout and
 * then calls initView, which reads the message from the intent, parses its content as JSON, and
 * fills in the message text, device name, device id and time. initView also makes the title's left
 * image close the activity.
 */
package com.mm.android.messagemodulephone.p_detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo
import com.mm.android.mobilecommon.utils.TimeUtils
import org.json.JSONObject
import resourceids.IdRes2
import resourceids.LayoutRes
import resourceids.StringResources

class DeviceWebJumpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.message_module_activity_device_web_jump)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(IdRes2.title_center).text =
            getString(StringResources.push_detail)
        intent?.apply {
            val detail =
                getSerializableExtra("detail") as UniUserPushMessageInfo
            detail.let { d ->
                val jsonObject = JSONObject(d.content)
                // optString returns an empty string for a missing key, so an absent field shows as
                // "()" in the message and as a blank view.
                val company = jsonObject.optString("companyName")
                var device = jsonObject.optString("deviceName")
                // The format string gets two arguments. For example, company "A" and device "Cam1"
                // give "(A)" and "(Cam1) <fun_device text> WEB".
                val str = String.format(
                    getString(StringResources.message_logging_in), "($company)",
                    "($device) ${getString(StringResources.fun_device)} WEB"
                )
                findViewById<TextView>(IdRes2.msg_content).text = str
                findViewById<TextView>(IdRes2.device_name_tv).text = device
                // device is reused here: the name must be written to device_name_tv before this
                // line swaps in the deviceId for the serial-number row.
                device = jsonObject.optString("deviceId")
                findViewById<TextView>(IdRes2.device_sn_tv).text = device
                findViewById<TextView>(IdRes2.msg_time_tv).text =
                    TimeUtils.long2String(d.time, "yy/MM/dd HH:mm:ss")
            }
        }
        findViewById<ImageView>(IdRes2.title_left_image).setOnClickListener {
            onTitleBackClick(
                it
            )
        }
    }

    private fun onTitleBackClick(view: View) {
        finish()
    }
}
