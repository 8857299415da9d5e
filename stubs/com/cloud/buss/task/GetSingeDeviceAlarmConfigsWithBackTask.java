/*
 * Stand-in for the vendor cloud SDK's task that fetches one device's channel alarm settings
 * (com.cloud.buss.task.GetSingeDeviceAlarmConfigsWithBackTask). It reads them from the in-memory
 * cloud, hands them to the app's local store and reports whether the device was found for the user.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class GetSingeDeviceAlarmConfigsWithBackTask extends AsyncTask<String, Integer, Boolean> {

    public interface Callback {
        void result(boolean succeed);
    }

    private final String userName;
    private final String sn;
    private final Callback callback;

    public GetSingeDeviceAlarmConfigsWithBackTask(Context context, String userName, String sn, Callback callback) {
        this.userName = userName;
        this.sn = sn;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        CloudServer.Device device = cloud.getDevice(sn);
        String user = cloud.getAccount(userName) != null ? userName : cloud.currentUser();
        if (!cloud.canSee(user, device)) {
            return false;
        }
        CloudServer.LocalStore store = cloud.getLocalStore();
        if (store != null) {
            store.saveChannelAlarms(user, sn, device.channelAlarms);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.result(result);
        }
    }
}
