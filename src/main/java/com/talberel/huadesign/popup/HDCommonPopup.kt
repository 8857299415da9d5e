/*
 * Only nests Direction, which names three popup placements.
 */
package com.talberel.huadesign.popup

class HDCommonPopup {
    enum class Direction {
        DIRECTION_TOP,
        DIRECTION_BOTTOM,
        DIRECTION_CENTER_IN_SCREEN
    }
}
