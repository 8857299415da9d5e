/*
 * Lists an alarm host's scene modes; the request carries the host ids, the credentials and a
 * typeList. build() serializes data with Gson and passes it, the method name and a fixed string to
 * the inherited buildSaasApi. createResponse() supplies the Response that binds each scene's id,
 * name, type and enabled flag.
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
 * 查询情景模式列表
 */
public class GetSceneModeList extends SaasApiRequest {
    public RequestData data;

    public GetSceneModeList() {
        data = new RequestData();
    }

    public static class RequestData {
        public String devPassword;
        public String devUser;
        public String deviceId; /* 主机deviceid */
        public String sn; /* 主机的sn号 */
        public List<Integer> typeList; /* 情景模式 */

        public RequestData () {
            // Starts empty, so it is sent as [] rather than omitted when no type is added.
            typeList = new ArrayList<>();
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.GetSceneModeList", new Gson().toJson(data), "223219");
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
        public List<SceneListElement> sceneList;

        public ResponseData() {
            sceneList = new ArrayList<>();
        }

        public static class SceneListElement {
            public boolean enable; /* 是否启用 */
            /**
             * Scene mode id, the same kind of value that the detail and modify requests carry in
             * sceneId.
             */
            public String id; /* 情景模式id */
            public String name; /* 情景模式名称 */
            public int type; /* 情景主题 */
        }
    }
}
