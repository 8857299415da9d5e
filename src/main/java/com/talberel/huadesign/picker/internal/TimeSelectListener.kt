/*
 * Callback receiving the chosen time as an already formatted string.
 */
package com.talberel.huadesign.picker.internal

interface TimeSelectListener {

    fun onTimeSelected(formatTime: String)
}
