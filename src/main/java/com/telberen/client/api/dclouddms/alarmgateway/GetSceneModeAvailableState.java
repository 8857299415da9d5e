/*
 * Asks an alarm host which areas, destination accessories and detector alarms can be chosen for a
 * scene mode of a given type. build() serializes data with Gson and passes it, the method name and
 * a fixed string to the inherited buildSaasApi. createResponse() supplies the Response that binds
 * the reply. The reply mirrors the request shape of AddSceneMode and ModifySceneMode: areas by
 * index, destinations by accessory channel, and detectors by channel with their alarm types. Each
 * of these entries carries an available value.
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
 * 获取情景模式的可选状态
 */
public class GetSceneModeAvailableState extends SaasApiRequest {
    public RequestData data;

    public GetSceneModeAvailableState() {
        data = new RequestData();
    }

    public static class RequestData {
        public String devPassword;
        public String devUser;
        public String deviceId;
        public String sn; /* 被控主机SN */
        /**
         * Boxed, so leaving it unset omits type from the JSON instead of sending 0.
         */
        public Integer type; /* 模式类型 */
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.GetSceneModeAvailableState", new Gson().toJson(data), "222978");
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

        /**
         * All three lists start empty, so a reply missing any of them still gives an iterable
         * list.
         */
        public ResponseData() {
            areaInfos = new ArrayList<>();
            destinationInfos = new ArrayList<>();
            detectorInfos = new ArrayList<>();
        }

        public static class DetectorInfosElement {
            public List<AccessoryAlarmElement> accessoryAlarm;
            public String roomName;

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
                    /**
                     * Primitive int, so an alarm type without this key reads as 0.
                     */
                    public int available;
                }
            }
        }

        public static class AreaInfosElement {
            public int available;
            public int index; /* 防区id */
            public String roomName; /* 防区名称 */
        }

        public static class DestinationInfosElement {
            public String roomName;
            /**
             * Destinations are grouped by room name, and each room lists its own accessory
             * channels. The list starts empty when the reply omits it.
             */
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
    }
}
