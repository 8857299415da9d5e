/*
 * Presenter contract linking ArcUserBean users to DeviceEntity devices. Bind and unbind take both
 * a device and a user, load takes a device, and the save calls take either a user or a device with
 * an id, a string list and a value. Getters return the current device, card and user.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceUserPresenter extends IBasePresenter {
    void bindUserDevice(DeviceEntity deviceEntity, ArcUserBean arcUserBean);

    DeviceEntity getDevice();

    ArcCardBean getCard();

    void loadUserDevice(DeviceEntity deviceEntity);

    void saveUser(ArcUserBean arcUserBean);

    void saveUserDevice(DeviceEntity deviceEntity, String id, List<String> list, String value);

    ArcUserBean getUser();

    boolean isUserValid();

    void unbindUserDevice(DeviceEntity deviceEntity, ArcUserBean arcUserBean);
}
