/*
 * Shows a feedback screen with a row that opens a web feedback page, a system-log switch, and a
 * log-upload row that is visible only while logging is on. Clicks are forwarded to the view model,
 * and its LiveData observers update the rows, show toasts and open or close the shared upload
 * dialog. An upload sends two log files at once, and their progress callbacks write percentages
 * into two fields. The dialog closes with a success toast once both fields reach 100. View lookups
 * go through a per-activity cache.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.NetWorkHelper
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.widget.CommonItemView
import com.mm.android.phone.dialog.UploadLogLoadingDialog
import com.mm.android.phone.help.FeedbackActivity
import com.mm.android.phone.kotlin.model.UiFeedbackViewModel
import java.util.Locale

class UniFeedbackActivity : BaseActivity() {

    private lateinit var viewModel: UiFeedbackViewModel
    private var loadingDialog: UploadLogLoadingDialog? = null

    /**
     * Upload percentage (0 to 100) for each log file. Both are reset to 0 before every upload, so
     * the completion check in handleUploadProgress needs fresh 100s from both files.
     */
    private var logFile0Progress = 0.0
    private var logFile1Progress = 0.0

    //------上传日志--------
    private val logFilePath: String = LogUtil.SAVE_LOGS_FILE_PATH
    /**
     * The two uploaded files are the log base path plus "_0.log" and "_1.log".
     * handleUploadProgress matches callback paths against these exact strings.
     */
    private val logFile0Path: String = logFilePath + "_0.log"
    private val logFile1Path: String = logFilePath + "_1.log"
    //------上传日志--------


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_uni_suggestion_feedback)

        // viewModel must be assigned before observeViewModel and initData run, because both use
        // it.
        viewModel = ViewModelProvider(this).get(UiFeedbackViewModel::class.java)
        observeViewModel()

        initView()
        initData()
    }

    private fun observeViewModel() {

        viewModel.toastTip.observe(this) {
            showToast(it)
        }

        // Switching logging on shows the upload row, and switching it off hides it.
        viewModel.logSwitch.observe(this) {
            val item = findCachedView(talkBtn.ViewIds.setting_system_log) as CommonItemView
            item.showSwitch(true, it)
            (findCachedView(talkBtn.ViewIds.upload_log) as CommonItemView).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // On a log error the switch row shows its error view and the upload row is hidden,
        // whatever the switch state is.
        viewModel.logError.observe(this) {
            val item = findCachedView(talkBtn.ViewIds.setting_system_log) as CommonItemView
            item.showErrorView(true)
            (findCachedView(talkBtn.ViewIds.upload_log) as CommonItemView).visibility = View.GONE
        }

        viewModel.logUploadState.observe(this) {
            if (it) showLoadingDialog() else dismissLoadingDialog()
        }

        // The dialog is dismissed for either value, but the success toast appears only for true.
        viewModel.logReadyState.observe(this) {
            if (it) showToast(R.string.upload_success_tip)
            dismissLoadingDialog()
        }
    }

    private fun initData() {
        // Reads the saved switch state from preferences and falls back to false when nothing has
        // been stored.
        val isOpen = SPUtils.get("is_open_system_log", false) as Boolean
        viewModel.setOpenLogSwitch(isOpen)
    }

    private fun initView() {
        val titleCenter = findCachedView(talkBtn.ViewIds.title_center) as TextView
        titleCenter.text = resources.getText(R.string.fun_feedback)
        val backIv = findCachedView(talkBtn.ViewIds.title_left_image) as ImageView
        backIv.setOnClickListener {
            this@UniFeedbackActivity.finish()
        }
        initOnClickListener()
    }

    private fun initOnClickListener() {
        val feedBack = findCachedView(talkBtn.ViewIds.feedback_suggestion) as CommonItemView
        feedBack.setOnClickListener { openFeedback() }

        val systemLog = findCachedView(talkBtn.ViewIds.setting_system_log) as CommonItemView
        systemLog.setOnCommonItemClickListener(object : CommonItemView.OnCommonItemClickListener {
            // isOn is the switch's current state, so the requested state is its inverse. The row
            // shows a loading state while the view model applies the change.
            override fun onSwitchClick(isOn: Boolean) {
                (findCachedView(talkBtn.ViewIds.setting_system_log) as CommonItemView).showLoading(true)
                viewModel.setOpenLogSwitch(!isOn)
            }
        })

        (findCachedView(talkBtn.ViewIds.upload_log) as CommonItemView).setOnClickListener {
            CommonAlertDialogWithTitle.Builder(this)
                .setTile(R.string.my_module_feedback_upload_log)
                .setCancelable(false)
                .setMessage(R.string.my_module_feedback_upload_log_tip)
                .setPositiveButton(R.string.common_confirm_upload) { _, _ ->
                    uploadLog()
                }
                .setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel, null)
                .show()
        }
    }

    private fun openFeedback() {
        val feedback = Intent(this@UniFeedbackActivity, FeedbackActivity::class.java)
        // A device language of "zh" adds a language query parameter to the page address, and other
        // languages get the plain address.
        val url: String =
            if (Locale.getDefault().language == "zh") "https://mobile.vendorcloud.example/feedback/feedback.jsp?lang=cn" else "https://mobile.vendorcloud.example/feedback/feedback.jsp"
        feedback.putExtra("URL", url)
        feedback.putExtra("title_center", com.mm.android.direct.EasyViewerPro.R.string.setting_feedback)
        goToActivity(feedback)
    }

    private fun uploadLog() {
        LogUtil.d("V1.99.100","uploadLog logFilePath = $logFilePath")

        // The dialog opens before the network check. When offline, the toast and dismissal are
        // posted on the upload row 500 ms later, so the spinner is briefly visible.
        showLoadingDialog()

        if (!NetWorkHelper.isConnected(this)) {
            (findCachedView(talkBtn.ViewIds.upload_log) as CommonItemView).postDelayed({
                showToast(com.mm.android.direct.EasyViewerPro.R.string.mobile_common_bec_common_network_unusual)
                dismissLoadingDialog()
            }, 500)
        } else {
            logFile0Progress = 0.0
            logFile1Progress = 0.0
            // Both uploads start one after the other without waiting, and each routes its progress
            // to handleUploadProgress.
            viewModel.uploadLog(logFile0Path) { filePath, progress ->
                handleUploadProgress(filePath, progress)
            }
            viewModel.uploadLog(logFile1Path) { filePath, progress ->
                handleUploadProgress(filePath, progress)
            }
        }
    }

    private fun handleUploadProgress(filePath: String, progress: Double) {
        LogUtil.d("V1.99.100","uploadLog $progress , $filePath")
        // Progress arrives as a fraction, for example 0.5 becomes 50.0 and shows as the tip text
        // followed by "1(50.0%)".
        val progressValue = progress * 100
        when (filePath) {
            logFile0Path -> {
                logFile0Progress = progressValue
                loadingDialog?.setTipText(getString(R.string.upload_load_file_tip) + "1(${progressValue}%)")
            }
            logFile1Path -> {
                logFile1Progress = progressValue
                loadingDialog?.setSubTipText(getString(R.string.upload_load_file_tip) + "2(${progressValue}%)")
            }
        }
        // This is an exact equality test, so it passes only once both files have reported a
        // fraction of exactly 1.0. A path matching neither file updates no field but still reaches
        // this check.
        if (logFile0Progress == 100.0 && logFile1Progress == 100.0) {
            dismissLoadingDialog()
            showToast(R.string.upload_success_tip)
        }
    }

    private fun dismissLoadingDialog() {
        // Clearing the reference after dismissal makes the next showLoadingDialog create a new
        // dialog instance.
        val dialog = loadingDialog
        dialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = UploadLogLoadingDialog()
        }
        val dialog = loadingDialog
        // These checks stop the same fragment from being shown twice, for example when uploadLog
        // and the logUploadState observer both call this method.
        if (dialog != null && !dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.show(supportFragmentManager, "upload_wait_dialog")
        }
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Each view that is found is cached by id for the life of the activity. An id with no matching
     * view is not cached, so it is searched for again on every call.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }

}
