/*
 * Synchronous wrapper over the device service for third-party accounts: binding with an auth code,
 * querying account info, and checking whether a third-party id is already bound. Each method
 * returns the service result directly and passes a fixed 30000 timeout argument. Each method is
 * declared to throw BusinessException, which callers must handle.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

class ThirdAccountBindRequest {
    @Throws(BusinessException::class)
    fun bindThirdAccount(authCode: String, thirdType: String, country: String, identityToken: String?): String {
        return AppContext.getDeviceService().bindThirdAccount(authCode, thirdType, country, identityToken, 30000)
    }

    @Throws(BusinessException::class)
    fun queryThirdAccountInfo(queryType: String, type: String, account: String?, userId: String?): QueryThirdAccountInfoResponse {
        return AppContext.getDeviceService().queryThirdAccountInfo(queryType, type, account, userId, 30000)
    }

    @Throws(BusinessException::class)
    fun isThirdIdBound(thirdId: String, thirdType: String): Boolean {
        return AppContext.getDeviceService().isThirdAccountBound(thirdId, thirdType, 30000)
    }

}
