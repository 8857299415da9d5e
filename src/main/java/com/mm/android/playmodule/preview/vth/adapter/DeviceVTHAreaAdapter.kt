/*
 * Binds a list of VTOInfo items to rows that show an area name and four image buttons (preview,
 * talk, unlock, more). Each tap is forwarded to a single ItemActionListener with the row position
 * and item. The listener is set separately and read at tap time. The talk icon switches between
 * hang-up and connect images according to the item's hangUp flag.
 */
package com.mm.android.playmodule.preview.vth.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder
import com.mm.android.mobilecommon.entity.device.VTOInfo
import resources.DrawableRes2
import resources.IdRes2

class DeviceVTHAreaAdapter(layoutId: Int) : BaseSingleTypeAdapter<VTOInfo, DeviceVTHAreaAdapter.DeviceVTHAreaViewHolder>(layoutId) {

    /**
     * Stays null until setItemActionListener is called, and taps do nothing until then.
     */
    private var listener: ItemActionListener? = null

    interface ItemActionListener {

        fun onTalkClick(position: Int, model: VTOInfo)

        fun onUnlockClick(position: Int, model: VTOInfo)

        fun onPreviewClick(position: Int, model: VTOInfo)

        fun onMoreClick(position: Int, model: VTOInfo)

    }

    /**
     * Can be called after rows are bound, because the click lambdas read this field when tapped,
     * not when bound. Passing null turns taps off.
     */
    fun setItemActionListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun createViewTypeHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Only view type 0 is inflated here, with attachToRoot false because RecyclerView attaches
        // the row itself; other types fall back to the base adapter.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(mLayoutId, parent, false)
            return buildViewHolder(view)
        }
        return super.createViewTypeHolder(parent, viewType)
    }

    override fun bindDataToViewHolder(holder: DeviceVTHAreaViewHolder?, device: VTOInfo?, position: Int) {
        // If device or its deviceInfo is null, the text is set to null, which a TextView shows as
        // empty.
        holder?.areaNameView?.text = device?.deviceInfo?.name

        holder?.previewView?.setOnClickListener {
            listener?.onPreviewClick(position, getData(position))
        }

        // For example, an item with hangUp true shows the hang-up drawable and false shows the
        // connect drawable. The flag is read from datas rather than from the device argument.
        holder?.talkView?.setImageResource(if (datas[position].hangUp) {
            DrawableRes2.vto_extension_talk_hangup_n
        } else {
            DrawableRes2.vto_extension_talk_connect_n
        })

        holder?.talkView?.setOnClickListener {
            listener?.onTalkClick(position, getData(position))
        }

        holder?.unlockView?.setOnClickListener {
            listener?.onUnlockClick(position, getData(position))
        }

        holder?.moreView?.setOnClickListener {
            listener?.onMoreClick(position, getData(position))
        }

    }

    override fun buildViewHolder(itemView: View): DeviceVTHAreaViewHolder {
        return DeviceVTHAreaViewHolder(itemView)
    }

    class DeviceVTHAreaViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Each view is looked up once. The layout given as layoutId must contain all five ids,
         * because a missing id makes findViewById return null, and assigning that to these
         * non-null properties throws when the holder is built.
         */
        val areaNameView: TextView = itemView.findViewById(IdRes2.tv_area_id)

        val previewView: ImageView = itemView.findViewById(IdRes2.vto_live_preview_iv)

        val talkView: ImageView = itemView.findViewById(IdRes2.vto_talk_connect_iv)

        val unlockView: ImageView = itemView.findViewById(IdRes2.vto_unlock_iv)

        val moreView: ImageView = itemView.findViewById(IdRes2.item_vto_device_more)

    }
}
