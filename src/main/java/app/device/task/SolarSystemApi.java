/*
 * Declares the solar system contract: store the current SolarSystemItem, then request real-time or
 * chart data, which arrives through a Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

public interface SolarSystemApi {

    /**
     * 查询光伏系统实时数据
     * @param handler
     */
    void querySolarData(Handler handler);

    void querySolarChart(Handler handler, int type);
    /**
     * 获取光伏系统
     *
     * @return
     */
    SolarSystemItem getSolarItem();

    /**
     * 设置光伏系统
     *
     * @param item
     */
    void setSolarItem(SolarSystemItem item);

}
