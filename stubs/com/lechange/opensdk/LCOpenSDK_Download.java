/*
 * Stand-in for the vendor cloud open SDK's record download (com.lechange.opensdk.LCOpenSDK_Download).
 * The in-memory cloud (com.cloud.server.CloudServer) keeps record entries but no video: a download
 * writes, per record of the asked device, channel and time range (cloud-storage records for
 * m3uExtInfo, the device's own recordings for rtspExtInfo or httpExtInfo; only the one record when
 * the JSON names its recordId), a line with the record's id, begin, end (yyyy-MM-dd HH:mm:ss, the span
 * the play component reads from a local file) and type into the JSON's filePath and returns 0,
 * then reports progress 1 from a worker thread. No such record (or no file path): the state
 * "-1" is reported to the listener and -1 returned.
 */
package com.lechange.opensdk;

import com.cloud.server.CloudServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Download {

    private static LCOpenSDK_DownloadListener listener;

    public static void setListener(LCOpenSDK_DownloadListener l) {
        listener = l;
    }

    public static int startDownloadWithJsonString(int index, String json) {
        LCOpenSDK_DownloadListener l = listener;
        StringBuilder data = new StringBuilder();
        String filePath = null;
        try {
            JSONObject all = new JSONObject(json);
            JSONObject task = all.getJSONObject(all.getString("className"));
            JSONObject ext = task.optJSONObject("m3uExtInfo");
            if (ext == null) {
                ext = task.has("rtspExtInfo") ? task.getJSONObject("rtspExtInfo") : task.getJSONObject("httpExtInfo");
            }
            filePath = task.getString("filePath");
            String recordId = ext.optString("recordId", "");
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            long from = ext.getLong("beginTime") * 1000, to = ext.getLong("endTime") * 1000;
            List<CloudServer.Record> found = task.has("m3uExtInfo")
                    ? CloudServer.instance().queryRecords(ext.getString("deviceSN"), ext.getInt("channelId"), from, to)
                    : CloudServer.instance().deviceRecords(ext.getString("deviceSN"), ext.getInt("channelId"), from, to);
            for (CloudServer.Record r : new ArrayList<>(found)) {
                if (recordId.isEmpty() || recordId.equals(String.valueOf(r.id))) {
                    data.append(r.id).append(' ').append(time.format(new java.util.Date(r.begin))).append(' ')
                            .append(time.format(new java.util.Date(r.end))).append(' ').append(r.type).append('\n');
                }
            }
        } catch (JSONException e) {
            data.setLength(0);
        }
        if (filePath == null || data.length() == 0) {
            if (l != null) {
                l.onDownloadState(index, "-1", 0);
            }
            return -1;
        }
        byte[] bytes = data.toString().getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(bytes);
        } catch (IOException e) {
            if (l != null) {
                l.onDownloadState(index, "-1", 0);
            }
            return -1;
        }
        if (l != null) {
            // As the SDK does, the progress comes from its own thread once the start has returned.
            Thread progress = new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                l.onDownloadReceiveData(index, bytes.length);
                l.onDownloadProgress(index, 1f, bytes.length);
            });
            progress.setDaemon(true);
            progress.start();
        }
        return 0;
    }
}
