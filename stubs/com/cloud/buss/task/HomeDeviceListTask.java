/*
 * Stand-in for the vendor cloud SDK's home device-list task (com.cloud.buss.task.HomeDeviceListTask):
 * the same fetch and the same QueryDeviceListEvent reports as DeviceListTask, then the result to its
 * own callback.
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
    protected void onPreExecute() {
        DeviceListTask.queryStarted();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return DeviceListTask.fetch();
    }

    @Override
    protected void onPostExecute(Integer result) {
        DeviceListTask.queryOver(result, false);
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
