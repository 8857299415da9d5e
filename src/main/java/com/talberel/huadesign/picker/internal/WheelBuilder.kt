/*
 * Configures a wheel picker: adapters holds pairs of an ItemSource and an Int, and the listener
 * receives a list of indices. createView builds a WheelPickerView from it.
 */
package com.talberel.huadesign.picker.internal

import android.content.Context
import app.util.range.ItemSource

class WheelBuilder(context: Context) : Builder(context) {

    var listener: WheelSelectListener? = null
        private set

    val adapters = mutableListOf<Pair<ItemSource<*>, Int>>()

    override fun createView(): WheelPickerView {
        return WheelPickerView(this)
    }

    fun setListener(listener: WheelSelectListener): WheelBuilder {
        this.listener = listener
        return this
    }

    /**
     * Replaces the whole list rather than appending, copying the entries so later changes to
     * adapterList do not reach this builder.
     */
    fun setAdapters(adapterList: List<Pair<ItemSource<*>, Int>>): WheelBuilder {
        this.adapters.clear()
        this.adapters.addAll(adapterList)
        return this
    }

}
