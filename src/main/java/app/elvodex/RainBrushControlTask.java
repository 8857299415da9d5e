/*
 * Sends one rain-brush command to a channel of a logged-in device and reports the outcome to a
 * listener. The outcome is 0 on success or the SDK's last error code. The command number chooses
 * which parameter struct is built, and it is also passed to ControlDevice as the control type.
 */
package app.elvodex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class RainBrushControlTask extends BaseTask {
    private int command;
    private RainBrushListener listener;
    private int channel;
    /**
     * Only read for command 429, where it fills nInterval.
     */
    private int interval;

    public interface RainBrushListener {
        void onControlResult(int result);
    }

    public RainBrushControlTask(Device device, int command, RainBrushListener listener,
                                int channel, int interval) {
        super();
        this.mLoginDevice = device;
        this.command = command;
        this.listener = listener;
        this.channel = channel;
        this.interval = interval;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        boolean res = false;
        // 429 builds a continuous-move struct with channel and interval, 430 a stop struct, 428 a
        // move-once struct; the last two carry only the channel.
        if (command == 429) {
            final NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY mc = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
            mc.nChannel = channel;
            mc.nInterval = interval;
            res = INetSDK.ControlDevice(handle.handle, command, mc, 5000);
        } else if (command == 430) {
            final NET_CTRL_RAINBRUSH_STOPMOVE sm = new NET_CTRL_RAINBRUSH_STOPMOVE();
            sm.nChannel = channel;
            res = INetSDK.ControlDevice(handle.handle, command, sm, 5000);
        } else if (command == 428) {
            final NET_CTRL_RAINBRUSH_MOVEONCE mo = new NET_CTRL_RAINBRUSH_MOVEONCE();
            mo.nChannel = channel;
            res = INetSDK.ControlDevice(handle.handle, command, mo, 5000);
        }
        if (res) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer res) {
        // A null listener drops the result.
        if (listener != null) listener.onControlResult(res);
    }
}
