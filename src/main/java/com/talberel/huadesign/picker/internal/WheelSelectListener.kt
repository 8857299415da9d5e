/*
 * Callback receiving a list of integer indices from the wheel picker.
 */
package com.talberel.huadesign.picker.internal

interface WheelSelectListener {

    fun onWheelSelected(indexList: List<Int>)
}
