/*
 * Holds the icon and name views of one popup row and passes clicks to the listener, along with the
 * row's position, its item and the popup.
 */
package com.talberel.huadesign.popup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import popupcore.HDPopup
import popupcore.ItemClickListener
import popupcore.PopupItem
import modeLayout.IdRes2

class PopupViewHolder<T : PopupItem>(
    view: View,
    itemList: List<T>,
    private val hdPopup: HDPopup,
    private val listener: ItemClickListener<T>
) : RecyclerView.ViewHolder(view) {

    private val items = itemList
    /**
     * The icon can be null because rows without an icon lack that id. The name view is asserted
     * non-null.
     */
    val iconView = view.findViewById<ImageView>(IdRes2.hd_popup_item_icon)
    val nameView = view.findViewById<TextView>(IdRes2.hd_popup_item_name)!!

    init {
        // The position is read at click time, and it indexes the list that was passed in when the
        // holder was created.
        itemView.setOnClickListener {
            listener.onItemClick(
                adapterPosition,
                items[adapterPosition],
                hdPopup
            )
        }
    }
}
