/*
 * Stand-in for the vendor cloud SDK's device-list task (com.cloud.buss.task.DeviceListTask). It
 * fetches the account's cloud devices from the in-memory cloud (com.cloud.server.CloudServer),
 * hands them to the app's local store, and reports 20000, or 40004 when the SDK is not signed in.
 * The app passes its user id and login name; the list is that of the account the SDK's session
 * (CloudBussiness, set by the sign-in) belongs to.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class DeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    private final String userName;
    private final String token;
    private final DeviceListCallBack callBack;
    private boolean manualRefresh;

    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack callBack) {
        this.userName = userName;
        this.token = token;
        this.callBack = callBack;
    }

    public void setIsManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return fetch();
    }

    static int fetch() {
        CloudServer cloud = CloudServer.instance();
        String user = cloud.currentUser();
        if (user == null) {
            return CloudServer.NOT_LOGGED_IN;
        }
        CloudServer.LocalStore store = cloud.getLocalStore();
        if (store != null) {
            store.saveDevices(user, cloud.devicesOf(user));
        }
        return CloudServer.OK;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
