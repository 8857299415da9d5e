/*
 * Writes wireless module settings to an alarm host. The request names the device plus the acting
 * and admin users. It carries four parameter groups, w3g and w3g1 to w3g3, mirroring the groups
 * read by GetCellular. build() serializes data with Gson and passes it, the method name and a
 * fixed string to the inherited buildSaasApi. createResponse() supplies the Response that parses
 * the reply into _nouse.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置无线模块参数
 */
public class SetCellular extends SaasApiRequest {
    public RequestData data;

    public SetCellular() {
        data = new RequestData();
    }

    public static class RequestData {
        public W3g w3g;
        public W3g1 w3g1;
        public W3g2 w3g2;
        public W3g3 w3g3;
        public String authUserId; /* 操作者id */
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String userId; /* 设备的管理员id */

        public RequestData() {
            // All four groups are pre-built, so each is always sent. An untouched group has only
            // null fields and is serialized as {}.
            w3g = new W3g();
            w3g1 = new W3g1();
            w3g2 = new W3g2();
            w3g3 = new W3g3();
        }

        public static class W3g1 {
            public String apn; /* 访问点名称 */
            public String authMode; /* 认证模式 */
            public String dailNumber; /* 电话或拨号号码 */
            public String password; /* 密码 */
            public String pin; /* pin码 */
            public String userName; /* 用户名 */
            public String w3gflux; /* 流量 */
            /**
             * Boxed here, unlike the boolean in GetCellular, so an unset flag is left out of the
             * JSON rather than sent as false.
             */
            public Boolean activate; /* GPRS 上网后是否启用对应的 APN 资料*/
            public Boolean enable; /* 是否启用该组集合 */
        }

        public static class W3g2 {
            public String apn;
            public String authMode;
            public String dailNumber;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
            public Boolean activate;
            public Boolean enable;
        }

        public static class W3g3 {
            public String apn;
            public String authMode;
            public String dailNumber;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
            public Boolean activate;
            public Boolean enable;
        }

        public static class W3g {
            public String apn;
            public String authMode;
            public String dailNumber;
            public String password;
            public String pin;
            public String userName;
            public String w3gflux;
            public Boolean activate;
            public Boolean enable;
        }
    }

    @Override
    public boolean build() {
        // The JSON is taken at this moment, so groups filled after build() are not in the request.
        return buildSaasApi("dclouddms.alarmgateway.SetCellular", new Gson().toJson(data), "222836");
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
                // On JsonParseException the trace is printed and data stays null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Reads 0 when the reply lacks this key, so its value says nothing about success.
         */
        public int _nouse; /* 无作用 */
    }
}
