/*
 * Stand-in for the vendor cloud SDK's push-id registration task (com.cloud.buss.task.SendPushIdTask).
 * It stores the push id for the account signed in under the SDK's token in the in-memory cloud and
 * reports 1, or 0 when no account is signed in or the id is empty.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.server.CloudServer;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }

    private final String senderId;
    private final String pushId;
    private final String clientInfo;
    private final int timeOffset;
    private final SendPushIdListener listener;

    public SendPushIdTask(String senderId, String pushId, String clientInfo, int timeOffset,
                          SendPushIdListener listener) {
        this.senderId = senderId;
        this.pushId = pushId;
        this.clientInfo = clientInfo;
        this.timeOffset = timeOffset;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        String user = cloud.currentUser();
        if (user == null || TextUtils.isEmpty(pushId)) {
            return 0;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("senderId", senderId);
            o.put("pushId", pushId);
            o.put("client", clientInfo);
            o.put("timeOffset", timeOffset);
            o.put("mail", params != null && params.length > 0 ? params[0] : "");
            cloud.setPushId(user, o.toString());
        } catch (JSONException e) {
            return 0;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSendPushIdResult(result);
        }
    }
}
