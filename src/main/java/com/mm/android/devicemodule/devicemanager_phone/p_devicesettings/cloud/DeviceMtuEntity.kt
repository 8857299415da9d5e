/*
 * Holds a device network-config response: the raw JSON text plus the parsed table entry name and
 * its MTU.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

class DeviceMtuEntity {

    /**
     * Raw getConfig response that buildSetConfigRequest parses again to rebuild the full table.
     */
    var json: String? = null
    var config: ConfigEntity? = null

    class ConfigEntity {
        var table: TableEntity? = null

        class TableEntity {
            var name: String? = null
            var mtu: MtuValue? = null

            class MtuValue {
                var mtu: Int = 0
                private var defaultA: Int = -1
                private var defaultB: Int = -1
            }
        }
    }
}
