/*
 * Provides extensions that open the app's Play Store listing and decide, from counters kept in
 * SPUtils, whether to show an AppEvaluateDialog. The rating check resets its counters when the app
 * version changes. It stops once a rating of 4 or more was saved for the current version, waits 14
 * days after the last saved timestamp, and skips the first qualifying call. The idle-handler
 * variant defers the check until the current thread's message queue is idle.
 */
package com.mm.android.mobilecommon.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.mm.android.mobilecommon.dialog.AppEvaluateDialog
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.UIUtils

/**
 * Seconds in 14 days (1,209,600), compared with the elapsed time after it is converted from
 * milliseconds.
 */
private const val DEFAULT_DIFF_TIME = 60 * 60 * 24 * 14

/**
 * 跳转到Google Play应用市场
 */
fun Context.openGooglePlayStore() {
    val packageName: String = this.packageName
    try {
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.android.vending")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        // Fallback when launching the Play Store app throws, for example when it is not installed:
        // open the web listing with any handler.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}

/**
 * 显示应用评价对话框
 */
fun FragmentActivity.showAppEvaluateDialog() {
    val lastStarNum = SPUtils.get("show_app_evaluate_last_star_num", 0) as Int
    LogUtil.i("blue", "lastStarNum = $lastStarNum")

    val curVersion = UIUtils.getAppVersionName(this)
    val localVersion = SPUtils.get("show_app_evaluate_version_name", "") as String
    LogUtil.i("blue", "localVersionName = $localVersion")

    if (localVersion != curVersion) { // 不是同一个版本时重置显示计数
        SPUtils.put("show_app_evaluate_count", 1)
        SPUtils.put("show_app_evaluate_time", 0L)
        SPUtils.put("show_app_evaluate_last_star_num", 0)

    } else { // 同一个版本时
        if (lastStarNum >= 4) { // 在当前版本评过分后不再显示
            return
        }
    }
    SPUtils.put("show_app_evaluate_version_name", curVersion)

    val lastTime = SPUtils.get("show_app_evaluate_time", 0L) as Long
    // Converts milliseconds to seconds; after a reset the stored time is 0, so the difference is
    // huge and the wait check passes.
    val timeDiff = (System.currentTimeMillis() - lastTime) / 1000
    LogUtil.i("blue", "timeDiff = $timeDiff")
    if (timeDiff <= DEFAULT_DIFF_TIME) {
        return
    }

    val showCount = SPUtils.get("show_app_evaluate_count", 1) as Int
    LogUtil.i("blue", "showCount = $showCount")
    // The count is incremented before the check below, so the first call after a reset (count 1)
    // returns and the second call shows the dialog.
    SPUtils.put("show_app_evaluate_count", showCount + 1)

    if (showCount <= 1) {
        return
    }

    val dialog = AppEvaluateDialog()
    dialog.setSaveTimestamp {
        SPUtils.put("show_app_evaluate_time", System.currentTimeMillis())
    }

    dialog.setSaveStarNum { starNum ->
        SPUtils.put("show_app_evaluate_last_star_num", starNum)
    }

    dialog.show(supportFragmentManager, "app_evaluate")
}

/**
 * 显示应用评价对话框（带空闲处理器）
 */
fun FragmentActivity.showAppEvaluateDialogWithIdleHandler() {
    Looper.myQueue().addIdleHandler {
        showAppEvaluateDialog()
        // Returning false removes the handler after one run.
        false
    }
}
