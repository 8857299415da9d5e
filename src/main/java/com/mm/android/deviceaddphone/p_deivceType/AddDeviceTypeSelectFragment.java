/*
 * Presents a device-type picker made of six four-column grids, each filled by one list callback
 * after initData calls requestCode. Taps in five grids go through onDeviceTypeSelected to
 * sendCode. Taps in the detector grid are first checked against the models the session's device
 * supports, and only a match reaches verifyCode. The visibility callbacks show or hide each
 * optional grid with its heading. The remaining callbacks navigate through AddDeviceNavigator, pop
 * the back stack or show a notice. Shared state lives in DeviceAddManager's session, whose device
 * model is cleared on back and when a detector is rejected.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.deviceaddphone.adapter.AddTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import app.contract2.CodePresenter;
import app.contract2.ListView2;

import app.data.DeviceAddManager;

import adddevice.AddDeviceTypePresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

/**
 * T is bound to CodePresenter, but initPresenter always stores an AddDeviceTypePresenter cast to
 * T.
 */
public class AddDeviceTypeSelectFragment<T extends CodePresenter> extends BaseMvpFragment<T> implements ListView2, View.OnClickListener {

    /**
     * The main grid has no heading and no visibility callback. Each of the other five grids is
     * paired with a TextView heading that is shown or hidden with it.
     */
    private RecyclerView typeRv;
    private AddTypeAdapter typeAdapter;

    private TextView gateSensorText;
    private RecyclerView detectorRv;
    private AddTypeAdapter detectorAdapter;

    private TextView otherIpcText;
    private RecyclerView otherTypeRv;
    private AddTypeAdapter otherTypeAdapter;

    private TextView videoDoorText;
    private RecyclerView videoDoorRv;
    private AddTypeAdapter videoDoorAdapter;

    private TextView accessControlText;
    private RecyclerView accessControlRv;
    private AddTypeAdapter accessControlAdapter;

    private TextView intrusionHubText;
    private RecyclerView intrusionHubRv;
    private AddTypeAdapter intrusionHubAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment host adds the returned view.
        return inflater.inflate(LayoutRes.adddevicetypescrolllayout, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; the presenter receives this fragment as its ListView2.
        mPresenter = (T) new AddDeviceTypePresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ImageView left = view.findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_btn_back);
        left.setOnClickListener(this);

