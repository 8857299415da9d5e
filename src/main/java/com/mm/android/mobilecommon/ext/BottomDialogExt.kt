/*
 * Builds and shows a bottom sheet that lists strings in a RecyclerView, with a cancel button.
 * Tapping a row dismisses the sheet first, then reports the row's position and text to the
 * optional listener. Cancel only dismisses the sheet.
 */
package com.mm.android.mobilecommon.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.adapter.BaseAdapter

/**
 * 显示底部列表弹窗对话框
 * @param itemList 要显示的项目列表
 * @param listener 项目点击监听器
 */
fun Context.showBottomDialog(
    itemList: List<String>,
    listener: BottomDialogItemClickListener?
) {
    val dialogView: View = LayoutInflater.from(this).inflate(R.layout.common_bottom_list, null, false)
    val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
    dialog.dismissWithAnimation = true
    dialog.setContentView(dialogView)
    
    val itemAdapter: BaseAdapter = BottomDialogItemAdapter()
    // The same itemList is indexed again on click, so each position maps back to the string it
    // came from.
    itemAdapter.refreshDatas(itemList)
    itemAdapter.setOnItemClickListener { _, position ->
        dialog.dismiss()
        // With a null listener, tapping a row only closes the sheet.
        listener?.itemClick(position, itemList[position])
    }
    val recyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_bottom)
    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.adapter = itemAdapter
    val btnCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
    btnCancel.setOnClickListener { dialog.dismiss() }
    dialog.show()
}
