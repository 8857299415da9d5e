/*
 * Builds the device list from the local device database for the current account and passes it to
 * the view as DeviceItems. Some shared devices and one platform and type pair are left out.
 * refresh only shows an empty list and reads nothing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DeviceListPresenterContract;
import app.contract.ItemListView;
import sdk.AppContext;
import model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter4<T extends ItemListView> extends BasePresenter<T> implements DeviceListPresenterContract {
    public DeviceListPresenter4(T t) {
        super(t);
    }

    public  void refresh(){
        mView.get().showEmptyList();
    }

    @Override
    public void loadDeviceList() {
        // The DAO instance is picked by the app context and by the username returned by
        // getUsername(3).
        List<DeviceEntity> entities = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(),AppContext.getAccountProvider().getUsername(3)).getALLDeviceList();
        List<DeviceItem> itemList = new ArrayList<>();
        for (DeviceEntity entity : entities){
            // Leave out shared devices with sharing enabled and type-6 devices on platform 2
            if ((entity.getIsShared() == 1 && entity.getShareEnable()!=0) || (entity.getDevPlatform() == 2 && entity.getDeviceType() == 6)){
                continue;
            }
            // Each item starts out unselected, whatever it was before.
            DeviceItem item = new DeviceItem();
            item.setName(entity.getDeviceName());
            item.setSn(entity.getSN());
            item.setDeviceType(entity.getDeviceType());
            item.setSelected(false);
            // An exact "true" string means online. Any other value, null included, means offline,
            // because equals is called on the literal.
            item.setOnline("true".equals(entity.getIsOnline()));
            itemList.add(item);
        }
        mView.get().showList(itemList);

    }
}
