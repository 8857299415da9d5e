/*
 * Derives login-related values from the country returned by AppContext's account provider: a phone
 * dialing prefix and whether third-party login is offered. It also tells whether the signed-in
 * user is a third-party account. Countries not listed give an empty prefix and false.
 */
package com.mm.android.mobilecommon.ext

import android.content.Context
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import sdk.AppContext

/**
 * Any country outside the four listed returns an empty string, so callers must handle a missing
 * prefix.
 */
fun Context.getPhoneAreaCode(): String {
    return when (AppContext.getAccountProvider().getCountry(this)) {
        "KH" -> {
            "+855"
        }

        "TH" -> {
            "+66"
        }

        "VN" -> {
            "+84"
        }

        "SA"-> {
            "+966"
        }

        else -> {
            ""
        }
    }
}

//地区是否支持第三方登录
fun Context.isSupportThirdLogin(): Boolean {
    val region = AppContext.getAccountProvider().getCountry(this)
    return when (region) {
        // 台湾 香港 澳门 越南 泰国 日本 缅甸 老挝 柬埔寨 韩国
        "TW",
        "HK",
        "MO",
        "VN",
        "TH",
        "JP",
        "MM",
        "LA",
        "KH",
        "KR2",
        "KR"-> true
        else -> false
    }
}

fun isThirdAccount(): Boolean {
    // A missing username is treated as empty; a missing userInfo returns false. For example, a
    // username of "abc" with userId 0 returns true.
    val account: CharSequence = AppContext.getUserProvider().username ?: ""
    val userInfo:UniUserInfo = AppContext.getUserProvider().userInfo ?: return false
    return account.isNotEmpty() && userInfo.userId == 0L
}
