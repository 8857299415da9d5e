/*
 * Backs a list of access-control door channels, showing each channel's name and an open-door
 * control. getView inflates the row layout only for a new view and caches its child views in a
 * ViewHold stored as the view tag. Tapping the control posts a VKEvent carrying the row position
 * to the default EventBus. Whatever subscribes to that event handles the opening. setDoors swaps
 * the backing list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import app.res2.IdRes2
import app.res2.LayoutRes2
import com.mm.android.mobilecommon.dmss.event.VKEvent
import com.mm.android.mobilecommon.entity.device.AscDoorChannel
import org.greenrobot.eventbus.EventBus

class AscDoorAdapter(private var context: Context, doors: List<AscDoorChannel>) : BaseAdapter() {
    private var doors: List<AscDoorChannel>? = doors

    override fun getCount(): Int {
        return doors?.size ?: 0
    }

    override fun getItem(i: Int): AscDoorChannel {
        return doors!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHold
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                LayoutRes2.device_module_asc_door_channel_item,
                viewGroup, false
            )
            viewHolder = ViewHold(
                convertView
            )
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHold
        }
        viewHolder.nameView.text = doors!![position].name
        // The listener is set on every bind so a recycled row reports its current position, not
        // the one it was inflated for.
        viewHolder.openDoorView.setOnClickListener { postDoorEvent(position, it) }
        return convertView
    }

    class ViewHold(itemView: View) {
        private var itemView: View
        val nameView: TextView
        val openDoorView: RelativeLayout

        init {
            this.itemView = itemView
            nameView = itemView.findViewById(IdRes2.list_door_name_tv)
            openDoorView = this.itemView.findViewById(IdRes2.open_door_rl)
        }
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards for the list to re-read
     * count and rows.
     */
    fun setDoors(data: List<AscDoorChannel>) {
        this.doors = data
    }

    companion object {
        /**
         * The row position becomes the event's first argument; the clicked view is not used.
         */
        private fun postDoorEvent(event: Int, view: View) {
            val ev = VKEvent(event, null)
            EventBus.getDefault().post(ev)
        }
    }
}
