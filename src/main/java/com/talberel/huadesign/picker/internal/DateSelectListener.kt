/*
 * Callback receiving a chosen date as a formatted string plus a list of week values.
 */
package com.talberel.huadesign.picker.internal

interface DateSelectListener {

    fun onDateSelected(formatDate: String, weeks: List<Int>)
}
