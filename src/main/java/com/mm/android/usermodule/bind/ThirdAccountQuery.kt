package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

/**
 * @Description: 第三方账号查询
 */
class ThirdAccountQuery {

    /**
     * 查询第三方账号信息
     *
     * @param queryType 查询类型
     * @param type      账号类型
     * @param account   账号
     * @param userId    用户ID
     */
    @Throws(BusinessException::class)
    fun queryThirdAccountInfo(
        queryType: String,
        type: String,
        account: String,
        userId: String?
    ): QueryThirdAccountInfoResponse {
        // Waits up to 30000 ms. Failures reach the caller as BusinessException rather than as a
        // response value.
        return AppContext.getDeviceService().queryThirdAccountInfo(
            queryType, type, account, userId, 30000
        )
    }
}
