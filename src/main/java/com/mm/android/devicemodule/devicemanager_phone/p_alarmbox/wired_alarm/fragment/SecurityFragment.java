package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

/**
 * The alarm page of the page container (index_type 4), shown when no alarm hub was opened last:
 * the account's alarm hubs. A tap opens that hub's home and remembers it as the last one, as the
 * home page does. The arguments carry "from_home_page", handed on to the hub's home.
 */
public class SecurityFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        final List<DeviceEntity> hubs = DeviceDao.getInstance(inflater.getContext(),
                AppContext.getAccountProvider().getUsername(3)).getARCDeviceList();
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
}
