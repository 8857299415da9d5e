/*
 * Adds a smart accessory to an alarm host and returns its id. build() serializes the flat
 * RequestData with Gson, leaving out any field that is still null, and passes it with the method
 * name and a fixed string to the inherited buildSaasApi. createResponse() supplies the Response
 * whose parseData binds the reply to ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加智能配件
 */
public class AddSmartDev extends SaasApiRequest {
    public RequestData data;

    public AddSmartDev() {
        // Created eagerly, so its fields can be assigned right after construction.
        data = new RequestData();
    }

    public static class RequestData {
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String deviceName; /* 设备的名称 */
        public String model; /* 设备型号 */
        public String roomNo; /* 设备所在的区域位置信息 */
        public String senseMethod; /* 防区方式 */
        public String sn; /* 设备序列号 */
        public String type; /* 设备类型 */
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.AddSmartDev", new Gson().toJson(data), "222572");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is caught here, its trace is printed and data is left null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String id; /* 配件id */
        public boolean result; /* 是否成功 */
        public String session;
    }
}
