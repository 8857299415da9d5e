/*
 * Loads a list of weak passwords from the raw resource weak_pwd into a file-level list and checks
 * passwords against it. isWeakPwd loads the list lazily through handleWeakPwd on first use, taking
 * the context from AppContext, and after that compares against the cached entries.
 */
package com.mm.android.mobilecommon.ext

import android.content.Context
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.utils.LogUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import sdk.AppContext

/**
 * Filled by handleWeakPwd; while it is empty, isWeakPwd reloads it.
 */
private val mWeakPwdList = mutableListOf<String>()

fun Context.handleWeakPwd(callback: ((List<String>) -> Unit)? = null) {
    // Lines are joined with commas, so both line breaks and commas inside a line separate entries.
    val strPwdList = readWeakPwdFromRawResource().split(",")
    mWeakPwdList.clear()
    mWeakPwdList.addAll(strPwdList)
    callback?.invoke(mWeakPwdList)
}

private fun Context.readWeakPwdFromRawResource(): String {
    val inputStream: InputStream = resources.openRawResource(R.raw.weak_pwd)
    try {
        val inputStreamReader =
            InputStreamReader(inputStream, "UTF-8")
        val bufferedReader = BufferedReader(inputStreamReader)
        var line: String?
        val result = java.lang.StringBuilder()
        try {
            while ((bufferedReader.readLine().also { line = it }) != null) {
                result.append(line).append(",")
            }
        } catch (e: IOException) {
            // A read error yields an empty string, which splits into a single empty entry.
            return ""
        } finally {
            bufferedReader.close()
            inputStreamReader.close()
        }
        return result.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun isWeakPwd(pwd: String): Boolean {
    var bWeakPwd = false
    // Without an application context, the password counts as not weak.
    val context = AppContext.getAppProvider().appContext ?: return bWeakPwd
    if (mWeakPwdList.isEmpty()) {
        // The callback runs synchronously inside handleWeakPwd, so bWeakPwd is set before the
        // return below.
        context.handleWeakPwd {
            bWeakPwd = mWeakPwdList.contains(pwd)
        }
    } else {
        bWeakPwd = mWeakPwdList.contains(pwd)
    }
    LogUtil.d("blue", "bWeakPwd = $bWeakPwd")
    return bWeakPwd
}
