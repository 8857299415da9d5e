/*
 * Builds a device list for an MVP view. It reads every stored device for the current account from
 * DeviceDao. It keeps only entries whose device type is 6 and whose serial number is not in
 * excludedSns. Intent data goes straight to the base class.
 */
package adddevice;

import android.content.Intent;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.contract2.DeviceListPresenter;
import app.contract2.EmptyView2;
import sdk.AppContext;

public class CloudDeviceListPresenter<T extends EmptyView2> extends BasePresenter<T> implements DeviceListPresenter {
    /**
     * Serial numbers that getDevices leaves out; while this list is empty, every type-6 device is
     * kept.
     */
    private List<String> excludedSns = new ArrayList<>();

    public CloudDeviceListPresenter(T deviceListView) {
        super(deviceListView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    @Override
    public List<DeviceEntity> getDevices() {
        DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        List<DeviceEntity> deviceList = deviceDao.getALLDeviceList();
        List<DeviceEntity> needList = new ArrayList<>();
        for (DeviceEntity deviceEntity : deviceList) {
            if (deviceEntity.getDeviceType() == 6) {
                if (excludedSns.size() == 0) {
                    needList.add(deviceEntity);
                } else {
                    // Matching uses equals, so it is exact and case-sensitive; a serial listed
                    // twice has no extra effect.
                    boolean isExcluded = false;
                    for (String sn : excludedSns) {
                        if (sn.equals(deviceEntity.getSN())) {
                            isExcluded = true;
                        }
                    }
                    if (!isExcluded) {
                        needList.add(deviceEntity);
                    }
                }
            }
        }
        return needList;
    }
}
