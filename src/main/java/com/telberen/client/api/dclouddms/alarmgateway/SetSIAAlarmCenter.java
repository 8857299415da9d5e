/*
 * Writes an alarm host's SIA alarm-center settings as a list of center entries, shaped like those
 * returned by GetSIAAlarmCenter. build() serializes data with Gson and passes it, the method name
 * and a fixed string to the inherited buildSaasApi. createResponse() supplies the Response that
 * parses the reply.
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
 * 设置sia告警中心配置
 */
public class SetSIAAlarmCenter extends SaasApiRequest {
    public RequestData data;

    public SetSIAAlarmCenter() {
        data = new RequestData();
    }

    public static class RequestData {
        public List<SiaAlarmCenterListElement> siaAlarmCenterList;
        public String devPassword;
        public String devUser;
        public String deviceId;

        public RequestData() {
            // Starts empty, so an unfilled request sends siaAlarmCenterList as [].
            siaAlarmCenterList = new ArrayList<>();
        }

        public static class SiaAlarmCenterListElement {
            public List<String> reportEvents; /* 上报事件 */
            public String account; /* 告警中心账户（注册码） */
            public String connectType; /* 连接类型 */
            public String key; /* 秘钥 */
            /**
             * heart, port and enable are boxed, so null values are omitted from the JSON. The
             * primitive retransmissionDeadline is always sent, as 0 if unset.
             */
            public Integer heart; /* 心跳 */
            public String ip; /* 告警中心域名或IPV4地址 */
            public Integer port; /* 告警中心的端口号 */
            public String encryption; /* 加密类型 */
            public Boolean enable; /* 是否启用 */
            public int retransmissionDeadline; /* 重传截至时间 */

            public SiaAlarmCenterListElement() {
                // Starts empty, so an entry with no events is sent with reportEvents as [].
                reportEvents = new ArrayList<>();
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.SetSIAAlarmCenter", new Gson().toJson(data), "222950");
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
        public int _nouse; /* 无用 */
    }
}
