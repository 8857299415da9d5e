/*
 * Plain data holder for a third-party account query: an existsAccount integer plus a list of
 * bindings, each pairing a thirdId with a thirdType.
 */
package com.mm.android.mobilecommon.entity.user

import java.util.ArrayList

class QueryThirdAccountInfoResponse {

    var existsAccount: Int = 0

    class ThirdBindInfoElement {

        var thirdId: String? = null

        var thirdType: String? = null

    }

    var thirdBindInfo: ArrayList<ThirdBindInfoElement> = ArrayList()

}
