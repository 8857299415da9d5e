/*
 * Lists the account's devices and their channels so the user can start a cloud storage plan on one
 * channel. initPresenter creates the presenter, initView wires the back arrow and an initially
 * empty list, and initData loads the devices on ThreadPool. The result comes back on the UI
 * thread, where either the list or the empty view is shown. Tapping a channel hands its number and
 * device serial to CloudStorageDeviceSelector.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import app.cloud.DeviceChannelAdapter;
import app.contract.ChannelDeviceContract;
import app.contract.ChannelDeviceView;
import app.presenter.ChannelDevicePresenter;
import app.util.CloudStorageDeviceSelector;

/**
 * "Create cloud storage" (index_type 11 of ContainActivity, from CloudStorageFragment): the account's
 * cloud devices with their channels; tapping a channel opens the shop for a plan on it.
 */
public class CloudStorageCreateListFragment<T extends ChannelDeviceContract> extends BaseMvpFragment<T>
        implements ChannelDeviceView {

    private ExpandableListView listView;
    private View emptyView;
    private DeviceChannelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_create_list, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the fragment's type parameter is assumed to match
        // ChannelDevicePresenter.
        mPresenter = (T) new ChannelDevicePresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The activity may already be gone when the tap arrives, hence the check.
                    getActivity().finish();
                }
            }
        });
        listView = view.findViewById(R.id.cloud_storage_device_list);
        emptyView = view.findViewById(R.id.cloud_storage_device_empty);
        // Starts with an empty list. initData fills it once the devices are read.
        adapter = new DeviceChannelAdapter(getActivity(), new ArrayList<DeviceListBean>());
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group position indexes the adapter's device list, and the child position
                // indexes that device's channels.
                List<ChannelEntity> channels = adapter.getDevices().get(groupPosition).getChannelEntities();
                ChannelEntity channel = channels.get(childPosition);
                CloudStorageDeviceSelector.openForChannel(getActivity(), channel.getNum(), channel.getDeviceSN());
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        showProgressDialog();
        // The device list is read from the database, off the main thread.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread. The presenter's list for the "cctv" argument becomes
                // the adapter's data.
                final ArrayList<DeviceListBean> devices = mPresenter.getDeviceList("cctv");
                // A detached fragment has no activity to post to, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is hidden before the view check, so it is dismissed even when
                        // the view is already destroyed.
                        hideProgressDialog();
                        if (isDestoryView) {
                            return;
                        }
                        adapter.setDevices(devices);
                        adapter.notifyDataSetChanged();
                        // Exactly one of the empty view and the list is visible, depending on
                        // whether any device came back.
                        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
                        listView.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }
}
