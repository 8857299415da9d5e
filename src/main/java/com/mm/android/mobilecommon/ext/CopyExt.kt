package com.mm.android.mobilecommon.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts the text on the clipboard (the caller tells the user). */
fun copyStr(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
}
