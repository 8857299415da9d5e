/*
 * Presenter contract that starts, returns names as an ArrayList but accepts them as any List, and
 * exposes a DeviceEntity.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface StringPresenter extends IBasePresenter {
    void start();

    ArrayList<String> getNames();

    void setNames(List<String> names);

    DeviceEntity getDevice();
}
