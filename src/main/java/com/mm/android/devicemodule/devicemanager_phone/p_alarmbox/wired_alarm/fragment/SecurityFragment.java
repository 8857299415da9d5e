package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

/**
 * The alarm page of the page container (index_type 4), shown when no alarm hub was opened last:
 * the account's alarm hubs and those kept on this phone (alarm boxes and hubs, device types 3 and
 * 2, as the main screen gathers them; the one the page was opened for, "alarmBoxInfo", first). A
 * tap opens that hub's home and remembers it as the last one, as the home page does. The
 * arguments carry "from_home_page", handed on to the hub's home.
 */
public class SecurityFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        final List<DeviceEntity> hubs = new ArrayList<>();
        List<Device> local = new ArrayList<>();
        if (getArguments() != null && getArguments().getSerializable("alarmBoxInfo") instanceof Device) {
            local.add((Device) getArguments().getSerializable("alarmBoxInfo"));
        }
        for (int type = 3; type >= 2; type--) {
            for (Device device : DeviceManager.instance().getAllDevice(type)) {
                if (local.isEmpty() || local.get(0).getId() != device.getId()) {
                    local.add(device);
                }
            }
        }
        for (Device device : local) {
            hubs.add(hubOf(device));
        }
        hubs.addAll(DeviceDao.getInstance(inflater.getContext(),
                AppContext.getAccountProvider().getUsername(3)).getARCDeviceList());
        List<String> names = new ArrayList<>();
        for (DeviceEntity hub : hubs) {
            names.add(hub.getDeviceName());
        }
        if (names.isEmpty()) {
            names.add(getString(R.string.fav_no_device_tips));
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= hubs.size()) {
                return;
            }
            DeviceEntity hub = hubs.get(position);
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", getArguments() != null && getArguments().getBoolean("from_home_page"));
            bundle.putSerializable(AppConstant.DEVICE, hub);
            goToActivity(AppContext.getNavigationProvider().getAlarmHomeActivity(), bundle);
            AppContext.getPreferenceProvider().setLastAlarmDeviceIp(hub.getSN());
        });
        return list;
    }

    /**
     * A hub kept on this phone as the hub's pages take it: reached by its address (a serial or an
     * IP), its password kept encrypted as the account's are; no cloud reported its caps (none).
     */
    private static DeviceEntity hubOf(Device device) {
        DeviceEntity hub = new DeviceEntity();
        hub.setSN(device.getIp());
        hub.setPort(device.getPort());
        hub.setDeviceName(device.getDeviceName());
        hub.setCaps("{}");
        hub.setUserName(device.getUserName());
        hub.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(
                DeviceManager.instance().getDeviceDecodeAes256Token(device.getIp()), device.getPassWord()));
        return hub;
    }
}
