/*
 * Receives, on confirm, the select layout's enabled, disabled and full selection lists, in that
 * order.
 */
package com.talberel.huadesign.picker.internal

import picker.PickerOptions

interface ConfirmListener {

    fun onConfirm(enabledSelectedList: List<PickerOptions>, unSelectedList: List<PickerOptions>,allSelectedList: List<PickerOptions>)
}
