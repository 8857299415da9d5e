/*
 * Callback that the picker's close icon invokes when it is tapped.
 */
package com.talberel.huadesign.picker.internal

interface CancelListener {

    fun onCancel()
}
