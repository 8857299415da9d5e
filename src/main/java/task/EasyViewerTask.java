package task;

import android.os.AsyncTask;

import com.cloud.server.PwdResetRequestServer;

/**
 * Sends a device's password-reset request (the text of the QR code the device shows on its reset
 * page, as the scanner returned it) to the reset service under the app's name. The callback gets
 * 1 when the service took the request, else the service's code with its answer as msg.
 */
public class EasyViewerTask extends AsyncTask<String, Integer, Integer> {

    public interface TaskCallback {
        void onResult(int errCode, String msg);
    }

    private final TaskCallback callback;
    private final String request;
    private final String appName;
    private String response = "";

    public EasyViewerTask(TaskCallback callback, String request, String appName) {
        this.callback = callback;
        this.request = request;
        this.appName = appName;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String[] out = new String[1];
        int code = PwdResetRequestServer.instance().request(request, appName, out);
        response = out[0] == null ? "" : out[0];
        return code;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onResult(result, result == PwdResetRequestServer.OK ? "" : response);
        }
    }
}
