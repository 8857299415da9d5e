/*
 * Fetches one scene mode by id from an alarm host and binds its full configuration. build()
 * serializes the device, the credentials and sceneId with Gson and passes them, the method name
 * and a fixed string to the inherited buildSaasApi. createResponse() supplies the Response that
 * parses the reply. ResponseData combines the id, name, type and enable fields seen in
 * GetSceneModeList with the areas, destinations and detector alarms of GetSceneModeAvailableState.
 * It adds the trigger/action pairs and a timeInfo holding the start time and repeat days.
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
 * 查询情景模式详情
 */
public class GetSceneModeDetails extends SaasApiRequest {
    public RequestData data;

    public GetSceneModeDetails() {
        data = new RequestData();
    }

    public static class RequestData {
        public String devPassword;
        public String devUser;
        public String deviceId; /* 主机deviceid */
        public String sceneId; /* 情景模式id */
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.GetSceneModeDetails", new Gson().toJson(data), "223218");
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
        public List<AreaInfosElement> areaInfos;
        public List<DestinationInfosElement> destinationInfos;
        public List<DetectorInfosElement> detectorInfos;
        public List<OperationListElement> operationList;
        /**
         * Nested here, whereas AddSceneMode and ModifySceneMode send time and repeatDay as
         * top-level fields. Copying details into a modify request therefore needs those two moved
         * out of timeInfo.
         */
        public TimeInfo timeInfo;
        public boolean enable; /* 是否启用 */
        public String sceneId; /* 情景模式id */
        public String sceneName; /* 名称 */
        public int type; /* 情景类型 */

        public ResponseData() {
            // timeInfo and every list are pre-built, so a reply missing any of them leaves an
            // empty object or list instead of null.
            timeInfo = new TimeInfo();
            operationList = new ArrayList<>();
            areaInfos = new ArrayList<>();
            destinationInfos = new ArrayList<>();
            detectorInfos = new ArrayList<>();
        }

        public static class AreaInfosElement {
            public int index;
            public String roomName;
            /**
             * Primitive int like the other available fields, so a missing key reads as 0.
             */
            public int available;
        }

        public static class DestinationInfosElement {
            public String roomName;
            public List<AvailableAccessoryInfoElement> availableAccessoryInfo;

            public DestinationInfosElement() {
                availableAccessoryInfo = new ArrayList<>();
            }

            public static class AvailableAccessoryInfoElement {
                public int accessoryChannel;
                public int available;
                public String accessoryName;
                public String model;
            }
        }

        public static class DetectorInfosElement {
            public String roomName;
            public List<AccessoryAlarmElement> accessoryAlarm;

            public DetectorInfosElement() {
                accessoryAlarm = new ArrayList<>();
            }

            public static class AccessoryAlarmElement {
                public int accessoryChannel;
                public List<AlarmInfosElement> alarmInfos;
                public String accessoryName;
                public String model;

                public AccessoryAlarmElement() {
                    alarmInfos = new ArrayList<>();
                }

                public static class AlarmInfosElement {
                    public String alarmType;
                    public int available;
                }
            }
        }

        public static class OperationListElement {
            public int action;
            /**
             * Same pair shape as the OperationListElement sent by AddSceneMode and
             * ModifySceneMode.
             */
            public int trigger;
        }

        public static class TimeInfo {
            public List<Integer> repeatDay; /* 重复信息 */
            public String time;

            public TimeInfo() {
                // Starts empty, so a scene without repeat days gives an empty list.
                repeatDay = new ArrayList<>();
            }
        }
    }
}
