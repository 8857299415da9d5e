/*
 * Reads the wireless module settings of an alarm host. The request names the device plus the
 * acting and admin users. build() serializes it with Gson and hands it, the method name and a
 * fixed string to the inherited buildSaasApi. Response.parseData binds the reply onto
 * ResponseData, which holds an overall enable flag and four parameter groups, w3g and w3g1 to
 * w3g3. Each group has the same fields but is declared as its own type.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取无线模块参数
 */
public class GetCellular extends SaasApiRequest {

    public RequestData data;

    public GetCellular() {
        data = new RequestData();
    }

    public static class RequestData {
        public String authUserId; /* 操作者id */
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String userId; /* 设备的管理员id */
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.GetCellular", new Gson().toJson(data), "222835");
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
                // The reply is parsed through a text round-trip. On JsonParseException the trace
                // is printed and data stays null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Reads as false when the key is absent.
         */
        public boolean enable; /* 是否开启无线模块 */
        public W3g w3g;
        public W3g1 w3g1;
        public W3g2 w3g2;
        public W3g3 w3g3;

        /**
         * The four groups are pre-built, so a reply that omits one still leaves a non-null object,
         * with null Strings and false flags.
         */
        public ResponseData() {
            w3g = new W3g();
            w3g1 = new W3g1();
            w3g2 = new W3g2();
            w3g3 = new W3g3();
        }

        public static class W3g1 {
            /**
             * Primitive, so a missing key reads as false, the same as an explicit false.
             * SetCellular uses Boolean for this field, so it can be left out of a request.
             */
            public boolean activate; /* GPRS 上网后是否启用对应的 APN 资料*/
            public String apn; /* 访问点名称 */
            public String authMode; /* 认证模式 */
            public String dailNumber; /* 电话或拨号号码 */
            public boolean enable; /* 是否启用该组集合 */
            public String password; /* 密码 */
            public String pin; /* pin码 */
            public String userName; /* 用户名 */
            public String w3gflux; /* 流量 */
        }

        public static class W3g2 {
            public boolean activate;
            public String apn;
            public String authMode;
            public String dailNumber;
            public boolean enable;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
        }

        public static class W3g3 {
            public boolean activate;
            public String apn;
            public String authMode;
            public String dailNumber;
            public boolean enable;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
        }

        public static class W3g {
            public boolean activate;
            public String apn;
            public String authMode;
            public String dailNumber;
            public boolean enable;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
        }
    }
}
