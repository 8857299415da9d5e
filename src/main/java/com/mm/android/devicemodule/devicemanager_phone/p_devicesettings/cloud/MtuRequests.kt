/*
 * Builds UTF-8 JSON request bodies for reading and writing the device's "Network" configuration.
 * The get request only names the config. The set request rebuilds the table from the JSON kept in
 * a DeviceMtuEntity and changes one MTU value. Either builder returns null when building or
 * encoding fails.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class MtuRequests {

    companion object MtuRequestBuilder {

        fun buildGetConfigRequest(): ByteArray? {
            val requestJson = JSONObject()
            try {
                // Resulting body:
                // {"method":"configManager.getConfig","params":{"name":"Network"}}.
                requestJson.put("method", "configManager.getConfig")

                val paramsObj = JSONObject()
                paramsObj.put("name", "Network")

                requestJson.put("params", paramsObj)

            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            return try {
                requestJson.toString().toByteArray(charset("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                null
            }
        }

        // Writes the new MTU into the named entry of the previously fetched network table.
        fun buildSetConfigRequest(requestMtu: DeviceMtuEntity?): ByteArray? {
            val requestJson = JSONObject()

            try {
                requestJson.put("method", "configManager.setConfig")

                val paramsObj = JSONObject()
                paramsObj.put("name", "Network")

                // A null entity or null json returns null right away. The stored text must contain
                // params.table, otherwise getJSONObject throws and the catch returns null.
                val tableObj = JSONObject(requestMtu?.json ?: return null).getJSONObject("params").getJSONObject("table")

                val entryObj = tableObj.getJSONObject(requestMtu?.config?.table?.name)
                // Only the MTU key of the named entry changes. For example, with name "A" and mtu
                // 1400, table.A.MTU becomes 1400, while every other key in A and every other entry
                // is sent back unchanged.
                entryObj.put("MTU", requestMtu?.config?.table?.mtu?.mtu)

                tableObj.put(requestMtu?.config?.table?.name, entryObj)

                paramsObj.put("table", tableObj)

                requestJson.put("params", paramsObj)

            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            try {
                return requestJson.toString().toByteArray(charset("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
