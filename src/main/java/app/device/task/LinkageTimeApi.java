/*
 * Declares setting and reading a device's disabled-linkage time section, expressed as a NetSDK
 * configuration structure, with results sent to a Handler.
 */
package app.device.task;

import android.os.Handler;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;

public interface LinkageTimeApi {
    void setLinkageTimeSection(Handler resultHandler, Device device, boolean enabled, NET_CFG_DISABLE_LINKAGE_TIME_SECTION net_cfg_disable_linkage_time_section);

    void queryLinkageTimeSection(Handler resultHandler, Device device);
}
