/*
 * Stand-in for the vendor cloud SDK's rename task for platform-2 devices
 * (com.cloud.buss.task.SetDevNameTask): renames the device in the in-memory cloud for the
 * signed-in account and reports through onModifyDevNameResult2; 20000 on success.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class SetDevNameTask extends AsyncTask<String, Integer, Integer> {

    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int result, String newName);
    }

    private final String sn;
    private final String name;
    private final ModifyDevNameListener listener;

    public SetDevNameTask(String sn, String name, ModifyDevNameListener listener) {
        this.sn = sn;
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        return cloud.renameDevice(cloud.currentUser(), sn, name);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onModifyDevNameResult2(result, name);
        }
    }
}
