package app.device.task;

import android.os.Handler;

/**
 * Both methods reply asynchronously through the handler. In DoorbellRingTasks only type 6 produces
 * a reply.
 */
public interface DoorbellRingsApi {

    /**
     * 获取门铃响铃列表
     *
     * @param type
     * @param account
     * @param hander
     */
    void queryRings(final int type, final String account, Handler hander);

    /**
     * 设置铃声开关
     *
     * @param type
     * @param rings
     * @param enable
     * @param hander
     */
    void setRing(final int type, final String rings, final int enable, Handler hander);
}
