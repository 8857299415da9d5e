/*
 * Shows a bottom sheet with a title, a cancel action and one horizontally scrolling row of
 * icon-and-name items. Builder2 gathers the title, items and click listener, and build copies them
 * into the fragment's fields; showing the sheet is left to the caller. onViewCreated reads those
 * fields when the view is made, so they must be set before then. Each item tap goes from
 * ItemAdapter's lambda to the sheet's listener with the position, the item and the sheet itself,
 * so the listener can dismiss it.
 */
package com.talberel.huadesign.actionsheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import functions.TwoArgFunction

import modeLayout.HDUILayouts
import modeLayout.IdRes2
import modeLayout.StyleRes

/**
 *
 * 描述：菜单选择
 */
class HDGridActionSheet: BottomSheetDialogFragment() {

    private var title: String = ""
    private var items: List<SheetItem> = emptyList()
    private var extraItems: List<SheetItem> = emptyList()
    private var gravity: Int = Gravity.CENTER
    /**
     * When null, tapping an item does nothing and the sheet stays open.
     */
    private var listener: OnItemClickListener2?= null

    interface OnItemClickListener2 {
        fun onItemClick(position: Int, item: SheetItem, dialog: HDGridActionSheet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, StyleRes.HDBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(HDUILayouts.hd_action_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel only dismisses the sheet; it never reaches the item listener.
        view.findViewById<View>(IdRes2.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(IdRes2.tv_title).text = title
        val ll = view.findViewById<LinearLayout>(IdRes2.item_container)
        // The row is built in code rather than in the layout, and it is horizontal, so items
        // scroll sideways when they don't fit.
        val rv = RecyclerView(requireContext())
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val adapter = ItemAdapter(items) { i, item ->
            listener?.onItemClick(i, item, this@HDGridActionSheet)
        }
        rv.adapter = adapter
        // Wrap-content width plus centering keeps a short row in the middle of the sheet rather
        // than at its start.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        ll.addView(rv, lp)
    }

    class ItemAdapter(private val itemList: List<SheetItem>, private val listener: TwoArgFunction<Int, SheetItem, Unit>): RecyclerView.Adapter<ItemViewHolder>() {

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = itemList[position]
            holder.icon.setImageResource(item.iconRes)
            holder.name.text = item.name
            // The index passed to the listener is the position captured when this holder was
            // bound.
            holder.itemView.setOnClickListener { listener(position, item) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(HDUILayouts.hd_item_grid_action_sheet, parent, false)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int = itemList.count()
    }

    class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(IdRes2.iv_icon)
        val name: TextView = view.findViewById(IdRes2.tv_name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Builder2 {

        private var title: String = ""
        private var items = ArrayList<SheetItem>()
        private var extraItems = ArrayList<SheetItem>()
        private var gravity: Int = Gravity.CENTER
        private var listener: OnItemClickListener2?= null

        fun setTitle(title: String) = apply { this.title = title }
        fun addItems(items: List<SheetItem>) = apply { this.items.addAll(items) }
        fun setListener(listener: OnItemClickListener2) = apply { this.listener = listener }

        fun build() = HDGridActionSheet().apply {
            this.title = this@Builder2.title
            // The sheet takes this same list object, not a copy, so items added through the
            // builder after build still appear if they are added before the view is made.
            this.items = this@Builder2.items
            this.extraItems = this@Builder2.extraItems
            this.gravity   = this@Builder2.gravity
            this.listener = this@Builder2.listener
        }
    }
}
