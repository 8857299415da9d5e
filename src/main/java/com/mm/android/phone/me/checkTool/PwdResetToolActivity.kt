/*
 * Password reset tool screen with three actions, each of which opens the QR scanner
 * (CaptureActivity) with a type string and then acts on the scanned result. launchScanFor first
 * checks the camera permission and asks for it through a dialog and HiPermission when it is
 * missing. resolveRequestCode maps the type to the request code that onActivityResult later
 * switches on. Code 100 parses relate-device data and opens RelateDeviceActivity, 101 hands the
 * serial to the presenter's checkSerialNo, and 124 sends the raw result to TaskLauncher. The
 * DeviceCheckView callbacks at the end show toasts or navigate to another screen.
 */
package com.mm.android.phone.me.checkTool

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.phone.me.checkTool.presenter.DeviceCheckPresenter
import com.mm.android.phone.more.RelateDeviceListActivity
import contract.DeviceCheckPresenterApi
import contract.DeviceCheckView
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import app.device.TaskLauncher
import ids.ViewIds

/**
 * 密码重置工具
 */
class PwdResetToolActivity<T : DeviceCheckPresenterApi> : BaseMvpActivity<T>(), DeviceCheckView {
    /**
     * Assigned in initView and then used by initTitle, so it must not be touched before initView
     * runs.
     */
    private lateinit var titleBar: CommonTitle
    override fun initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.pwd_reset_tool_activity)
    }

    override fun initData() {

    }

    override fun initPresenter() {
        mPresenter = DeviceCheckPresenter(this, this) as T
    }

    override fun initView() {
        titleBar = findViewById(androidx.media.R.id.title)
        initTitle()
    }

    private fun initTitle() {
        titleBar.setVisibleBottom(View.VISIBLE)
        titleBar.initView(
            R.drawable.mobile_common_title_back,
            R.drawable.common_nav_more_selector,
            0
        )
        titleBar.setTitleTextCenter(getString(R.string.dev_device_card_title))
        // Button type 0 closes the screen and type 2 opens RelateDeviceListActivity; any other
        // type is ignored.
        titleBar.setOnTitleClickListener { btnType ->
            when (btnType) {
                0 -> finish()
                2 -> goToActivity(
                    RelateDeviceListActivity::class.java
                )
                else -> return@setOnTitleClickListener
            }
        }
    }

    override fun bindEvent() {
        findViewById<RoundTextView>(ViewIds.rtv_goto_bind_platform).setOnClickListener(View.OnClickListener {
            launchScanFor("relateDevice")
        })
        findViewById<RoundTextView>(ViewIds.rtv_reset_pwd).setOnClickListener(View.OnClickListener {
            launchScanFor("newResetPwd")
        })
        findViewById<RoundRelativeLayout>(ViewIds.rrl_other_reset_method).setOnClickListener(
            View.OnClickListener {
                launchScanFor("resetPwd")
            })

    }

    /**
     * Request codes tie each scan back to its handler in onActivityResult. "relateDevice" gives
     * 100 and "newResetPwd" gives 101, while "resetPwd" or any other string falls to 124, so a new
     * type added without a case here is handled as a reset result.
     */
    private fun resolveRequestCode(type: String): Int {
        return when (type) {
            "relateDevice" -> 100
            "newResetPwd" -> 101
            else -> 124
        }
    }

    private fun launchScanFor(type: String) {
        // Without camera permission the scanner is not started here; instead the dialog's positive
        // button requests the permission and starts the same scan once it is granted.
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            val applicationInfo = try {
                packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // If the package's own info can't be read, the method gives up quietly, with no
                // dialog and no scan.
                return
            }
            // The app name comes from the "app_name" meta-data entry and is formatted into the
            // camera tips text.
            val appName = applicationInfo.metaData.getString("app_name")
            val tips = getString(R.string.permission_camera_tips)
            val message = String.format(tips, appName)
            showPermissionDialog(message, type)
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, resolveRequestCode(type))
        }
    }

    private fun showPermissionDialog(message: String, type: String) {
        CommonAlertDialog.Builder(this).setMessage(message).setPositiveButton(
            R.string.smartconfig_next
        ) { _, _ ->
            HiPermission.create(this)
                .checkSinglePermission(
                    Manifest.permission.CAMERA,
                    object : PermissionCallback {
                        override fun onClose() {
                        }

                        // A refusal only shows a toast, so the user must tap an action again to
                        // retry.
                        override fun onDeny(permission: String, index: Int) {
                            Toast.makeText(
                                this@PwdResetToolActivity,
                                R.string.permission_refused_tips,
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        override fun onGuarantee(permission: String, index: Int) {
                            val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
                            intent.putExtra("type", type)
                            // Uses the type captured from launchScanFor, so a scan started after
                            // the grant returns under the same request code as a direct one.
                            startActivityForResult(intent, resolveRequestCode(type))
                        }

                        override fun onFinish() {
                        }
                    })
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each branch needs non-null data; a scan that returns no data, or an unknown request
        // code, does nothing.
        if (requestCode == 100 && null != data) {
            val result = data.getStringExtra("result")!!
            if (StringUtils.notNullNorEmpty(result)) {
                // A JSON parse exception, a null parse result, or a result with a non-empty
                // deviceType all end in the same decode error toast as an empty result string.
                try {
                    val relateEncryptInfo =
                        JsonUtil.parseJSON(result, DeviceRelateEncryptInfo::class.java)
                    if (relateEncryptInfo != null && StringUtils.isNullOrEmpty(relateEncryptInfo.deviceType)) {
                        val bunble = Bundle()
                        bunble.putSerializable(
                            "DeviceRelateEncryptInfo",
                            relateEncryptInfo
                        )
                        goToActivity(RelateDeviceActivity::class.java, bunble)
                    } else {
                        this.showDecodeError()
                    }
                } catch (e: Exception) {
                    this.showDecodeError()
                }
            } else {
                this.showDecodeError()
            }
        } else if (requestCode == 101 && null != data) {
            val serial = data.getStringExtra("result")!!
            // The scanned text is passed unchanged as the serial number, and any follow-up is left
            // to the presenter.
            mPresenter.checkSerialNo(serial)
        } else if (requestCode == 124 && null != data) {
            handleResetResult(data)
        }
    }

    private fun handleResetResult(intent: Intent) {
        // The progress dialog cannot be cancelled and is hidden at the start of the callback,
        // before either outcome is shown.
        showProgressDialog(R.string.common_msg_wait, false)
        TaskLauncher.runEasyViewerTask(
            { repeatedPermissionDenied, responseJson ->
                this.hideProgressDialog()
                // A value of 1 in repeatedPermissionDenied is shown as a successful request.
                // Anything else shows the failure text, with the response JSON appended in
                // parentheses when it is non-empty, e.g. the failure text followed by
                // "(responseJson)".
                if(repeatedPermissionDenied==1){
                    this.showToastInfo(R.string.more_reset_request_success, 20000)
                }else{
                    this.showToastInfo(this.getString(R.string.more_reset_request_failed) + (if(StringUtils.notNullNorEmpty(responseJson)) "($responseJson)" else ""), 0)
                }
            }, intent.getStringExtra("result"), "EasyViewerPlus")
    }

    override fun showCommonFailed() {
        showToast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_failed_tip)
    }

    override fun showUnbindResult() {
        showToast(R.string.text_unbind_platform)
        goToActivity(UnRelateDeviceActivity::class.java)
    }

    /**
     * The code is passed to ResetPwdCodeActivity in the bundle under the "DeviceRelateCode" key.
     */
    override fun showRelateCode(code: String) {
        val bundle = Bundle()
        bundle.putString("DeviceRelateCode", code)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    override fun showDecodeError() {
        showToast(R.string.decode_qr_error)
    }
}
