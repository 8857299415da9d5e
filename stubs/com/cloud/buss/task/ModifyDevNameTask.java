/*
 * Stand-in for the vendor cloud SDK's device rename task (com.cloud.buss.task.ModifyDevNameTask):
 * renames the device in the in-memory cloud for the signed-in account; 20000 on success.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class ModifyDevNameTask extends AsyncTask<String, Integer, Integer> {

    public interface ModifyDevNameListener {
        void onModifyDevNameResult(int result, String newName);
    }

    private final String sn;
    private final String name;
    private final ModifyDevNameListener listener;

    public ModifyDevNameTask(String sn, String name, ModifyDevNameListener listener) {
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
            listener.onModifyDevNameResult(result, name);
        }
    }
}
