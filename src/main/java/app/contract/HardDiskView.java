/*
 * View contract for hard disks that shows a state per index, a disk count, and a list of ids.
 */
package app.contract;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HardDiskView extends IBaseView {
    void showDiskState(int index, SDK_HARDDISK_STATE hddStateInfo);

    void showDiskCount(int arrayList);

    void showDiskIds(List<Long> ids);
}
