/*
 * Draws each UPnPConfig as a row with its name, internal port, a switch shown through its selected
 * state, and a text telling whether the mapping works. A tap on the switch is passed to a callback
 * with the switch view, the row's item and its position. The callback is the adapter's only state
 * besides the base class, and the owner must set it for taps to do anything.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import res.IdRes2
import res.LayoutRes
import app.res2.StringRes
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig

class UPnPConfigAdapter : BaseSingleTypeAdapter<UPnPConfig, UPnPConfigAdapter.UPnPConfigViewHolder>(LayoutRes.item_upnp_config_list) {

    /**
     * Null until setItemClickListener is called, so taps before then do nothing.
     */
    private var itemClickListener: ((View?, UPnPConfig, Int) -> Unit)? = null

    override fun bindDataToViewHolder(
        baseViewHolder: UPnPConfigViewHolder?,
        itemData: UPnPConfig?,
        position: Int
    ) {
        // A null holder or item is skipped and leaves the row as it was.
        if (baseViewHolder == null) return
        if (itemData == null) return
        baseViewHolder.getTitleView()?.text = itemData.name
        baseViewHolder.getSubTitleView()?.text = "${mContext.getString(StringRes.remote_config_internal_port)}: ${itemData.innerPort}"
        // The switch image shows on or off through its selected state, not through a checkable
        // widget.
        baseViewHolder.getSwitchView()?.isSelected = itemData.enable
        baseViewHolder.getErrorView()?.text = if (itemData.working) mContext.getString(StringRes.remote_upnp_map_success) else mContext.getString(StringRes.remote_upnp_map_failed)
        // Rebinding sets a new listener that captures this item and the position it was bound at.
        baseViewHolder.getSwitchView()?.setOnClickListener {
            itemClickListener?.invoke(baseViewHolder.getSwitchView(), itemData, position)
        }
    }

    override fun buildViewHolder(itemView: View?): UPnPConfigViewHolder = UPnPConfigViewHolder(itemView)

    /**
     * Each holder looks up its views once; with a null itemView every view is null, and binding
     * then skips them through safe calls.
     */
    class UPnPConfigViewHolder(itemView: View?) : BaseViewHolder(itemView) {

        private val titleView: TextView? = itemView?.findViewById(IdRes2.tv_title)
        fun getTitleView(): TextView? = titleView

        private val subTitleView: TextView? = itemView?.findViewById(IdRes2.tv_sub_title)
        fun getSubTitleView(): TextView? = subTitleView

        private val errorView: TextView? = itemView?.findViewById(IdRes2.tv_right_error)
        fun getErrorView(): TextView? = errorView

        private val switchView: ImageView? = itemView?.findViewById(IdRes2.iv_switch)
        fun getSwitchView(): ImageView? = switchView
    }

    fun setItemClickListener(itemClickListener: (View?, UPnPConfig, Int) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}
