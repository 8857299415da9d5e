/*
 * Builds the UTF-8 JSON request bodies that UPnPConfigViewModel sends to the device to read and
 * write its UPnP config. Each builder returns null when JSON assembly throws.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class UPnPRequests {

    companion object {
        /**
         * "getConfig":"获取配置"
         */
        fun buildGetConfigRequest(): ByteArray? {

            val jsonObject = JSONObject()
            try {
                // Resulting body: {"method":"configManager.getConfig","params":{"name":"UPnP"}}.
                jsonObject.put("method", "configManager.getConfig")

                val paramsObj = JSONObject()

                paramsObj.put("name", "UPnP")

                jsonObject.put("params", paramsObj)

            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            //返回二进制数据
            try {
                return jsonObject.toString()?.toByteArray(Charset.forName("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return null
        }


        /**
         * "setConfig":"设置配置"
         */
        fun buildSetConfigRequest(uPnPBody: UPnPResponse?): ByteArray? {

            val jsonObject = JSONObject()
            try {
                jsonObject.put("method", "configManager.setConfig")

                val paramsObj = JSONObject()

                paramsObj.put("name", "UPnP")
                // Reuses the table from the stored getConfig reply so every other field goes back
                // unchanged and only Enable is overwritten; a stored table {…,"Enable":false} with
                // enable = true yields params {"name":"UPnP","table":{…,"Enable":true}}.
                val jsonObject1 = JSONObject(uPnPBody?.json)
                // A reply lacking params or table throws JSONException here, which makes the
                // builder return null.
                val table = jsonObject1.getJSONObject("params").getJSONObject("table")
                table.put("Enable", uPnPBody?.enable)
                paramsObj.put("table", table)

                jsonObject.put("params", paramsObj)

            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            //返回二进制数据
            try {
                return jsonObject.toString()?.toByteArray(Charset.forName("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return null
        }

    }
}
