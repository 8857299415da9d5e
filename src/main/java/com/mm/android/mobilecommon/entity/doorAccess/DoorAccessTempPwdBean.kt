package com.mm.android.mobilecommon.entity.doorAccess

/**
 *@ClassName: DoorAccessTempPwdBean
 *@Description: 门禁临时密码数据类
 */
class DoorAccessTempPwdBean {
    /**
     * 生效次数
     */
    var effectCount = 0
    /**
     * These fields start as empty strings, not null.
     */
    var beginTime = ""
    var endTime = ""
    var password = ""
}
