package com.mm.android.deviceaddbase.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of the cloud's modify-device-info request (DeviceAddManager.setDeviceName).
 */
public class DeviceInfoJsonHelper {

    private DeviceInfoJsonHelper() {
    }

    /** {"name": encryptedName}: the device's new name, already encrypted with the account key. */
    public static JSONObject buildRequest(String encryptedName) {
        JSONObject request = new JSONObject();
        try {
            request.put("name", encryptedName == null ? "" : encryptedName);
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number
        }
        return request;
    }
}
