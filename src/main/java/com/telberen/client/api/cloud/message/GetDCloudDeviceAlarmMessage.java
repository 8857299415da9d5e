/*
 * Queries one device's alarm messages and binds the reply to typed objects. The caller fills the
 * public data object, then build() serializes it with Gson and passes the JSON, the method name
 * and a fixed string to the inherited buildSaasApi. createResponse() gives a Response whose
 * parseData maps the reply onto ResponseData. Serialization happens inside build(), so edits to
 * data after that call are not part of the request.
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
 * 查询设备告警消息接口
 */
public class GetDCloudDeviceAlarmMessage extends SaasApiRequest {


    public GetDCloudDeviceAlarmMessage() {
        data = new RequestData();
    }
    public RequestData data;
    public static class RequestData {
        public String alarmType; /* 告警类型 */
        /**
         * Being primitives, this field and the other long and int fields are always serialized, so
         * an untouched request sends 0 for them. Unset Strings are left out, because Gson skips
         * nulls by default.
         */
        public long beginAlarmId; /* 开始告警ID */
        public String beginTime; /* 开始时间戳 */
        public String channelId; /* 通道标识 */
        public int count; /* 查询数量 */
        public String deviceId; /* 设备ID */
        public long endAlarmId; /* 结束告警ID */
        public String endTime; /* 结束时间戳 */
        public String token;
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetDCloudDeviceAlarmMessage", new Gson().toJson(data), "223093");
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
                // The org.json object is turned back into text for Gson to bind, and keys with no
                // matching field are ignored. On JsonParseException the trace is printed and data
                // stays null for a fresh Response.
                data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    public static class ResponseData {
        /**
         * Initialized here, so a reply that lacks alarms still gives an empty list instead of
         * null.
         */
        public List<AlarmsElement> alarms = new ArrayList<>();
        public String name;

        public static class AlarmsElement {
            public long alarmId; /* 告警消息的唯一标识 */
            public String areaName;
            public String desc;
            public String endState;
            public String eventId; /* 事件ID */
            public String fileAddrExtensionType;
            public boolean hasLinkage;
            public String imageDescOffset;
            public String imageInfo;
            public String lrecordStopTime;
            public String nickName;
            public long preRecordTime;
            public String remark; /* 通道备注名 */
            public String sensorName; /* 传感器名 */
            public String sensorSn; /* 传感器序列号 */
            public String snapUploadStatus;
            public String srcImageArray;
            public String talkTime;
            public String thumbUrl;
            public String time; /* 告警生成时间 */
            public String title;
            public String token;
            public String type; /* 告警类型 */
            public List<String> picUrl = new ArrayList<>();
        }
    }
}
