/*
 * Binds each string item to the tv_item_title TextView in common_bottom_list_item rows.
 * buildViewHolder creates the holder, which looks up that view once, and bindDataToViewHolder sets
 * its text for every bind.
 */
package com.mm.android.mobilecommon.ext

import android.view.View
import android.widget.TextView

import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder

/**
 * 底部弹窗项目适配器
 */
class BottomDialogItemAdapter : BaseSingleTypeAdapter<String?, BottomDialogItemAdapter.BottomDialogItemViewHolder?>(R.layout.common_bottom_list_item) {
    
    /**
     * 绑定数据到视图持有者
     */
    override fun bindDataToViewHolder(holder: BottomDialogItemViewHolder?, item: String?, position: Int) {
        // Calling toString on a null item shows the text "null" rather than leaving the row blank.
        holder?.itemTitleTV?.text = item.toString()
    }

    /**
     * 构建视图持有者
     */
    override fun buildViewHolder(itemView: View): BottomDialogItemViewHolder {
        return BottomDialogItemViewHolder(itemView)
    }

    /**
     * 底部弹窗项目视图持有者
     */
    class BottomDialogItemViewHolder(itemView: View?) : BaseViewHolder(itemView) {
        var itemTitleTV: TextView? = null

        init {
            itemTitleTV = itemView?.findViewById(R.id.tv_item_title)
        }
    }
}
