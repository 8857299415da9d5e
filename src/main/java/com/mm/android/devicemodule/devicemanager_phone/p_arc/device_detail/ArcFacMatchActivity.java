/*
 * Shows which alarm parts use the current part as their relay and which do not, grouped by room,
 * and lets the user act on a part in either list. initBundle reads the device, the current part
 * and a part info from the intent, and initData asks the presenter for the parts. The presenter
 * answers through showParts, which filters the list, splits it into paired and unpaired room maps
 * and hands them to the two adapters through updateEmptyState. Tapping a part in either adapter
 * calls the presenter with the device credentials and the part SN. The relay callbacks then patch
 * the cached list, rebuild the view, update AlarmPartStore and post an EventBus event.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPairedDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.PairedRoomAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.UnPairedRoomAdapter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.RoomInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SensorCaps;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import store.AlarmPartStore;

import app.contract.PairedDeviceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcFacMatchActivity extends
        AbstractMultiPresenterActivity implements View.OnClickListener, PairedDeviceView {

    private SwipeRecyclerView pairedRecyclerView;
    private SwipeRecyclerView unPairedRecyclerView;
    private PairedRoomAdapter pairedAdapter;
    private UnPairedRoomAdapter unPairedAdapter;
    private RelativeLayout emptyLayout;
    private TextView pairedTextView, unPairedTextView;
    /**
     * Last list given to showParts; the relay callbacks edit its entries in place and replay it
     * through showParts.
     */
    private List<ArcPartInfo> partList;
    /**
     * Room-to-parts groups for parts whose relay is this part; LinkedHashMap keeps rooms in
     * first-seen order, matching pairedRooms.
     */
    private Map<RoomInfo, List<ArcPartInfo>> pairedRoomMap = new LinkedHashMap<>();
    private Map<RoomInfo, List<ArcPartInfo>> unPairedRoomMap = new LinkedHashMap<>();
    /**
     * Room keys in the same order as the map keys, passed together with the map to each adapter.
     */
    private List<RoomInfo> pairedRooms = new ArrayList<>();
    private List<RoomInfo> unPairedRooms = new ArrayList<>();
    @InjectPresenter
    private ArcPartPairedDevicePresenter presenter;

    private DeviceEntity device;
    private ArcPartInfo arcPartInfo;
    /**
     * The part being viewed: its SN is filtered out of the list, and its short address is what
     * marks another part as paired.
     */
    private AlarmPartEntity alarmPart;

    private void initTitle() {
        ImageView leftImageView = (ImageView) findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftImageView.setOnClickListener(this);
        TextView centerTextView = (TextView) findViewById(IdRes2.title_center);
        centerTextView.setText(StringRes.part_relay);
    }

    /**
     * Called once the relay is turned off for the part with SN partlab. The matching cached part
     * gets relay flag 2, and showParts then files it under unpaired, because only flag 1 with a
     * matching relay index counts as paired.
     */
    @Override
    public void onRelayDisabled(String partlab) {
        if (partList != null) {
            for (ArcPartInfo partInfo : partList) {
                if (partlab.equals(partInfo.getSn())) {
                    partInfo.setRelayEnable(2);
                    break;
                }
            }
            // Rebuilding from the same list reruns the filters, which find nothing more to remove
            // since the list was already filtered.
            showParts(partList);

        }

        // The store and the event are updated even when no list has been loaded yet.
        AlarmPartStore.getInstance().updateRelayEnable(this, partlab, 2);

        // The event carries the new flag under string_param, the part SN and the device.
        Bundle args = new Bundle();
        args.putInt("string_param", 2);
        args.putString("alarmPartSN", partlab);
        args.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", args));
    }

    @Override
    public void showParts(List<ArcPartInfo> list) {
        partList = list;
        pairedRoomMap.clear();
        unPairedRoomMap.clear();
        pairedRooms.clear();
        unPairedRooms.clear();
        SensorCaps sensorCaps;
        // An explicit iterator is used because removing inside a for-each loop would throw
        // ConcurrentModificationException; the removal changes the caller's list itself.
        for (Iterator<ArcPartInfo> it = list.iterator(); it.hasNext(); ) {
            ArcPartInfo arcPartInfo = it.next();
            // Caps are parsed per part from its JSON string; a null result just skips the caps
            // test.
            sensorCaps = Gsoner.getInstance().fromJson(arcPartInfo.getSensorCaps(), SensorCaps.class);
            //移除自己和配件中继
            if (arcPartInfo.getSn().equals(alarmPart.getSn()) || "ProRepeater"
                    .equals(arcPartInfo.getType()) || (sensorCaps != null && sensorCaps.getSupportNotViaRepeater())) {
                it.remove();
            }
        }

        // Example: with this part's short address 5, a part with relay flag 1 and relay index 5
        // goes to paired, while flag 1 with index 3, or flag 2, goes to unpaired.
        for (ArcPartInfo arcPartInfo : list) {
            if (arcPartInfo.getRelayEnable() == 1 && alarmPart.getShortAddr() == arcPartInfo.getRelayIndex()) {//指定了中继,且中继是自己
                // Only the first area number and name are read, so each part needs at least one of
                // each, and a part in several areas is listed under its first.
                List<Integer> areaNumbers = arcPartInfo.getAreaNumber();

                RoomInfo roomInfo = new RoomInfo();
                int areaNumber = areaNumbers.get(0);
                roomInfo.setId(areaNumber);
                roomInfo.setName(arcPartInfo.getAreaName().get(0));

                // Parts share a group only when RoomInfo's equals and hashCode match this freshly
                // built key to an existing one.
                List<ArcPartInfo> arcPartInfoList = pairedRoomMap.get(roomInfo);
                if (arcPartInfoList == null) {
                    arcPartInfoList = new ArrayList<ArcPartInfo>();
                    pairedRoomMap.put(roomInfo, arcPartInfoList);
                    // The room list grows only when a new key is created, which keeps it aligned
                    // with the map.
                    pairedRooms.add(roomInfo);
                }
                arcPartInfoList.add(arcPartInfo);

            } else {

                RoomInfo roomInfo = new RoomInfo();
                int areaNumber = arcPartInfo.getAreaNumber().get(0);
                roomInfo.setId(areaNumber);
                roomInfo.setName(arcPartInfo.getAreaName().get(0));

                List<ArcPartInfo> arcPartInfoList = unPairedRoomMap.get(roomInfo);
                if (arcPartInfoList == null) {
                    arcPartInfoList = new ArrayList<ArcPartInfo>();
                    unPairedRoomMap.put(roomInfo, arcPartInfoList);
                    unPairedRooms.add(roomInfo);
                }
                arcPartInfoList.add(arcPartInfo);
            }
        }

        updateEmptyState();
    }

    /**
     * Both headers are reset to visible and the empty layout hidden before deciding, because this
     * runs on each rebuild and an earlier call may have hidden them. The else-if chain hides at
     * most one header; when both maps are empty the empty layout is shown instead.
     */
    public void updateEmptyState() {
        pairedTextView.setVisibility(View.VISIBLE);
        unPairedTextView.setVisibility(View.VISIBLE);
        pairedAdapter.setData(pairedRooms, pairedRoomMap);
        unPairedAdapter.setData(unPairedRooms, unPairedRoomMap);
        emptyLayout.setVisibility(View.GONE);
        if (pairedRoomMap.size() == 0 && unPairedRoomMap.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (pairedRoomMap.size() == 0) {
            pairedTextView.setVisibility(View.GONE);
        } else if (unPairedRoomMap.size() == 0) {
            unPairedTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        // Bundle keys device, device_part and ArcPartInfo must match what the caller put in.
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {
        // Needs device from initBundle; results come back through showParts.
        presenter.loadPairedParts(device.getSN(), device.getUserName(), device.getRealPwd());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_facility_match);
    }

    @Override
    protected void initView() {
        initTitle();

        pairedRecyclerView = (SwipeRecyclerView) findViewById(IdRes2.arc_paired_rv);
        unPairedRecyclerView = (SwipeRecyclerView) findViewById(IdRes2.arc_unpaired_rv);
        emptyLayout = (RelativeLayout) findViewById(IdRes2.emptyContent);
        pairedTextView = (TextView) findViewById(IdRes2.pairedTv);
        unPairedTextView = (TextView) findViewById(IdRes2.unPairedTv);
        pairedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        unPairedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pairedRecyclerView.setNestedScrollingEnabled(false);
        unPairedRecyclerView.setNestedScrollingEnabled(false);

        pairedAdapter = new PairedRoomAdapter(this);
        unPairedAdapter = new UnPairedRoomAdapter(this);

        // A tap in the paired list sends pairDevice with only the part SN, while the unpaired
        // list's action below also passes this part's short address.
        pairedAdapter.setOnPartActionListener(new OnPartActionListener() {
            @Override
            public void onPartAction(
                    RoomInfo room, ArcPartInfo arcPartInfo) {
                presenter.pairDevice(device.getSN(), device.getUserName(), device.getRealPwd(), arcPartInfo.getSn());
            }
        });

        unPairedAdapter.setOnPartActionListener(new OnPartActionListener() {
            @Override
            public void onPartAction(
                    RoomInfo room, ArcPartInfo arcPartInfo) {
                presenter.updatePairedDevice(device.getSN(), device.getUserName(), device.getRealPwd(), arcPartInfo.getSn(), alarmPart.getShortAddr());
            }
        });

        pairedRecyclerView.setAdapter(pairedAdapter);
        unPairedRecyclerView.setAdapter(unPairedAdapter);
    }


    /**
     * Mirror of onRelayDisabled: sets flag 1 and a relay index equal to this part's short address,
     * which is exactly the test showParts uses to file a part under paired.
     */
    @Override
    public void onRelayEnabled(String partlab) {
        if (partList != null) {
            for (ArcPartInfo partInfo : partList) {
                if (partlab.equals(partInfo.getSn())) {
                    partInfo.setRelayEnable(1);
                    partInfo.setRelayIndex(alarmPart.getShortAddr());
                    break;
                }
            }
            showParts(partList);
        }

        AlarmPartStore.getInstance().updateRelayEnable(this, partlab, 1);

        Bundle args = new Bundle();
        args.putInt("string_param", 1);
        args.putString("alarmPartSN", partlab);
        args.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", args));
    }

    /**
     * Only the title back button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        }
    }

    public interface OnPartSelectListener {
        void onPartSelected(ArcPartInfo arcPartInfo);
    }

    public interface OnPartActionListener {
        void onPartAction(RoomInfo room, ArcPartInfo partInfo);
    }
}
