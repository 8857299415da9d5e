/*
 * Builds popup rows in code: each row is a horizontal layout with an optional icon and a one-line
 * name, themed light or dark. items, popup and itemClickListener are lateinit and must be assigned
 * before the RecyclerView asks for a count or creates holders. Otherwise Kotlin throws
 * UninitializedPropertyAccessException. Each holder receives the list, popup and listener, and it
 * handles clicks itself.
 */
package com.talberel.huadesign.popup

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import popupcore.HDPopup
import popupcore.ItemClickListener
import popupcore.PopupItem
import uiutil.ColorHelper
import uiutil.dp
import modeLayout.IdRes2
import modeLayout.PopupColorRes
import modeLayout.PopupDrawableRes

internal class PopupAdapter<T : PopupItem> : RecyclerView.Adapter<PopupViewHolder<T>>() {
    lateinit var items: List<T>
    lateinit var popup: HDPopup
    private var darkTheme = false
    lateinit var itemClickListener: ItemClickListener<T>
    private var startAligned = false

    /**
     * iconView is null for rows built without an icon, so the ?. call skips setting it.
     */
    override fun onBindViewHolder(holder: PopupViewHolder<T>, position: Int) {
        val item = items[position]
        holder.iconView?.setImageDrawable(item.icon())
        holder.nameView.text = item.name()
    }

    /**
     * viewType is ignored, so every row is built the same way, as decided by startAligned and
     * darkTheme at creation time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder<T> {
        val context = parent.context
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        linearLayout.setPadding(0, 10.dp, 0, 10.dp)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        // Start-aligned rows show an icon before the text. Other rows show only the text, centred.
        linearLayout.gravity = if (startAligned) Gravity.START else Gravity.CENTER
        linearLayout.minimumWidth = 100.dp
        linearLayout.background = ContextCompat.getDrawable(
            context,
            if (darkTheme) {
                PopupDrawableRes.hd_popup_item_selector_dark
            } else {
                PopupDrawableRes.hd_popup_item_selector_light
            }
        )

        if (startAligned) {
            val imageView = ImageView(context)
            imageView.id = IdRes2.hd_popup_item_icon
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginStart = 20.dp
            linearLayout.addView(imageView, params)
        }

        val textView = TextView(context)
        textView.id = IdRes2.hd_popup_item_name
        textView.setTextColor(
            ColorHelper.getColor(
                context, if (darkTheme) {
                    PopupColorRes.hd_popup_item_text_dark
                } else {
                    PopupColorRes.hd_popup_item_text_light
                }
            )
        )
        textView.textSize = 16f
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With an icon, the row has 20dp before the icon and 10dp between icon and text. Without
        // one, the text has 20dp on each side.
        params.marginStart = if (startAligned) 10.dp else 20.dp
        params.marginEnd = 20.dp
        linearLayout.addView(textView, params)
        // The holder keeps a reference to whatever list items holds at this moment.
        return PopupViewHolder(linearLayout, items, popup, itemClickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
