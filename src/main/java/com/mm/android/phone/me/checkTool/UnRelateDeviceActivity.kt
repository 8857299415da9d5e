/*
 * Shows a screen whose single button scans a QR code to relate a device. If camera permission is
 * missing, a tips dialog is shown first, and confirming it requests the permission. Both the
 * direct path and the granted path start CaptureActivity with request code 124 and the scan type
 * as the "type" extra. onActivityResult takes the "result" string, passes it through
 * Base64Utils.decrypt and parses it as JSON into DeviceRelateEncryptInfo. It then hands that
 * object to RelateDeviceActivity in a Bundle and closes itself; any empty or undecodable result
 * only shows a toast.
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
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.utils.Base64Utils
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import org.jetbrains.anko.onClick
import w6.ViewIds

class UnRelateDeviceActivity : BaseActivity() {
    /**
     * Stays null until initView runs, and initTitle dereferences it with !!, so initView must be
     * called before initTitle.
     */
    private var commonTitle: CommonTitle? = null

    private fun bindEvent() {
        val rtvRelatePlatform = findViewById<RoundTextView>(ViewIds.rtv_relate_platform)
        // Every tap passes the fixed type "relateDevice", which reaches CaptureActivity as its
        // "type" extra.
        rtvRelatePlatform.onClick { requestCameraAndScan("relateDevice") }
    }

    private fun initTitle() {
        commonTitle!!.setVisibleBottom(View.VISIBLE)
        commonTitle!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(getString(R.string.dev_device_card_title))
        commonTitle!!.setOnTitleClickListener { position -> onTitleClick(position) }
    }

    private fun initView() {
        commonTitle = findViewById(androidx.media.R.id.title)
    }

    /**
     * With permission already granted, the scanner opens at once. Otherwise the tips text is built
     * from the app's "app_name" meta-data and shown, and scanning waits for the dialog.
     */
    private fun requestCameraAndScan(type: String) {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                val applicationName = appInfo.metaData.getString("app_name");
                val perTips = String.format(getString(R.string.permission_camera_tips), applicationName);
                showPermissionTips(perTips, type)
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, no dialog is shown and no scan starts; the tap
                // simply does nothing visible.
                e.printStackTrace()
            }
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("type", type)
            // Request code 124 must match the check in onActivityResult, or the scan result is
            // ignored.
            startActivityForResult(intent, 124)
        }
    }

    private fun onTitleClick(position: Int) {
        // Only position 0, the back icon set in initTitle, closes the screen; other title
        // positions are ignored.
        if (position == 0) {
            finish()
        }
    }

    private fun showPermissionTips(tips: String, scanParamType: String) {
        CommonAlertDialog.Builder(this)
                .setMessage(tips)
                .setPositiveButton(R.string.smartconfig_next) { dialog, which -> onPermissionTipConfirmed(scanParamType, dialog, which) }
                .show()
    }

    /**
     * A grant launches the same scanner path as requestCameraAndScan, keeping the scan type and
     * code 124. A denial only shows a toast, and closing the request leaves the screen unchanged.
     */
    private fun onPermissionTipConfirmed(scanParamType: String, dialog: CommonAlertDialog, which: Int) {
        HiPermission.create(this)
                .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                    override fun onGuarantee(permission: String, position: Int) {
                        val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
                        intent.putExtra("type", scanParamType)
                        startActivityForResult(intent, 124)
                    }

                    override fun onDeny(permission: String, position: Int) {
                        Toast.makeText(this@UnRelateDeviceActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                    }

                    override fun onClose() {

                    }

                    override fun onFinish() {

                    }
                })
    }

    private fun showDecodeError() {
        showToast(R.string.decode_qr_error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 124 with a non-null Intent is handled; the result code is not
        // examined.
        if (requestCode == 124 && data != null) {
            val result = data.getStringExtra("result")!!
            if (StringUtils.notNullNorEmpty(result)) {
                try {
                    // Failures in decoding or JSON parsing fall into the catch, so a malformed QR
                    // code gives a toast instead of a crash.
                    val decRelateInfo = JsonUtil.parseJSON(Base64Utils.decrypt(result), DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", decRelateInfo)
                    goToActivity(RelateDeviceActivity::class.java, bundle)
                    // Finishing after the handoff removes this screen, so going back from
                    // RelateDeviceActivity does not return here.
                    finish()
                } catch (e: Exception) {
                    showDecodeError()
                }
            } else {
                showDecodeError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The calls below depend on this order: the layout must be set before views are looked up,
        // and the title must be found before it is configured.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_unrelate_device)
        initView()
        initTitle()
        bindEvent()
    }
}
