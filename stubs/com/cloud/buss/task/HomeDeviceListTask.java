/*
 * Stand-in for the vendor cloud SDK's home device-list task (com.cloud.buss.task.HomeDeviceListTask):
 * the same fetch as DeviceListTask, from the in-memory cloud, reported to its own callback.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

public class HomeDeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface HomeDeviceListCallBack {
        void deviceListResult(int result);
    }

    private final String userName;
    private final String token;
    private final HomeDeviceListCallBack callBack;

    public HomeDeviceListTask(Context context, String userName, String token, HomeDeviceListCallBack callBack) {
        this.userName = userName;
        this.token = token;
        this.callBack = callBack;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return DeviceListTask.fetch(token);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
