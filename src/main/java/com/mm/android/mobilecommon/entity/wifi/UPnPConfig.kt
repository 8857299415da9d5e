/*
 * Describes one UPnP mapping: name, protocol, inner and outer ports, enabled and working flags,
 * and a serviceType that defaults to -1.
 */
package com.mm.android.mobilecommon.entity.wifi

class UPnPConfig {
    var name: String? = null
    var protocol: String? = null
    var innerPort: String? = null
    var outerPort: Int = 0
    var enable: Boolean = false
    var working: Boolean = false
    var serviceType:Int = -1
}
