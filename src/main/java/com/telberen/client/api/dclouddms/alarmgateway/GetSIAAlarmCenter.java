/*
 * Reads an alarm host's SIA alarm-center settings. build() serializes the device id and
 * credentials with Gson and passes them, the method name and a fixed string to the inherited
 * buildSaasApi. createResponse() supplies the Response whose parseData binds the reply to a list
 * of center entries.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取sia告警中心配置
 */
public class GetSIAAlarmCenter extends SaasApiRequest {
    public RequestData data;

    public GetSIAAlarmCenter() {
        data = new RequestData();
    }

    public static class RequestData {
        public String devPassword;
        public String devUser;
        public String deviceId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.GetSIAAlarmCenter", new Gson().toJson(data), "222925");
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
                // A JsonParseException is caught, its trace is printed and data is left null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<ResultsElement> results;

        public ResponseData() {
            // Starts empty, so a reply without results yields no entries rather than null.
            results = new ArrayList<>();
        }

        public static class ResultsElement {
            public String account; /* 告警中心账户（注册码） */
            public String connectType; /* 连接类型 */
            /**
             * Boxed like heart and port, so a key missing from the reply stays null and can be
             * told apart from false or 0. retransmissionDeadline is a primitive and reads as 0
             * instead.
             */
            public Boolean enable; /* 是否启用 */
            public String encryption; /* 加密类型 */
            public Integer heart;
            public String ip; /* 告警中心域名或IPV4地址 */
            public String key; /* 秘钥 */
            public Integer port; /* 告警中心的端口号 */
            public int retransmissionDeadline; /* 重传截至时间 */
            public List<String> reportEvents; /* 上报事件 */

            public ResultsElement() {
                reportEvents = new ArrayList<>();
            }
        }
    }
}
