/*
 * Shows the arm and disarm rights of a card or user, plus the security areas they cover, and in
 * edit mode lets them be changed. initView reads the card, the device, the user and the edit flag,
 * then builds the two check rows and the area list. initData marks the checks from the authority
 * list and starts loadAreaRooms. That method fetches areas on a worker thread and posts them to a
 * handler, which keeps enabled areas, marks those in the sub-systems and hands them to the
 * adapter. Edits change the user's authority list and the area beans' selection flags in place.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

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
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class ArmingAuthorityActivity2 extends BaseMvpActivity {

    /**
     * The flag is static so the nested static adapter's view holders can read it. It keeps its
     * value across screen instances and is reassigned only when a bundle is present.
     */
    private static boolean isFromArcEdit;
    private ArcCardBean arcCard;
    private ArcUserBean arcUser;
    private DeviceEntity device;
    private ImageView armCheck;
    private ImageView disarmCheck;
    private RecyclerView roomList;

    private ControlAuthorityAdapter adapter;

    private ArrayList<AreaRoomBean> areaRooms;

    private void initTitle() {
        ImageView left = findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        TextView title = findViewById(IdRes2.title_center);
        title.setText(StringRes.text_arc_user_arming_authority);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmingAuthorityActivity2.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        areaRooms = new ArrayList<>();
        // The card's list wins when a card was passed. With no card, arcUser must be non-null or
        // this line throws. armCheck and disarmCheck must already exist from initView.
        List<String> authorityList = arcCard != null ? arcCard.userInfo.AuthorityList : arcUser.getAuthorityList();
        if (authorityList != null && authorityList.size() > 0) {
            for (String authorityStr : authorityList) {
                // The match is exact and case-sensitive, and other strings are ignored. The checks
                // are only ever set here, never cleared.
                if ("Arm".equals(authorityStr)) {
                    armCheck.setSelected(true);
                }
                if ("Disarm".equals(authorityStr)) {
                    disarmCheck.setSelected(true);
                }
            }
        }
        loadAreaRooms();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.actvity_arming_authority2);
    }

    @Override
    protected void initView() {
        initTitle();
        // When the "authority" extra holds a card, initData and loadAreaRooms read rights and
        // areas from it before the user's.
        arcCard = (ArcCardBean) getIntent().getSerializableExtra("authority");
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        Bundle arcBundle = getBundle();
        if (arcBundle != null) {
            isFromArcEdit = getBundle().getBoolean("from_arc_edit_user", false);
            arcUser = (ArcUserBean) arcBundle.getSerializable("Arc_AuthorityStatusList");
            // The device comes from the intent extra first. The bundle is only a fallback when
            // that extra is absent.
            if (device == null) {
                device = (DeviceEntity) arcBundle.getSerializable(AppConstant.DEVICE);
            }
        }
        View arm = findViewById(IdRes2.arm_layout);
        TextView arm_name = arm.findViewById(IdRes2.nameTv);
        arm_name.setText(getResources().getString(StringRes.text_arming_authority));
        armCheck = arm.findViewById(IdRes2.checkIv);

        View disarm = findViewById(IdRes2.disarm_layout);
        TextView disarm_name = disarm.findViewById(IdRes2.nameTv);
        disarm_name.setText(getResources().getString(StringRes.text_disarm_authority));
        disarmCheck = disarm.findViewById(IdRes2.checkIv);

        roomList = findViewById(IdRes2.rv_room);
        roomList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ControlAuthorityAdapter(this, new AreaListCallback() {
            @Override
            public void onSelectionChanged(List<AreaRoomBean> items) {
            }
        });
        roomList.setAdapter(adapter);
        // Only edit mode makes the checks clickable. The area rows follow the same flag through
        // the view holders.
        if (isFromArcEdit) {
            armCheck.setEnabled(true);
            disarmCheck.setEnabled(true);
            armCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arm can only toggle while disarm is selected, so both cannot be cleared. For
                    // example, with both on, tapping arm turns it off; a later tap on disarm
                    // returns early because arm is now off.
                    if (disarmCheck.isSelected()) {
                        armCheck.setSelected(!armCheck.isSelected());
                    } else
                        return;
                    if (armCheck.isSelected()) {
                        // Edit mode always writes to arcUser's list, so arcUser must be non-null
                        // here. The contains check keeps "Arm" from being added twice.
                        if (!arcUser.getAuthorityList().contains("Arm"))
                            arcUser.getAuthorityList().add("Arm");
                    } else {
                        if (arcUser.getAuthorityList().contains("Arm"))
                            arcUser.getAuthorityList().remove("Arm");
                    }
                }
            });
            disarmCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors the arm handler: disarm toggles only while arm is selected, and
                    // "Disarm" is added or removed at most once.
                    if (armCheck.isSelected()) {
                        disarmCheck.setSelected(!disarmCheck.isSelected());
                    } else
                        return;
                    if (disarmCheck.isSelected()) {
                        if (!arcUser.getAuthorityList().contains("Disarm"))
                            arcUser.getAuthorityList().add("Disarm");
                    } else {
                        if (arcUser.getAuthorityList().contains("Disarm"))
                            arcUser.getAuthorityList().remove("Disarm");
                    }
                }
            });
        } else {
            // In view-only mode the checks show state but cannot be changed.
            armCheck.setEnabled(false);
            disarmCheck.setEnabled(false);
        }
    }

    public void loadAreaRooms() {
        // The dialog is not cancelable. The handler hides it on any message, including ones it
        // otherwise ignores.
        showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                ArmingAuthorityActivity2.this.hideProgressDialog();
                // Message code 1 is the one code doTask sends. Any other code only hides the
                // dialog.
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> all = (ArrayList<AreaRoomBean>) msg.obj;
                    // A null result leaves areaRooms and the list unchanged.
                    if (all != null) {
                        for (AreaRoomBean areaRoomBean : all) {
                            // Disabled areas are dropped before any marking, so they never appear
                            // in the list.
                            if (areaRoomBean.isEnable()) {
                                areaRooms.add(areaRoomBean);
                            }
                        }
                        // Areas are marked when their id is in the card's sub-systems.
                        if (arcCard != null && arcCard.userInfo.SubSystems != null) {
                            for (int i = 0; i < areaRooms.size(); i++) {
                                if (arcCard.userInfo.SubSystems.contains(areaRooms.get(i).getId())) {
                                    areaRooms.get(i).setMulSelected(true);
                                }
                            }
                        }
                        // Marks from the user are added on top of the card's, so an area listed by
                        // either one shows as selected.
                        if (arcUser != null && arcUser.getSubSystems() != null) {
                            for (int i = 0; i < areaRooms.size(); i++) {
                                if (arcUser.getSubSystems().contains(areaRooms.get(i).getId())) {
                                    areaRooms.get(i).setMulSelected(true);
                                }
                            }
                        }
                        // refreshDatas copies these rooms and seeds selectedItems from the marked
                        // ones.
                        adapter.refreshDatas(areaRooms);
                    }
                }
            }
        };

        BaseRxOnSubscribe action = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // This runs on the worker thread, and device must be non-null, either from the
                // extra or from the bundle.
                String deviceSn = device.getSN();
                String randomSession = device.getUserName();
                String randomString = device.getRealPwd();

                ArrayList<AreaRoomBean> AreaRooms = AppContext.getDeviceService().getSecurityAreaRoom(deviceSn, randomSession, randomString, 15000);

                // The fetched list, which may be null, goes back to the handler as message code 1.
                handler.obtainMessage(1, AreaRooms).sendToTarget();
            }
        };
        new RxThread().createThread(action);
    }

    /**
     * Holds the area rows and, in edit mode, toggles each row's selection. selectedItems tracks
     * which beans are selected so the last selected area cannot be cleared.
     */
    public static class ControlAuthorityAdapter extends RecyclerView.Adapter<ControlAuthorityAdapter.ViewHolder> {//区域选择布防

        public ArrayList<AreaRoomBean> items = new ArrayList<>();
        /**
         * This holds the same bean objects as items, limited to those currently selected.
         */
        public ArrayList<AreaRoomBean> selectedItems = new ArrayList<>();
        private final LayoutInflater inflater;
        private AreaListCallback listener;

        public ControlAuthorityAdapter(Context context, AreaListCallback listener) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.nameText.setText(items.get(position).getName());
            holder.checkIcon.setSelected(items.get(position).isMulSelected());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(LayoutRes.control_authority_item, parent, false);
            ViewHolder holder = new ViewHolder(inflate);
            return holder;
        }

        @Override
        public int getItemCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size();
        }

        public void refreshDatas(List<AreaRoomBean> rooms) {
            // A null list is ignored, and the current rows stay.
            if (rooms != null) {
                items.clear();
                items.addAll(rooms);
                selectedItems.clear();
                // selectedItems is seeded with the preselected rooms only, so the last-one guard
                // counts the rooms that are actually selected.
                for (AreaRoomBean room : rooms) {
                    if (room.isMulSelected()) {
                        selectedItems.add(room);
                    }
                }
                notifyDataSetChanged();
            }
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView checkIcon;
            private final TextView nameText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(IdRes2.nameTv);
                checkIcon = itemView.findViewById(IdRes2.checkIv);
                // Click handlers are attached only when a holder is created, so the flag must be
                // set before the list creates holders.
                if (isFromArcEdit) {
                    checkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = getLayoutPosition();
                            AreaRoomBean item = items.get(adapterPosition);
                            if (item.isMulSelected()) {//当前是选中状态，但是selectedItems数组中可能已经移除
                                // The last selected area cannot be cleared. For example, with
                                // selectedItems = [A], tapping A returns without changes.
                                if (selectedItems.size() == 1) {
                                    return;
                                }
                                item.setMulSelected(false);
                                // The contains checks keep selectedItems free of duplicates and
                                // stop a remove from running on an absent bean.
                                if (selectedItems.contains(item)) {
                                    selectedItems.remove(item);
                                }
                            } else {//当前未选中
                                AreaRoomBean item1 = items.get(adapterPosition);
                                item1.setMulSelected(true);
                                if (!selectedItems.contains(item1)) {
                                    selectedItems.add(item1);
                                }
                            }
                            // The listener receives the full row list, not only the selected rows.
                            listener.onSelectionChanged(items);
                            // Only the tapped row is rebound to show its new check state.
                            notifyItemChanged(adapterPosition);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called after each area toggle with every row, so the receiver can read each bean's selection
     * flag.
     */
    public interface AreaListCallback {
        public void onSelectionChanged(List<AreaRoomBean> rooms);
    }

    /**
     * No presenter is created, because this screen does its own loading in loadAreaRooms.
     */
    @Override
    protected void initPresenter() {

    }
}
