/*
 * Starts an EasyViewerTask for a device, passing the callback and the "EasyViewerPlus" policy
 * string.
 */
package app.device;

import task.EasyViewerTask;

public class TaskLauncher {
    public static void runEasyViewerTask(EasyViewerTask.TaskCallback callback, String deviceId, String policyName){
        new EasyViewerTask(callback,deviceId,"EasyViewerPlus").execute();
    }
}
