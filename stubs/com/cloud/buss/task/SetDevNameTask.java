/*
 * Stand-in for the vendor cloud SDK's rename task for platform-2 devices
 * (com.cloud.buss.task.SetDevNameTask): the rename of ModifyDevNameTask, reported through
 * onModifyDevNameResult2; 20000 on success.
 */
package com.cloud.buss.task;

public class SetDevNameTask extends ModifyDevNameTask {

    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int result, String newName);
    }

    public SetDevNameTask(String sn, String name, ModifyDevNameListener listener) {
        super(sn, name, listener == null ? null : listener::onModifyDevNameResult2);
    }
}
