/*
 * Callback that receives the tapped row's index and its text from showBottomDialog.
 */
package com.mm.android.mobilecommon.ext

/**
 * 底部列表弹窗项目点击事件接口
 */
interface BottomDialogItemClickListener {
    fun itemClick(position: Int, item: String)
}
