/*
 * Entry point that hands out a fresh action-sheet builder on each call.
 */
package com.talberel.huadesign.actionsheet

object ActionSheetManager {

    fun newBuilder(): HDGridActionSheet.Builder2  {
        return HDGridActionSheet.Builder2()
    }

}
