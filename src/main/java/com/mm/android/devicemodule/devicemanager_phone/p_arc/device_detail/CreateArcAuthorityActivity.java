/*
 * Lets the user pick which of the two authorities and which hub areas a user gets, then hands both
 * back to the calling screen. initData turns the extras into the authorities list and
 * pickedAreaIds and gives the device to the presenter. The presenter's showRooms or showNoRooms
 * fills the area list, and showRooms marks areas as picked from pickedAreaIds. Taps edit the
 * authorities list and the areas' isMulSelected flags in place, and a new area made in
 * CreateAllocationAreaActivity is appended already picked. When the title's back is pressed,
 * returnChoices reads both back out.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAuthorityPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ArmingAuthorityAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.CreateAllocationAreaActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import app.contract.AreaAuthorityPresenter;
import app.contract.AreaAuthorityView;
import res.DrawableIds;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Arming authority of a hub user, opened by ArcAddNewUserActivity2 and ArcEditUserActivity2: the authorities
 * "Arm" and "Disarm" and the hub's enabled areas, several of each can be picked; the last picked one of each
 * cannot be cleared. Extras: AppConstant.DEVICE, "Arc_AuthorityStatusList" (the user's authorities, null on a
 * first visit, when all are picked), and either "Arc_CalvaZaList" (the areas as picked before, from the add
 * screen) or "Arc_CalvaZaList2" (the ids of the user's areas, from the edit screen); without either, all areas
 * are picked. The title's back returns RESULT_OK with "Arc_AuthorityStatusList" (ArrayList of String) and
 * "Arc_CalvaZaList" (the areas, picked ones isMulSelected).
 */
