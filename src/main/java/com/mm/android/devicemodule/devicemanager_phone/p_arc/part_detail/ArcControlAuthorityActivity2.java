/*
 * Lets the user pick which area rooms an alarm part may control, then saves that choice to the
 * device. loadRooms fetches the rooms on an RxThread worker and hands them back through an
 * LCBusinessHandler, which filters them into areaRooms and marks the ones already in the part's
 * sub-system list. The adapter holds the same AreaRoomBean objects as areaRooms, so a checkbox
 * tap, the title's select-all/clear toggle and the OK collection all read and write one shared
 * selection flag. OK sends the selected ids through saveSubsystems, which posts an EventBus event
 * and closes the screen on success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcControlAuthorityActivity2 extends AbstractMultiPresenterActivity implements View.OnClickListener {
    private DeviceEntity device;

    private AlarmPartEntity alarmPart;

    private ArcPartInfo partInfo;
    private ArrayList<AreaRoomBean> areaRooms;

    private int selectionFlag = -2;

    private RecyclerView recyclerView;
    private ControlAuthorityAdapter adapter;
    private TextView selectAllText;

    /**
     * Sets up the back button and a right-hand title button whose label doubles as state: onClick
     * reads the label to decide whether the next tap selects every room or clears every room.
     */
    private void initTitle() {
        ImageView backBtn = findViewById(IdRes2.title_left_image);
        backBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        ((TextView)findViewById(IdRes2.title_center)).setText(StringRes.control_authority);
        selectAllText = findViewById(IdRes2.title_right_text);
        selectAllText.setText(getResources().getString(StringRes.fav_select_all));
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {
    }

    @Override
    protected void initData() {
        // The bundle may be missing, but partInfo is read without a null check below, so the
        // launching bundle must carry "ArcPartInfo".
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
        areaRooms = new ArrayList<>();

        // A sub-system list of exactly [-1] means every room is already allowed, so the toggle
        // starts as "clear"; for example [-1, 2] or [3] leave it as "select all". This also needs
        // initTitle to have set selectAllText before initData runs.
        if (partInfo.getSubSystems().size() == 1 && partInfo.getSubSystems().get(0) == -1) {
            selectAllText.setText(getResources().getString(StringRes.subscribe_clear));
        } else {
            selectAllText.setText(getResources().getString(StringRes.fav_select_all));
        }
        loadRooms();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_control_authority2);
    }

    @Override
    protected void initView() {
        initTitle();
        recyclerView = findViewById(IdRes2.arc_control_authority_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ControlAuthorityAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(IdRes2.okTv).setOnClickListener(this);
    }

    /**
     * Fetches the device's rooms off the UI thread and fills areaRooms; the progress dialog is
     * non-cancelable and is hidden as the first step of any reply.
     */
    public void loadRooms() {
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    // Rooms are appended to areaRooms rather than replacing it; the adapter later
                    // copies these bean references, not the beans themselves.
                    ArrayList<AreaRoomBean> areaRoomBeans = (ArrayList<AreaRoomBean>) msg.obj;
                    if (areaRoomBeans != null) {
                        for (AreaRoomBean areaRoom : areaRoomBeans) {
                            // For a part of type RemoteControl (any case), an enabled room is kept
                            // only if it is the room with id -1 or its zone list holds shortAddr -
                            // 1; for example shortAddr 5 needs zone 4. Any other part type keeps
                            // every enabled room.
                            if ("RemoteControl".equalsIgnoreCase(partInfo.getType())) {
                                if (areaRoom.isEnable() && (areaRoom.getId() == -1 || (areaRoom.getZone() != null && areaRoom.getZone().contains(partInfo.getShortAddr() - 1)))) {
                                    if (partInfo.getSubSystems().size() == 1 && partInfo.getSubSystems().get(0) == -1) {
                                        areaRoom.setMulSelected(true);
                                    }
                                    areaRooms.add(areaRoom);
                                }
                            } else if (areaRoom.isEnable()) {
                                if (partInfo.getSubSystems().size() == 1 && partInfo.getSubSystems().get(0) == -1) {
                                    areaRoom.setMulSelected(true);
                                }
                                areaRooms.add(areaRoom);
                            }
                        }

                        // Marks each kept room whose id is in the sub-system list; with
                        // sub-systems [2, 4], rooms 2 and 4 start checked and the rest stay as
                        // they are.
                        if (partInfo.getSubSystems() != null) {
                            for (int i = 0; i < areaRooms.size(); i++) {
                                if (partInfo.getSubSystems().contains((areaRooms.get(i)).getId())) {
                                    (areaRooms.get(i)).setMulSelected(true);
                                }
                            }
                        }

                        adapter.refreshDatas(areaRooms);
                    }
                } else {
                    // Any message code other than 1 is treated as a failure whose obj is a
                    // BusinessException and is turned into a toast.
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcControlAuthorityActivity2.this, new int[0]), 0);

                }
            }
        };
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // Runs on the RxThread worker; the device's serial number, user name and password
                // identify the target, and 15000 is passed as the timeout argument.
                String deviceSN = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();

                ArrayList<AreaRoomBean> areaRoomBeans = AppContext.getDeviceService().getAreaRooms(deviceSN, username, pwd, 15000);
                handler.obtainMessage(1, areaRoomBeans).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Writes the chosen room ids to the part; on a true result it broadcasts them as
     * "integer_param" under the subsystem-list event so other screens can update, then closes. A
     * false result and any other message code both show the same save-failed toast.
     */
    public void saveSubsystems(final ArrayList<Integer> subsystems) {
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("integer_param", subsystems);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_subsystem_list", bundle));
                        finish();
                    } else {
                        showToast(StringRes.motion_area_save_failed);
                    }
                } else {
                    showToast(StringRes.motion_area_save_failed);
                }
            }
        };
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                String deviceSN = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();

                // alarmPart is only read here, so the bundle must carry "device_part" for a save
                // to work.
                boolean result = AppContext.getDeviceService().modifyPartSubSystems(deviceSN, username, pwd,
                        alarmPart.getSn(), subsystems, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // The label decides the direction; for example, with "select all" showing, every room
            // is checked and the label flips to "clear", and the next tap reverses both.
            if (getResources().getString(StringRes.fav_select_all).equals(selectAllText.getText().toString())) {
                for (AreaRoomBean areaRoom : areaRooms) {
                    areaRoom.setMulSelected(true);
                }
                adapter.notifyDataSetChanged();
                selectAllText.setText(getResources().getString(StringRes.subscribe_clear));
            } else {
                for (AreaRoomBean areaRoom : areaRooms) {
                    areaRoom.setMulSelected(false);
                }
                adapter.notifyDataSetChanged();
                selectAllText.setText(getResources().getString(StringRes.fav_select_all));
            }

        } else if (id == IdRes2.okTv) {
            // Gathers the ids of checked rooms in list order; rooms with ids -1, 1 and 2 where
            // only 1 and 2 are checked give [1, 2].
            ArrayList<Integer> list = new ArrayList<>();
            for (AreaRoomBean areaRoom : areaRooms) {
                if (areaRoom.isMulSelected()) {
                    list.add(areaRoom.getId());
                }
            }

            // At least one room must be chosen; an empty selection only shows a hint and nothing
            // is saved.
            if (list.size() == 0) {
                showToast(getResources().getString(StringRes.control_authority_room_number));
            } else {
                saveSubsystems(list);
            }
        }
    }

    /**
     * Adapter rows use the same AreaRoomBean objects the activity holds, so toggling a row here
     * changes the selection the activity later collects on OK.
     */
    public static class ControlAuthorityAdapter extends RecyclerView.Adapter<ControlAuthorityAdapter.ViewHolder> {
        private final LayoutInflater inflater;
        public ArrayList<AreaRoomBean> rooms = new ArrayList<>();

        public ControlAuthorityAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.nameView.setText(rooms.get(position).getName());
            holder.checkView.setSelected(rooms.get(position).isMulSelected());
            // A view holds one click listener, so this one replaces the listener the ViewHolder
            // constructor put on checkView and handles taps on bound rows; a tap flips the room's
            // flag and redraws only that row.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rooms.get(position).isMulSelected()) {
                        rooms.get(position).setMulSelected(false);
                    } else {
                        rooms.get(position).setMulSelected(true);
                    }

                    notifyItemChanged(position);
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.control_authority_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for both a null and an empty list, and otherwise the room count.
            return rooms != null && rooms.size() != 0 ? rooms.size() : 0;
        }

        /**
         * A null argument is ignored and keeps the current rows; otherwise the rows are replaced
         * by the given beans and the whole list is redrawn.
         */
        public void refreshDatas(List<AreaRoomBean> datas) {
            if (datas != null) {
                rooms.clear();
                rooms.addAll(datas);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final ImageView checkView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(IdRes2.nameTv);
                checkView = itemView.findViewById(IdRes2.checkIv);
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the holder's current adapter position at tap time to find the room
                        // to toggle.
                        int adapterPosition = getAdapterPosition();
                        AreaRoomBean areaRoom = rooms.get(adapterPosition);
                        if (areaRoom.isMulSelected()) {
                            areaRoom.setMulSelected(false);
                        } else {
                            areaRoom.setMulSelected(true);
                        }
                        notifyItemChanged(adapterPosition);
                    }
                });
            }
        }
    }
}
