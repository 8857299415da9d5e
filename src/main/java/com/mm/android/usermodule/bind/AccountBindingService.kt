package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.exception.BusinessException
import sdk.AppContext

/**
 * @Description: 账号绑定服务（检查绑定状态、验证登录）
 */
class AccountBindingService {

    /**
     * 检查账号绑定信息
     *
     * @param info 账号信息
     * @return 绑定信息
     */
    @Throws(BusinessException::class)
    fun checkAccountInfo(info: UniAccountUniversalInfo): String {
        // Both checks wait up to 10000 ms. Errors are thrown as BusinessException, so a result
        // always means the server answered.
        return AppContext.getDeviceService().checkAccountInfo(info, 10000)
    }

    /**
     * 检查账号
     *
     * @param info 账号信息
     * @return 检查结果
     */
    @Throws(BusinessException::class)
    fun isAccountAvailable(info: UniAccountUniversalInfo): Boolean {
        return AppContext.getDeviceService().checkAccountAvailable(info, 10000)
    }

    /**
     * 第三方账号登录
     *
     * @param account   平台account
     * @param type      账号类型
     * @param thirdType 第三方类型
     * @param thirdId   第三方ID
     * @param areaCode  地区编码
     * @param password  密码
     */
    @Throws(BusinessException::class)
    fun loginWithThirdAccount(
        account: String,
        type: String,
        thirdType: String,
        thirdId: String,
        areaCode: String?,
        password: String?
    ): UniUserInfo {
        // Login allows a longer 30000 ms timeout. areaCode and password may be null and are passed
        // on unchanged.
        return AppContext.getDeviceService().thirdAccountLogin(
            account, type, thirdType, thirdId, areaCode, password,
            30000
        )
    }
}
