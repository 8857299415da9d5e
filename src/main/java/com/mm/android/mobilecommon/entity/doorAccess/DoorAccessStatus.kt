/*
 * Holds a raw status string and maps it through getStatusCode to one of the numeric constants in
 * the companion. The code is worked out again on each call and never stored, so set status before
 * reading it.
 */
package com.mm.android.mobilecommon.entity.doorAccess

class DoorAccessStatus {
    var status: String? = null
    /**
     * Starts at Int.MIN_VALUE, and getStatusCode never reads it.
     */
    var unlockHoldInterval = Int.MIN_VALUE

    fun getStatusCode(): Int {
        // Matching is exact and case-sensitive, so "OpenAlways" gives 1003, while null, "open" or
        // any other text falls to else and gives -1.
        return when (status) {
            CLOUD_DOOR_ACCESS_STATUS_NORMAL_OPEN_STR -> {
                CLOUD_DOOR_ACCESS_STATUS_NORMAL_OPEN
            }
            CLOUD_DOOR_ACCESS_STATUS_NORMAL_CLOSE_STR -> {
                CLOUD_DOOR_ACCESS_STATUS_NORMAL_CLOSE
            }
            CLOUD_DOOR_ACCESS_STATUS_ALWAYS_OPEN_STR -> {
                CLOUD_DOOR_ACCESS_STATUS_ALWAYS_OPEN
            }
            CLOUD_DOOR_ACCESS_STATUS_ALWAYS_CLOSE_STR -> {
                CLOUD_DOOR_ACCESS_STATUS_ALWAYS_CLOSE
            }
            CLOUD_DOOR_ACCESS_STATUS_EXCEPTION_CLOSE_STR -> {
                CLOUD_DOOR_ACCESS_STATUS_EXCEPTION_CLOSE
            }
            else -> CLOUD_DOOR_ACCESS_STATUS_UNKNOWN
        }
    }

    companion object {
        /**
         * Each string pairs with the numeric code below it, 1001 to 1005 in the same order, so a
         * new state needs a string, a code and a branch.
         */
        const val CLOUD_DOOR_ACCESS_STATUS_NORMAL_OPEN_STR = "Open"
        const val CLOUD_DOOR_ACCESS_STATUS_NORMAL_CLOSE_STR = "Close"
        const val CLOUD_DOOR_ACCESS_STATUS_ALWAYS_OPEN_STR = "OpenAlways"
        const val CLOUD_DOOR_ACCESS_STATUS_ALWAYS_CLOSE_STR = "CloseAlways"
        const val CLOUD_DOOR_ACCESS_STATUS_EXCEPTION_CLOSE_STR = "Break"

        /**
         * 门锁状态 正常开锁：1001
         */
        const val CLOUD_DOOR_ACCESS_STATUS_NORMAL_OPEN = 1001

        /**
         * 门锁状态 正常关锁：1002
         */
        const val CLOUD_DOOR_ACCESS_STATUS_NORMAL_CLOSE = 1002

        /**
         * 门锁状态 常开：1003
         */
        const val CLOUD_DOOR_ACCESS_STATUS_ALWAYS_OPEN = 1003

        /**
         * 门锁状态 常关：1004
         */
        const val CLOUD_DOOR_ACCESS_STATUS_ALWAYS_CLOSE = 1004

        /**
         * 门锁状态 异常：1005
         */
        const val CLOUD_DOOR_ACCESS_STATUS_EXCEPTION_CLOSE = 1005

        /**
         * 门锁状态未知:-1
         */
        const val CLOUD_DOOR_ACCESS_STATUS_UNKNOWN = -1
    }
}