        TextView title = view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);

        typeRv = view.findViewById(IdRes2.add_select_type_rv);
        // Every grid uses four columns, and its adapter stays empty until a list callback
        // refreshes it.
        typeRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        typeAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        typeRv.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped type string from the same adapter that drew the cell.
                String deviceType = typeAdapter.getData(position);
                onDeviceTypeSelected(deviceType);

            }
        });

        gateSensorText = view.findViewById(IdRes2.device_gate_sensor_text);
        detectorRv = view.findViewById(IdRes2.add_select_detector_type_rv);
        detectorRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        detectorAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        detectorRv.setAdapter(detectorAdapter);
        detectorAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Detector taps skip onDeviceTypeSelected. The type is first checked against the
                // models the current session device supports.
                String deviceType = detectorAdapter.getData(position);

                //获取dm能力级去找
                DeviceEntity deviceEntity = DeviceAddManager.getSession().getDeviceEntity();
                // With no device entity in the session there is nothing to check against, so the
                // type goes straight to verifyCode in the final else.
                if (deviceEntity != null) {
                    // The entity stores caps as JSON text, parsed here into DeviceCaps. A null
                    // result falls through to the check against the fixed models only.
                    DeviceCaps caps = Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class);
                    if (caps != null) {
                        // Starts from the device's supported sensor types, or from an empty list
                        // when caps carry none. It then adds four fixed models, so those models
                        // are accepted on any device that has caps.
                        List<String> supSensorType = caps.getSupSensorType();
                        if (supSensorType == null) {
                            supSensorType = new ArrayList<>();
                        }
                        supSensorType.add("ARD323-W2");
                        supSensorType.add("ARD1233-W2");
                        supSensorType.add("ARA12-W2");
                        supSensorType.add("ARA24-W2");
                        boolean hasType = false;
                        // Reduces the tapped type to the first model constant it contains, testing
                        // the constants in this order, or keeps the whole string when none
                        // matches. A type containing two constants resolves to the earlier one in
                        // the chain.
                        String haveType = deviceType.contains(DeviceAddManager.MODEL_ARD323) ? DeviceAddManager.MODEL_ARD323
                                :deviceType.contains(DeviceAddManager.MODEL_ARD1233) ? DeviceAddManager.MODEL_ARD1233
                                :deviceType.contains(DeviceAddManager.MODEL_ARA12) ? DeviceAddManager.MODEL_ARA12
                                :deviceType.contains(DeviceAddManager.MODEL_ARA24) ? DeviceAddManager.MODEL_ARA24
                                :deviceType.contains(DeviceAddManager.MODEL_ARA13) ? DeviceAddManager.MODEL_ARA13
                                :deviceType.contains(DeviceAddManager.MODEL_ARA43) ? DeviceAddManager.MODEL_ARA43
                                :deviceType.contains(DeviceAddManager.MODEL_ARM310) ? DeviceAddManager.MODEL_ARM310
                                :deviceType.contains(DeviceAddManager.MODEL_ARD821) ? DeviceAddManager.MODEL_ARD821
                                :deviceType.contains(DeviceAddManager.MODEL_ARK30T) ? DeviceAddManager.MODEL_ARK30T
                                :deviceType.contains(DeviceAddManager.MODEL_HY_SA21A) ? DeviceAddManager.MODEL_HY_SA21A
                                :deviceType.contains(DeviceAddManager.MODEL_ARD822) ? DeviceAddManager.MODEL_ARD822
                                :deviceType.contains(DeviceAddManager.MODEL_ARD1731) ? DeviceAddManager.MODEL_ARD1731
                                :deviceType.contains(DeviceAddManager.MODEL_ARM7012) ? DeviceAddManager.MODEL_ARM7012
                                :deviceType.contains(DeviceAddManager.MODEL_ARM7011) ? DeviceAddManager.MODEL_ARM7011
                                :deviceType.contains(DeviceAddManager.MODEL_ARD912) ? DeviceAddManager.MODEL_ARD912
                                :deviceType.contains(DeviceAddManager.MODEL_ARD2231) ? DeviceAddManager.MODEL_ARD2231
                                :deviceType;
                        // Substring match: any supported entry that contains haveType counts, so
                        // one short constant can match several longer entries.
                        for (String s : supSensorType) {
                            if (s.contains(haveType)) {
                                hasType = true;
                                break;
                            }
                        }
                        // On a match the type goes to verifyCode. Otherwise an error toast appears
                        // and the session's device model is cleared, so no model from this tap
                        // carries over.
                        if (hasType) {
                            mPresenter.verifyCode(deviceType);
                        } else {
                            Toast.makeText(mActivity, StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                            DeviceAddManager.getSession().setDeviceModel("");
                        }
                        // The return keeps the fallback below, which handles a null caps result,
                        // from also running.
                        return;
                    }
                    // Reached only when caps parsing gave null. The same reduction and substring
                    // check run against the four fixed models alone.
                    List<String> supSensorType = new ArrayList<>();
                    supSensorType.add("ARD323-W2");
                    supSensorType.add("ARD1233-W2");
                    supSensorType.add("ARA12-W2");
                    supSensorType.add("ARA24-W2");
                    boolean hasType = false;
                    String haveType = deviceType.contains(DeviceAddManager.MODEL_ARD323) ? DeviceAddManager.MODEL_ARD323
                            :deviceType.contains(DeviceAddManager.MODEL_ARD1233) ? DeviceAddManager.MODEL_ARD1233
                            :deviceType.contains(DeviceAddManager.MODEL_ARA12) ? DeviceAddManager.MODEL_ARA12
                            :deviceType.contains(DeviceAddManager.MODEL_ARA24) ? DeviceAddManager.MODEL_ARA24
                            :deviceType.contains(DeviceAddManager.MODEL_ARA13) ? DeviceAddManager.MODEL_ARA13
                            :deviceType.contains(DeviceAddManager.MODEL_ARA43) ? DeviceAddManager.MODEL_ARA43
                            :deviceType.contains(DeviceAddManager.MODEL_ARM310) ? DeviceAddManager.MODEL_ARM310
                            :deviceType.contains(DeviceAddManager.MODEL_ARD821) ? DeviceAddManager.MODEL_ARD821
                            :deviceType.contains(DeviceAddManager.MODEL_ARK30T) ? DeviceAddManager.MODEL_ARK30T
                            :deviceType.contains(DeviceAddManager.MODEL_HY_SA21A) ? DeviceAddManager.MODEL_HY_SA21A
                            :deviceType.contains(DeviceAddManager.MODEL_ARD822) ? DeviceAddManager.MODEL_ARD822
                            :deviceType.contains(DeviceAddManager.MODEL_ARD1731) ? DeviceAddManager.MODEL_ARD1731
                            :deviceType.contains(DeviceAddManager.MODEL_ARM7012) ? DeviceAddManager.MODEL_ARM7012
                            :deviceType.contains(DeviceAddManager.MODEL_ARM7011) ? DeviceAddManager.MODEL_ARM7011
                            :deviceType.contains(DeviceAddManager.MODEL_ARD912) ? DeviceAddManager.MODEL_ARD912
                            :deviceType.contains(DeviceAddManager.MODEL_ARD2231) ? DeviceAddManager.MODEL_ARD2231
                            :deviceType;
                    for (String s : supSensorType) {
                        if (s.contains(haveType)) {
                            hasType = true;
                            break;
                        }
                    }
                    if (hasType) {
                        mPresenter.verifyCode(deviceType);
                    } else {
                        Toast.makeText(mActivity, StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                        DeviceAddManager.getSession().setDeviceModel("");
                    }
                } else {
                    mPresenter.verifyCode(deviceType);
                }
            }
        });

        otherIpcText = view.findViewById(IdRes2.device_other_ipc_text);
        otherTypeRv = view.findViewById(IdRes2.add_select_other_type_rv);
        otherTypeRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        otherTypeAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        otherTypeRv.setAdapter(otherTypeAdapter);
        otherTypeAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String deviceType = otherTypeAdapter.getData(position);
                onDeviceTypeSelected(deviceType);
            }
        });

        videoDoorText = view.findViewById(IdRes2.device_video_door_text);
        videoDoorRv = view.findViewById(IdRes2.add_select_video_door_type_rv);
        videoDoorRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        videoDoorAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        videoDoorRv.setAdapter(videoDoorAdapter);
        videoDoorAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String deviceType = videoDoorAdapter.getData(position);
                onDeviceTypeSelected(deviceType);
            }
        });

        accessControlText = view.findViewById(IdRes2.device_access_control_text);
        accessControlRv = view.findViewById(IdRes2.add_select_access_control_type_rv);
        accessControlRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        accessControlAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        accessControlRv.setAdapter(accessControlAdapter);
        accessControlAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String deviceType = accessControlAdapter.getData(position);
                onDeviceTypeSelected(deviceType);
            }
        });

        intrusionHubText = view.findViewById(IdRes2.device_intrusion_hub_text);
        intrusionHubRv = view.findViewById(IdRes2.add_select_intrusion_hub_type_rv);
        intrusionHubRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        intrusionHubAdapter = new AddTypeAdapter(LayoutRes.adddevicetypescrollitem);
        intrusionHubRv.setAdapter(intrusionHubAdapter);
        intrusionHubAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String deviceType = intrusionHubAdapter.getData(position);
                onDeviceTypeSelected(deviceType);
            }
        });
    }

    /**
     * Null or empty types are ignored. The alarm-box category is replaced by MODEL_ARC3000H when
     * the session is in ARC3000H mode; any other type, and the category outside that mode, is sent
     * unchanged.
     */
    private void onDeviceTypeSelected(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) return;
        if (deviceType.equals(DeviceAddManager.CATEGORY_ALARM_BOX)) {
            String modelAlarmBox = DeviceAddManager.getSession().isArc3000hMode() ? DeviceAddManager.MODEL_ARC3000H : DeviceAddManager.CATEGORY_ALARM_BOX;
            mPresenter.sendCode(modelAlarmBox);
        } else {
            mPresenter.sendCode(deviceType);
        }
    }

    @Override
    protected void initData() {
        // The grids and optional sections stay as laid out until the list and visibility callbacks
        // below change them.
        mPresenter.requestCode();
    }

    public static Fragment newInstance() {
        // Raw type: T is left unbound, and initPresenter still supplies an AddDeviceTypePresenter.
        return new AddDeviceTypeSelectFragment();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes2.title_left_image) {
            // When getCount returns 101 the back arrow finishes the host activity. Otherwise it
            // clears the session's device model and pops this fragment off the back stack.
            if (mPresenter.getCount() == 101) {
                getActivity().finish();
            } else {
                DeviceAddManager.getSession().setDeviceModel("");
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Each list callback refreshes one grid: showAdded fills the main grid, showUpdated the
     * detector grid, showRemoved the intrusion-hub grid, showSelected the other-IPC grid,
     * showChoices the access-control grid and showItems the video-door grid.
     */
    @Override
    public void showAdded(List<String> datas) {
        typeAdapter.refreshDatas(datas);
    }

    @Override
    public void showUpdated(List<String> datas) {
        detectorAdapter.refreshDatas(datas);
    }

    @Override
    public void showRemoved(List<String> datas) {
        intrusionHubAdapter.refreshDatas(datas);
    }

    @Override
    public void showSelected(List<String> datas) {
        otherTypeAdapter.refreshDatas(datas);
    }

    @Override
    public void showChoices(List<String> datas) {
        accessControlAdapter.refreshDatas(datas);
    }

    @Override
    public void showItems(List<String> datas) {
        videoDoorAdapter.refreshDatas(datas);
    }

    /**
     * These callbacks only navigate. showTitle opens the soft-AP first-step guide and hideTitle
     * the wired power tip, both through the fragment manager. showMore, showLoading and refresh
     * pass this fragment to AddDeviceNavigator instead.
     */
    @Override
    public void showTitle() {
        AddDeviceNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void hideTitle() {
        AddDeviceNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void showMore() {
        AddDeviceNavigator.showAddDetectorStep1Guide(this);
    }

    @Override
    public void showLoading() {
        AddDeviceNavigator.showDeviceDetail(this);
    }

    @Override
    public void clearItems() {
        // getFragmentManager returns null once the fragment is detached, so the pop is skipped in
        // that case rather than throwing.
        if (getFragmentManager() != null) getFragmentManager().popBackStack();
    }

    @Override
    public void refresh() {
        AddDeviceNavigator.showOfflineTip(this);
    }

    /**
     * Shows a not-supported notice whose single button only dismisses it; the session state is
     * left unchanged.
     */
    @Override
    public void showRetry() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.device_add_type_not_support)
                .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each visibility callback takes a View constant and applies it to a heading and its grid
     * together, so the two always share one state.
     */
    @Override
    public void showCountOf(int visibility) {
        gateSensorText.setVisibility(visibility);
        detectorRv.setVisibility(visibility);
    }

    @Override
    public void showIndex(int visibility) {
        otherIpcText.setVisibility(visibility);
        otherTypeRv.setVisibility(visibility);
    }

    @Override
    public void showPage(int visibility) {
        videoDoorText.setVisibility(visibility);
        videoDoorRv.setVisibility(visibility);
    }

    @Override
    public void showOffset(int visibility) {
        accessControlText.setVisibility(visibility);
        accessControlRv.setVisibility(visibility);
    }

    @Override
    public void showTotal(int visibility) {
        intrusionHubText.setVisibility(visibility);
        intrusionHubRv.setVisibility(visibility);
    }
}
