/*
 * Queries the newest alarm messages for several devices at once and binds the reply to typed
 * objects. The request holds one DeviceListElement per device, each naming its apIds and
 * channelIds. The reply holds one AlarmListElement per device, which splits that device's alarms
 * into chnAlarms and apAlarms. build() serializes data with Gson and hands it, with the method
 * name and a fixed string, to the inherited buildSaasApi. createResponse() supplies the Response
 * that parses the reply, so data must be complete before build() is called.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 批量查询最新的设备告警消息
 */
public class GetDCloudDeviceLatestAlarmMessage extends SaasApiRequest {
    public RequestData data;

    public GetDCloudDeviceLatestAlarmMessage() {
        // Created eagerly, and its constructor also creates an empty deviceList, so callers only
        // need to add elements.
        data = new RequestData();
    }

    public static class RequestData {
        /**
         * Starts as an empty list, so it is serialized as [] rather than omitted when no device is
         * added.
         */
        public List<DeviceListElement> deviceList;
        public String operationType; /* 操作类型 */
        public String token;

        public RequestData() {
            deviceList = new ArrayList<>();
        }

        public static class DeviceListElement {
            public List<String> apIds; /* 设备的布防区id集合 */
            public List<String> channelIds; /* 设备的通道id集合 */
            public String deviceId; /* 设备id */

            public DeviceListElement() {
                // Both lists start empty, so a device with no ids added is sent with apIds and
                // channelIds as [] rather than without those keys.
                apIds = new ArrayList<>();
                channelIds = new ArrayList<>();
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetDCloudDeviceLatestAlarmMessage", new Gson().toJson(data), "223093");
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
                // The reply takes a text round-trip from org.json into Gson, and unknown keys are
                // ignored. On JsonParseException the trace is printed and data stays null.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList;

        public ResponseData() {
            // Gson builds this object through the no-arg constructor, so a reply without alarmList
            // leaves an empty list.
            alarmList = new ArrayList<>();
        }

        public static class AlarmListElement {
            public List<ApAlarmsElement> apAlarms;
            public List<ChnAlarmsElement> chnAlarms;
            public String deviceId;

            public AlarmListElement() {
                // A device entry missing either key keeps an empty list for it, so callers can
                // iterate both lists without a null check.
                chnAlarms = new ArrayList<>();
                apAlarms = new ArrayList<>();
            }

            public static class ChnAlarmsElement {
                public long alarmId; /* 告警消息的id，唯一标识 */
                public String areaName;
                public String channelId; /* 通道id */
                public String desc; /* 告警信息 */
                public String endState;
                public String eventId; /* 事件流水ID */
                public String fileAddrExtensionType;
                public String imageDescOffset;
                public String imageInfo;
                public String lrecordStopTime; /* 预录结束时间 */
                public String name; /* 通道名 */
                public String nickName;
                public long preRecordTime; /* 预录时间 */
                public String remark; /* 通道备注名 */
                public String sensorName; /* 传感器名 */
                public String sensorSn; /* 传感器序列号 */
                public String snapUploadStatus;
                public String srcImageArray;
                public String talkTime;
                public String thumbUrl; /* 缩略图地址 */
                public String time; /* 告警生成的时间 */
                public String title;
                public String token;
                public String type; /* 告警类型 */
                /**
                 * Primitive int, so an alarm without an unread key reads as 0.
                 */
                public int unread;
                public List<String> picUrl; /* 图片URL列表 */

                public ChnAlarmsElement() {
                    picUrl = new ArrayList<>();
                }
            }

            public static class ApAlarmsElement {
                public long alarmId; /* 告警消息id */
                public String apId; /* 布防区id */
                public String apType;
                public String areaName;
                public boolean hasLinkage;
                public String name; /* 布防区名称 */
                public String nickName;
                public String sensorName;
                public String sensorSn;
                public String time; /* 告警时间 */
                public String title;
                public String type; /* 告警类型 */
                public int unread;
            }
        }
    }
}
