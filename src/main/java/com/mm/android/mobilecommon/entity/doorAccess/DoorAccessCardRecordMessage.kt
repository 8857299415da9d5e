/*
 * Mutable record whose status starts at STATUS_OPEN_DOOR_SUCCESS (1), with STATUS_OPEN_DOOR_FAIL
 * (0) as the other value, and whose method starts at -1.
 */
package com.mm.android.mobilecommon.entity.doorAccess

class DoorAccessCardRecordMessage {
    var cardName: String? = null
    var createTime: Long = 0
    var errorCode  = 0
    var userId: String? = null
    var status: Int = STATUS_OPEN_DOOR_SUCCESS
    var method = -1

    companion object {
        const val STATUS_OPEN_DOOR_FAIL = 0
        const val STATUS_OPEN_DOOR_SUCCESS = 1
    }
}
