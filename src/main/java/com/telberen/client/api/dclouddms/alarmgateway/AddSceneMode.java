/*
 * Sends a new scene mode for an alarm host and reports whether it was set. The caller fills data
 * with the name, type, start time and repeat days, the area indexes, the accessory channels, the
 * per-accessory alarm choices and the trigger/action pairs. build() then serializes data with Gson
 * and passes it, the method name and a fixed string to the inherited buildSaasApi.
 * createResponse() supplies the Response whose parseData reads the single result flag.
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
 * 添加情景模式
 */
public class AddSceneMode extends SaasApiRequest {
    public RequestData data;

    public AddSceneMode() {
        data = new RequestData();
    }

    public static class RequestData {
        public List<AccessoryAlarmElement> accessoryAlarm;
        public List<AvailableAccessoryInfoElement> availableAccessoryInfo;
        public List<AreaInfosElement> areaInfos;
        public List<OperationListElement> operationList;
        public List<Integer> repeatDay;
        public String devPassword;
        public String devUser;
        public String deviceId; /* 主机deviceid */
        public String sceneName; /* 情景模式名称 */
        public String sn; /* 主机的sn号 */
        public String time; /* 情景模式启动时间 */
        /**
         * Primitive, so it is always sent and is 0 when not assigned.
         */
        public int type; /* 情景模式类型 */

        /**
         * Every list starts empty, so an unfilled list is sent as [] rather than omitted. Unset
         * String fields are treated differently: Gson drops them.
         */
        public RequestData() {
            accessoryAlarm = new ArrayList<>();
            availableAccessoryInfo = new ArrayList<>();
            areaInfos = new ArrayList<>();
            operationList = new ArrayList<>();
            repeatDay = new ArrayList<>();
        }

        public static class OperationListElement {
            public int action;
            public int trigger;
        }

        public static class AreaInfosElement {
            public int index; /* 布防区编号*/
        }

        public static class AvailableAccessoryInfoElement {
            public int accessoryChannel; /* 设备通道号*/
        }

        public static class AccessoryAlarmElement {
            public int accessoryChannel; /* 设备通道号*/
            public List<String> alarmList; /* 设备所选告警参数*/

            public AccessoryAlarmElement() {
                // Starts empty, so an entry without chosen alarms is sent with alarmList as [].
                alarmList = new ArrayList<>();
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.AddSceneMode", new Gson().toJson(data), "222981");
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
                // On JsonParseException the trace is printed and data stays null, so data can be
                // null after parsing.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public boolean result; /* 是否设置成功 */
    }
}
