/*
 * Lists the hub's areas and lets the user pick, delete or create one. The areas from newInstance
 * reach the presenter through dispatchBundleData. The list is filled only through showAreaRooms(),
 * which keeps the beans and the adapter's names index for index so a row position maps to its
 * AreaRoomBean. Picking an area posts SELECTED_AREA and pops this fragment. A long press confirms
 * and then hands the area to deleteRoom. "+" opens step 7, and an area arriving as a TYPE_ADD_AREA
 * event goes to updateRoom.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import adddevice.AreaRoomListPresenter;
import app.contract2.AreaRoomListView;
import app.contract2.RoomEditPresenter;
import app.res.DrawableRes2;
import app.res.StringRes;
import belralio.AddDeviceNavigator;
import event.AddDetectorEvent;

/**
 * Detector adding, step 6: the hub's areas. Tapping one picks it for the new accessory
 * (SELECTED_AREA, read by the select-area step); a long press deletes it from the hub; "+" opens
 * step 7 to create one, which comes back as TYPE_ADD_AREA.
 */
public class AddDetectorStep6DistributionAreaFragment<T extends RoomEditPresenter> extends BaseMvpFragment<T>
        implements AreaRoomListView, View.OnClickListener {

    private ListView listView;
    /**
     * Parallel to the adapter's rows: areas.get(i) is the bean for row i.
     */
    private final List<AreaRoomBean> areas = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Fragment newInstance(ArrayList<AreaRoomBean> data) {
        AddDetectorStep6DistributionAreaFragment fragment = new AddDetectorStep6DistributionAreaFragment();
        Bundle bundle = new Bundle();
        // Null data becomes an empty list, so the "calvaZaBeans" entry is never null when initData
        // reads the arguments.
        bundle.putSerializable("calvaZaBeans", data == null ? new ArrayList<AreaRoomBean>() : data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_area_list_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the presenter gets this fragment as its view and the host activity.
        mPresenter = (T) new AreaRoomListPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.device_add_area_select_title);
        ImageView back = (ImageView) rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        rootView.findViewById(R.id.title_right_text).setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.area_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row position indexes areas directly. This holds because showAreaRooms() adds
                // to both lists in the same order.
                bundle.putSerializable("selectedArea", areas.get(position));
                new AddDetectorEvent(AddDetectorEvent.SELECTED_AREA, bundle).notifyEvent();
                // The fragment is popped after the event is posted, so the step that reads
                // SELECTED_AREA is back on top.
                getFragmentManager().popBackStack();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog shows the area's name, so the user can see which area the delete
                // applies to.
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(areas.get(position).getName())
                        .setPositiveButton(R.string.device_add_area_delete, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                mPresenter.deleteRoom(areas.get(position));
                            }
                        })
                        .setNegativeButton(StringRes.common_cancel, null)
                        .show();
                // Returning true consumes the long press, so the item click that picks an area
                // does not also fire.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Hands the arguments built by newInstance(), including the area list, to the presenter.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_text) {
            // "+" opens the create-area step on top of this one. This fragment stays on the back
            // stack to receive the result.
            AddDeviceNavigator.showAddDetectorStep7CreateArea(this);
        }
    }

    @Override
    public void showAreaRooms(List<AreaRoomBean> areaRooms) {
        areas.clear();
        List<String> names = new ArrayList<>();
        if (areaRooms != null) {
            for (AreaRoomBean area : areaRooms) {
                areas.add(area);
                names.add(area.getName());
            }
        }
        // The adapter is cleared and refilled rather than patched, so it always matches areas
        // exactly.
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDetectorEvent && AddDetectorEvent.TYPE_ADD_AREA.equals(event.getCode())) {
            Bundle bundle = ((AddDetectorEvent) event).getBundle();
            // Only an event whose bundle holds a "calvaZaBean" entry reaches updateRoom; any other
            // TYPE_ADD_AREA event is ignored.
            if (bundle != null && bundle.getSerializable("calvaZaBean") != null) {
                mPresenter.updateRoom((AreaRoomBean) bundle.getSerializable("calvaZaBean"));
            }
        }
    }
}
