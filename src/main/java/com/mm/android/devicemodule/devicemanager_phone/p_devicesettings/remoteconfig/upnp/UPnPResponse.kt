/*
 * Holds the raw UPnP config JSON and its parsed enable flag.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp

class UPnPResponse {
    lateinit var json: String
    var enable = false
}
