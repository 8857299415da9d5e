/*
 * Builds a vertical list of selectable rows, one per PickerOptions item, with a radio, a check
 * icon or a checkbox on the left or right as itemType chooses. Each item's isCancelable is read
 * and written as its selected flag, and isOutsideCancelable as its enabled flag; confirmText is
 * the row title and cancelText an optional subtitle. setItems clears the old state, then addItems
 * builds the rows and fills the selection sets and itemViewMap, so setItemType must be called
 * before setItems to take effect. Clicks go through onItemClick, which flips the item's flag,
 * restyles its views and updates enabledSelected, clearing other selections first in single modes.
 */
package com.talberel.huadesign.picker

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.widget.TextViewCompat
import picker.PickerOptions
import res.AttrRes
import res.ColorRes
import res.DrawableRes
import res.StyleableRes
import util.DpUtil

class HDSelectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = AttrRes.hdSelectLayoutStyle
) : LinearLayout(context, attrs, defStyle) {

    //////////////////
    // selection Mode
    companion object {
        /**
         * Values for itemType; addItems and onItemClick branch on them, and any other value gives
         * rows with no selection control.
         */
        const val SINGLE_SELECTION_LEFT = 0
        const val SINGLE_SELECTION_RIGHT = 1
        const val MULTI_SELECTION_LEFT = 2
        const val MULTI_SELECTION_RIGHT = 3
    }

    /////////
    // Data

    private val items = ArrayList<PickerOptions>()
    /**
     * Selected items whose rows are enabled; mutableSetOf keeps insertion order, so getters list
     * items in the order they were selected or built.
     */
    private val enabledSelected = mutableSetOf<PickerOptions>()
    /**
     * Items that were selected at build time but whose rows are disabled; nothing in this class
     * changes it after setItems.
     */
    private val disabledSelected = mutableSetOf<PickerOptions>()
    /**
     * Filled only by the control-building functions, so it stays empty when itemType matches no
     * mode, and every lookup uses ?. for that reason.
     */
    private val itemViewMap = hashMapOf<PickerOptions, ItemViews?>()

    //////////////////
    // UI Data
    private val dividerColor = ContextCompat.getColor(context, ColorRes.HDUIColorN2Picker)

    private val defaultColor = ContextCompat.getColor(context, ColorRes.HDUIColorN1Picker)

    /**
     * Used as the row's start, top and bottom padding, as the control's end margin and as the
     * divider's start inset.
     */
    private val spacing = DpUtil.dpToPx(12)

    /**
     * Pairs a row's title view with its control so both can be switched to the selected state
     * together.
     */
    class ItemViews(
        private val tvTitle: View,
        val ivIcon: View
    ) {
        private var checked = false

        // Setting isSelected on the views lets selector drawables and colour lists show the
        // checked look; no drawable is swapped here.
        fun setChecked(checked: Boolean) {
            tvTitle.isSelected = checked
            ivIcon.isSelected = checked
            this.checked = checked
        }
    }

    /////////////////
    // Custom Attrs
    private var itemType = 0

    private val itemTitleTextAppearance: Int
    private val itemSubTitleTextAppearance: Int

    private val backgroundRadius: Float
    private val backgroundColor: Int

    private val showItemDividers: Boolean

    private val itemMarginStart: Int
    private val itemMarginTop: Int
    private val itemMarginEnd: Int
    private val itemMarginBottom: Int

    private val itemBackgroundRadius: Float
    private val itemBackgroundColor: ColorStateList

    init {
        orientation = VERTICAL

        val a = context.obtainStyledAttributes(
            attrs,
            StyleableRes.HDSelectLayout, defStyle, 0
        )

        // Defaults to 0, which is SINGLE_SELECTION_LEFT.
        itemType =
            a.getInt(StyleableRes.HDSelectLayout_itemType, 0)

        itemTitleTextAppearance =
            a.getResourceId(
                StyleableRes.HDSelectLayout_itemTitleTextAppearance,
                android.R.style.TextAppearance
            )

        itemSubTitleTextAppearance =
            a.getResourceId(
                StyleableRes.HDSelectLayout_itemSubTitleTextAppearance,
                android.R.style.TextAppearance_Small
            )

        backgroundRadius =
            a.getDimension(
                StyleableRes.HDSelectLayout_backgroundRadius,
                0f
            )

        backgroundColor =
            a.getColor(
                StyleableRes.HDSelectLayout_backgroundColor,
                defaultColor
            )

        showItemDividers =
            a.getBoolean(
                StyleableRes.HDSelectLayout_showItemDividers,
                true
            )

        itemMarginStart =
            a.getDimension(
                StyleableRes.HDSelectLayout_itemMarginStart,
                0f
            ).toInt()
        itemMarginTop =
            a.getDimension(
                StyleableRes.HDSelectLayout_itemMarginTop,
                0f
            ).toInt()
        itemMarginEnd =
            a.getDimension(
                StyleableRes.HDSelectLayout_itemMarginEnd,
                0f
            ).toInt()
        itemMarginBottom =
            a.getDimension(
                StyleableRes.HDSelectLayout_itemMarginBottom,
                0f
            ).toInt()

        itemBackgroundRadius =
            a.getDimension(
                StyleableRes.HDSelectLayout_itemBackgroundRadius,
                0f
            )

        // A colour state list, so the row background can follow the row's enabled state; a plain
        // default colour is used when the attribute is absent.
        itemBackgroundColor =
            a.getColorStateList(
                StyleableRes.HDSelectLayout_itemBackgroundColor
            ) ?: ColorStateList.valueOf(defaultColor)

        a.recycle()

        background = RoundedBackground(
            ColorStateList.valueOf(backgroundColor),
            backgroundRadius
        )
    }

    /**
     * Only stores the mode; rows already built keep their controls until setItems is called again.
     */
    fun setItemType(itemType: Int): HDSelectLayout {
        this.itemType = itemType
        return this
    }

    /**
     * Also removes divider views, and drops the previous selection sets and view map before
     * rebuilding, so no stale entry survives. The PickerOptions objects themselves are kept, and
     * clicks later change their isCancelable in place.
     */
    fun <T : PickerOptions> setItems(items: List<T>): HDSelectLayout {
        this.items.clear()
        this.items.addAll(items)
        removeAllViews()
        enabledSelected.clear()
        disabledSelected.clear()
        itemViewMap.clear()
        addItems(items)
        return this
    }

    private fun addItems(
        items: List<PickerOptions>
    ) {
        items.forEachIndexed { index, item ->
            val itemView = LinearLayout(context)

            itemView.layoutParams = ViewGroup.MarginLayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).apply {
                setMargins(
                    itemMarginStart, itemMarginTop, itemMarginEnd, itemMarginBottom
                )
            }

            itemView.gravity = Gravity.CENTER_VERTICAL

            // A disabled view does not fire its click listener on touch, so disabled rows cannot
            // be toggled by the user.
            itemView.isEnabled = item.isOutsideCancelable

            itemView.background = RoundedBackground(
                itemBackgroundColor,
                itemBackgroundRadius
            )

            // The end padding is zero because the right-hand controls supply their own end margin.
            itemView.setPaddingRelative(spacing, spacing, 0, spacing)

            // Preselection comes from the item: selected and enabled goes to enabledSelected,
            // selected and disabled to disabledSelected.
            if (item.isCancelable) {
                if (item.isOutsideCancelable) {
                    enabledSelected.add(item)
                } else {
                    disabledSelected.add(item)
                }
            }

            // Checked after each item is added, so with two enabled preselected items the second
            // one throws IllegalArgumentException; rows added before it remain in the layout.
            // Disabled preselected items are not counted.
            if (itemType == SINGLE_SELECTION_LEFT || itemType == SINGLE_SELECTION_RIGHT) {
                require(enabledSelected.size <= 1) {
                    "You can't select more than one item with single mode!"
                }
            }

            val titleView = createItemView(item)

            // The right-hand modes put a weighted Space between title and control, which pushes
            // the control to the row's end.
            when (itemType) {
                SINGLE_SELECTION_LEFT -> {
                    itemView.addView(createRadio(item, titleView))
                    itemView.addView(titleView)
                }

                SINGLE_SELECTION_RIGHT -> {
                    itemView.addView(titleView)
                    itemView.addView(createSpace())
                    itemView.addView(createCheckIcon(item, titleView))
                }

                MULTI_SELECTION_LEFT -> {
                    itemView.addView(createCheckbox(item, titleView))
                    itemView.addView(titleView)
                }

                MULTI_SELECTION_RIGHT -> {
                    itemView.addView(titleView)
                    itemView.addView(createSpace())
                    itemView.addView(createCheckbox(item, titleView))
                }
            }

            itemView.setOnClickListener {
                onItemClick(item, it)
            }

            addView(itemView)
            // Dividers go only between rows: 3 items give 2 dividers, and 1 item gives none.
            if (showItemDividers && index < items.lastIndex) {
                addView(createDivider())
            }
        }
    }

    /**
     * selectedView is not read; every change goes through currentItem and its entry in
     * itemViewMap.
     */
    private fun onItemClick(
        currentItem: PickerOptions,
        selectedView: View
    ) {
        // The item's own flag is flipped first, and every later step reads the new value.
        currentItem.isCancelable = !currentItem.isCancelable

        when (itemType) {
            SINGLE_SELECTION_LEFT -> {
                // The clicked item is restyled before clearSelection runs; it is not in
                // enabledSelected yet, so the clearing never undoes it.
                itemViewMap[currentItem]?.setChecked(currentItem.isCancelable)
                if (currentItem.isCancelable) {
                    clearSelection(false)
                    enabledSelected.add(currentItem)
                } else {
                    enabledSelected.remove(currentItem)
                }
            }

            SINGLE_SELECTION_RIGHT -> {
                itemViewMap[currentItem]?.setChecked(currentItem.isCancelable)
                // Right-side single mode shows the check icon only while the row is selected.
                // Example: A is selected and B is clicked; B's icon becomes visible,
                // clearSelection(true) hides A's icon and sets A.isCancelable to false, and then
                // enabledSelected holds only B.
                itemViewMap[currentItem]?.ivIcon?.isInvisible = !currentItem.isCancelable
                if (currentItem.isCancelable) {
                    clearSelection(true)
                    enabledSelected.add(currentItem)
                } else {
                    enabledSelected.remove(currentItem)
                }
            }

            else -> {
                // Multi modes, and any unknown itemType, only toggle the clicked item and leave
                // others untouched.
                itemViewMap[currentItem]?.setChecked(currentItem.isCancelable)
                if (currentItem.isCancelable) {
                    enabledSelected.add(currentItem)
                } else {
                    enabledSelected.remove(currentItem)
                }
            }
        }
    }

    /**
     * Returns the bare title when cancelText is null or empty, otherwise a vertical container
     * holding the title with the subtitle under it; the same returned view is later styled as
     * selected through ItemViews.
     */
    private fun createItemView(item: PickerOptions): View {
        val titleView = TextView(context)
        titleView.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        TextViewCompat.setTextAppearance(titleView, itemTitleTextAppearance)
        titleView.text = item.confirmText
        titleView.isEnabled = item.isOutsideCancelable
        titleView.isSelected = item.isCancelable

        var view: View = titleView
        if (!item.cancelText.isNullOrEmpty()) {
            val subTitleView = TextView(context)
            subTitleView.layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topMargin = DpUtil.dpToPx(4)
            }
            TextViewCompat.setTextAppearance(subTitleView, itemSubTitleTextAppearance)
            subTitleView.text = item.cancelText
            subTitleView.isEnabled = item.isOutsideCancelable
            view = LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    WRAP_CONTENT,
                    WRAP_CONTENT
                )
                orientation = VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                addView(titleView)
                addView(subTitleView)
            }
        }

        return view
    }

    /**
     * The icon is made invisible rather than gone when unselected, so it still takes up space and
     * the row width does not change.
     */
    private fun createCheckIcon(
        item: PickerOptions,
        titleView: View
    ): View {
        val iconView = ImageView(context)
        iconView.layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            marginEnd = spacing
        }
        iconView.setImageResource(DrawableRes.hd_button_check)
        iconView.isSelected = item.isCancelable
        iconView.isEnabled = item.isOutsideCancelable
        iconView.isInvisible = !iconView.isSelected

        // Registering here is what lets onItemClick and clearSelection find this row; the checkbox
        // and radio builders do the same.
        itemViewMap[item] = ItemViews(titleView, iconView)
        return iconView
    }

    private fun createCheckbox(
        item: PickerOptions,
        titleView: View
    ): View {
        val checkbox = ImageView(context)
        checkbox.layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            marginEnd = spacing
        }
        checkbox.setImageResource(DrawableRes.hd_button_checkbox)
        checkbox.isSelected = item.isCancelable
        checkbox.isEnabled = item.isOutsideCancelable

        itemViewMap[item] = ItemViews(titleView, checkbox)
        return checkbox
    }

    private fun createRadio(
        item: PickerOptions,
        titleView: View
    ): View {
        val radio = ImageView(context)
        radio.layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            marginEnd = spacing
        }
        radio.setImageResource(DrawableRes.hd_button_radio)
        radio.isSelected = item.isCancelable
        radio.isEnabled = item.isOutsideCancelable

        itemViewMap[item] = ItemViews(titleView, radio)
        return radio
    }

    /**
     * Zero width with weight 1 makes the space take all leftover width in the horizontal row.
     */
    private fun createSpace(): Space {
        val space = Space(context)
        space.layoutParams = LayoutParams(0, WRAP_CONTENT).apply {
            weight = 1f
        }
        return space
    }

    private fun createDivider(): View {
        val divider = View(context)
        divider.layoutParams = LayoutParams(
            MATCH_PARENT,
            DpUtil.dpToPx(1)
        ).apply {
            marginStart = spacing
        }
        divider.setBackgroundColor(dividerColor)
        return divider
    }

    fun getEnabledSelectList(): List<PickerOptions> {
        return enabledSelected.toList()
    }

    fun getDisabledSelectList(): List<PickerOptions> {
        return disabledSelected.toList()
    }

    /**
     * Enabled selections come first, then disabled ones, each in its set's insertion order.
     */
    fun getSelectList(): List<PickerOptions> {
        val list = mutableListOf<PickerOptions>()
        if (enabledSelected.isNotEmpty()) {
            list.addAll(enabledSelected)
        }
        if (disabledSelected.isNotEmpty()) {
            list.addAll(disabledSelected)
        }
        return list
    }

    /**
     * Unchecks every enabled selection, sets its isCancelable to false and empties the set;
     * disabledSelected is left as it is.
     */
    private fun clearSelection(updateRight: Boolean) {
        if (enabledSelected.isNotEmpty()) {
            enabledSelected.forEach {
                itemViewMap[it]?.setChecked(false)
                // With updateRight true, which the right-side mode passes, the cleared icons are
                // hidden; with false, which the left-side mode passes, they stay visible, so the
                // unselected radios remain on screen.
                itemViewMap[it]?.ivIcon?.isInvisible = updateRight
                it.isCancelable = false
            }
            enabledSelected.clear()
        }
    }

    /**
     * Saves a copy of the item list, which holds the same PickerOptions objects, so their
     * isCancelable flags come back with it.
     */
    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()).apply {
            this.items = ArrayList(this@HDSelectLayout.items)
        }
    }

    /**
     * setItems runs before super, so rows are rebuilt with the current itemType, and preselection
     * is rebuilt from each item's saved flags.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            state.items?.let {
                this.setItems(it)
            }
        }
        super.onRestoreInstanceState(state)
    }

    class SavedState(private val superStateParcel: Parcelable?) : BaseSavedState(superStateParcel) {

        /**
         * Set by onSaveInstanceState and read by onRestoreInstanceState; writeToParcel and
         * createFromParcel handle only the parent's state.
         */
        var items: ArrayList<PickerOptions>? = null

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superStateParcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(
                            parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)
                        )
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
