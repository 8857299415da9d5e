/*
 * Updates an existing scene mode on an alarm host and reports whether it succeeded. The request
 * carries the fields of AddSceneMode except sn, plus sceneId and an enable flag. build()
 * serializes it with Gson and passes it, the method name and a fixed string to the inherited
 * buildSaasApi. createResponse() supplies the Response that reads the result flag.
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
 * 修改情景模式
 */
public class ModifySceneMode extends SaasApiRequest {
    public RequestData data;

    public ModifySceneMode() {
        data = new RequestData();
    }

    public static class RequestData {
        public List<AccessoryAlarmElement> accessoryAlarm;
        public List<AreaInfosElement> areaInfos;
        public List<AvailableAccessoryInfoElement> availableAccessoryInfo;
        public List<OperationListElement> operationList;
        public List<Integer> repeatDay;
        public String devPassword;
        public String devUser;
        public String deviceId; /* 主机deviceid */
        /**
         * Boxed, so leaving it null omits enable from the JSON. The primitive type below is always
         * sent, as 0 if unset.
         */
        public Boolean enable; /* 是否启用此情景模式 */
        public String sceneId; /* 情景模式id */
        public String sceneName; /* 名字 */
        public String time; /* 时间 */
        public int type; /* 情景模式类型 */

        /**
         * Every list starts empty and is sent as [], so a list left untouched is still present in
         * the request.
         */
        public RequestData() {
            accessoryAlarm = new ArrayList<>();
            areaInfos = new ArrayList<>();
            availableAccessoryInfo = new ArrayList<>();
            operationList = new ArrayList<>();
            repeatDay = new ArrayList<>();
        }

        public static class AvailableAccessoryInfoElement  {
            public int accessoryChannel; /* 设备通道号 */
        }

        public static class AreaInfosElement {
            public int index;
        }

        public static class AccessoryAlarmElement {
            public int accessoryChannel; /* 设备通道号 */
            public List<String> alarmList; /* 设备所选告警参数 */

            public AccessoryAlarmElement() {
                alarmList = new ArrayList<>();
            }
        }

        public static class OperationListElement {
            /**
             * Same trigger/action pair shape that GetSceneModeDetails returns.
             */
            public int action;
            public int trigger;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.ModifySceneMode", new Gson().toJson(data), "223037");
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
                // On JsonParseException the trace is printed and data stays null. result reads
                // false when the reply lacks that key.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public boolean result;
    }
}