public class CreateArcAuthorityActivity extends BaseMvpActivity<AreaAuthorityPresenter> implements AreaAuthorityView {
    /**
     * Authority names as stored in authorities and returned to the caller; the toggles and the
     * initial icons compare by these exact strings.
     */
    private static final String ARM = "Arm";
    private static final String DISARM = "Disarm";
    /**
     * Request code for CreateAllocationAreaActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CREATE_AREA = 10001;

    private DeviceEntity device;
    /**
     * Picked authorities, a subset of ARM and DISARM; toggleAuthority keeps it from going empty,
     * and this same list is returned under Arc_AuthorityStatusList.
     */
    private ArrayList<String> authorities;
    /** Ids of the areas to show picked; null picks all. */
    private List<Integer> pickedAreaIds;
    private DHBasicTextView armView;
    private DHBasicTextView disarmView;
    private ArmingAuthorityAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(LayoutIds.actvity_arming_authority);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ArcAuthorityPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(ViewIds.title);
        title.initView(DrawableIds.mobile_common_title_back, 0, 0);
        title.setTitleTextCenter(getString(StringRes.text_arc_user_arming_authority));
        title.setVisibleBottom(0);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    // The title's back commits rather than discards: it returns whatever is picked
                    // at that moment.
                    returnChoices();
                }
            }
        });
        armView = findViewById(ViewIds.dbtv_arming_authority);
        armView.setLeftText(getString(StringRes.text_arming_authority));
        disarmView = findViewById(ViewIds.dbtv_disarm_authority);
        disarmView.setLeftText(getString(StringRes.text_disarm_authority));
        RecyclerView areaList = findViewById(ViewIds.rv_room);
        areaList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArmingAuthorityAdapter(LayoutIds.adapter_arming_authority);
        areaList.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        armView.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                toggleAuthority(ARM, armView);
            }
        });
        disarmView.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                toggleAuthority(DISARM, disarmView);
            }
        });
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AreaRoomBean area = adapter.getData(position);
                // Refuses to clear the only picked area, so a tap cannot take the count from 1 to
                // 0; with none picked, for example from an empty Arc_CalvaZaList2, a tap just
                // picks.
                if (area.isMulSelected() && pickedAreaCount() == 1) {
                    return;
                }
                // The flag lives on the adapter's own AreaRoomBean, which is what returnChoices
                // sends back, so no separate pick list is kept.
                area.setMulSelected(!area.isMulSelected());
                adapter.notifyItemChanged(position);
            }
        });
        findViewById(ViewIds.btn_create_new_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The create screen is given the device under the plain key "device", not under
                // AppConstant.DEVICE as this screen's own extras use.
                bundle.putSerializable("device", device);
                goToActivityForResult(CreateAllocationAreaActivity.class, bundle, REQUEST_CREATE_AREA);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Intent intent = getIntent();
        device = (DeviceEntity) intent.getSerializableExtra(AppConstant.DEVICE);
        // Unchecked cast: the extra is expected to be a serialized list of authority names.
        List<String> given = (List<String>) intent.getSerializableExtra("Arc_AuthorityStatusList");
        authorities = new ArrayList<>();
        // A null list (first visit) means both authorities start picked; a given list is copied
        // into authorities, so the toggles edit this screen's own list.
        if (given == null) {
            authorities.add(ARM);
            authorities.add(DISARM);
        } else {
            authorities.addAll(given);
        }
        armView.setRightIvSelect(authorities.contains(ARM));
        disarmView.setRightIvSelect(authorities.contains(DISARM));

        // Edit screen path: the ids are taken as given; if the key exists but holds null, the list
        // is empty and no area starts picked.
        if (intent.hasExtra("Arc_CalvaZaList2")) {
            List<Integer> ids = (List<Integer>) intent.getSerializableExtra("Arc_CalvaZaList2");
            pickedAreaIds = ids != null ? ids : new ArrayList<Integer>();
        } else {
            // Add screen path: only areas flagged isMulSelected contribute ids, e.g. areas 1, 2, 3
            // with only 2 flagged give [2]. With neither extra, pickedAreaIds stays null and
            // showRooms picks every area.
            List<AreaRoomBean> areas = (List<AreaRoomBean>) intent.getSerializableExtra("Arc_CalvaZaList");
            if (areas != null) {
                pickedAreaIds = new ArrayList<>();
                for (AreaRoomBean area : areas) {
                    if (area.isMulSelected()) {
                        pickedAreaIds.add(area.getId());
                    }
                }
            }
        }
        // Comes after pickedAreaIds is set because showRooms reads it to mark areas.
        mPresenter.setDevice(device);
    }

    /** A picked authority is cleared only while the other one stays picked. */
    private void toggleAuthority(String authority, DHBasicTextView view) {
        if (authorities.contains(authority)) {
            // Size 1 with the authority present means it is the only one picked, so the tap is
            // ignored: [Arm] and a tap on Arm leaves [Arm].
            if (authorities.size() == 1) {
                return;
            }
            authorities.remove(authority);
        } else {
            authorities.add(authority);
        }
        view.setRightIvSelect(authorities.contains(authority));
    }

    /**
     * Counts the flagged areas across all of the adapter's data, which includes areas appended
     * after a create.
     */
    private int pickedAreaCount() {
        int count = 0;
        for (AreaRoomBean area : adapter.getDatas()) {
            if (area.isMulSelected()) {
                count++;
            }
        }
        return count;
    }

    private void returnChoices() {
        Intent result = new Intent();
        result.putExtra("Arc_AuthorityStatusList", authorities);
        // Every listed area goes back, picked or not, copied into a new ArrayList for the extra;
        // the caller tells them apart by isMulSelected.
        result.putExtra("Arc_CalvaZaList", new ArrayList<>(adapter.getDatas()));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void showRooms(List<AreaRoomBean> rooms) {
        ArrayList<AreaRoomBean> areas = new ArrayList<>();
        if (rooms != null) {
            for (AreaRoomBean area : rooms) {
                if (area.isEnable()) {
                    // Only enabled areas are listed, and each is marked in place on the
                    // presenter's bean: picked when pickedAreaIds is null or holds its id. For
                    // example, ids [4] with enabled areas 4 and 7 lists both, with only 4 picked.
                    area.setMulSelected(pickedAreaIds == null || pickedAreaIds.contains(area.getId()));
                    areas.add(area);
                }
            }
        }
        adapter.refreshDatas(areas);
        // The area section is hidden when no enabled area is left.
        findViewById(ViewIds.ll_room).setVisibility(areas.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showNoRooms() {
        findViewById(ViewIds.ll_room).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        showToastInfo(StringRes.mobile_common_bec_device_offline);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create that returns data adds an area; a cancel leaves the list as it
        // was.
        if (requestCode == REQUEST_CREATE_AREA && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra(AppConstant.BUNDLE_KEY);
            AreaRoomBean area = bundle != null ? (AreaRoomBean) bundle.getSerializable("calvaZaBean") : null;
            if (area != null) {
                // The new area is appended picked, and the section is shown even if showRooms or
                // showNoRooms had hidden it.
                area.setMulSelected(true);
                adapter.appendData(area);
                findViewById(ViewIds.ll_room).setVisibility(View.VISIBLE);
            }
        }
    }
}
