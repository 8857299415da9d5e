/*
 * Holds a channel, a maximum count and a list that starts empty, and nothing checks the list size
 * against maxNumber.
 */
package com.mm.android.mobilecommon.entity.doorAccess

import java.util.ArrayList

class DoorAccessTempPwdList {
    var chan = 0
    /**
     * 最大临时密码数
     */
    var maxNumber = 0

    var tempPwdList: MutableList<DoorAccessTempPwdBean> = ArrayList()
}
