package app.device.task;

import android.os.Handler;

import java.util.List;

/**
 * listRings has the same signature as in DoorbellRingsApi, so one class can implement both.
 */
public interface DoorbellApi {
    void updateTargets(String serialNo, List<String> targets, Handler hander);

    /**
     * 获取门铃响铃列表
     *
     * @param type
     * @param account
     * @param hander
     */
    void listRings(final int type, final String account, Handler hander);

}
