/*
 * Groups the overall UPnP switch and outer address with a nullable list of UPnPConfig entries.
 */
package com.mm.android.mobilecommon.entity.wifi

class UPnPResult {
    var enable: Boolean = false
    var outerPort: String? = null
    var outerAddress: String? = null
    var upnpConfigs: List<UPnPConfig>? = null
}
