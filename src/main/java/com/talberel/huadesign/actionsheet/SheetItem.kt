/*
 * One action-sheet entry: a label and a drawable resource id.
 */
package com.talberel.huadesign.actionsheet

import androidx.annotation.DrawableRes

open class SheetItem(val name: String, @DrawableRes val iconRes: Int)
