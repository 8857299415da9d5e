/*
 * Presenter contract with login from account and password strings, logout, int-indexed select and
 * showItem, and getters for serial, name and DeviceEntity.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter2 extends IBasePresenter {
    void login(String account, String password);

    void select(int i);

    String getSerial();

    void logout();

    String getName();

    void showItem(int i);

    DeviceEntity getDevice();
}
