package ma;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Writes the output mode of one alarm box output (the device's "ExAlarmOut" config of that
 * output). The result is 0 on success, otherwise the SDK's last error code, and goes to the
 * listener (AlarmOutActivity).
 */
public class SetAlarmBoxOutputTask extends BaseTask {
    private static final String CFG_CMD_EXALARMOUTPUT = "ExAlarmOut";
    private static final int BUFFER_SIZE = 4 * 1024;

    private final int channel;
    private final CFG_EXALARMOUTPUT_INFO info;
    private final AlarmBoxOutputListener listener;

    public SetAlarmBoxOutputTask(Device device, int channel, CFG_EXALARMOUTPUT_INFO info, AlarmBoxOutputListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        char[] buffer = new char[BUFFER_SIZE];
        if (INetSDK.PacketData(CFG_CMD_EXALARMOUTPUT, info, buffer, BUFFER_SIZE)
                && INetSDK.SetNewDevConfig(loginHandle.handle, CFG_CMD_EXALARMOUTPUT, channel, buffer, BUFFER_SIZE, null, null, 5 * 1000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onAlarmBoxOutputSet(result);
        }
    }

    public interface AlarmBoxOutputListener {
        void onAlarmBoxOutputSet(int ret);
    }
}
