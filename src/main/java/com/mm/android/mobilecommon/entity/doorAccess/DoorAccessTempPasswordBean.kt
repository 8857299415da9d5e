/*
 * Holds nullable strings that stay null until set, and nothing checks the start date against the
 * end date.
 */
package com.mm.android.mobilecommon.entity.doorAccess

class DoorAccessTempPasswordBean {
    var doorTempPassword: String? = null
    var validDateStart: String? = null
    var validDateEnd: String? = null
    var devName: String? = null
    var deviceId: String? = null
    var devPassword: String? = null
}
