/*
 * Presenter contract for disks: check a state by int id with a Device and a NetSDK disk state,
 * format a Device, and set a quota.
 */
package app.contract;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DiskPresenter extends IBasePresenter {
    void checkDiskState(int diskId, Device device, NET_DEV_DISKSTATE diskStateInfo);

    void formatDisk(Device device, String tag, String msg);

    void setDiskQuota(String name, int length);
}
