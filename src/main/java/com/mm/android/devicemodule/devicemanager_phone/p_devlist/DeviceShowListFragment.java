package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceChannelListPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import app.contract.DeviceListView;
import app.devices.adapter.DeviceListAdapter;

/**
 * The device picker of DeviceListActivity: the devices of the kind asked for (arguments
 * "data_type", "chooseMode", "deviceId", "openChannels") with their channels, as a tree
 * (DeviceChannelListPresenter, DeviceListAdapter). In multiple choice confirm returns the ticked
 * channels; in single choice a tap on a channel returns it. The result is the one the play pages
 * read (as DeviceListPlaybackActivity gives it): several channels as "gIds" with result code 1, one
 * channel as "channelId" with RESULT_OK, and its device as "device".
 */
public class DeviceShowListFragment extends BaseMvpFragment<DeviceChannelListPresenter> implements DeviceListView {

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private TextView countText;
    private TextView confirmText;
    private View emptyView;
    private View loadingView;
    private DeviceListAdapter adapter;

    public static DeviceShowListFragment newInstance(Bundle args) {
        DeviceShowListFragment fragment = new DeviceShowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_show_list_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DeviceChannelListPresenter(this);
    }

    @Override
    protected void initView(View view) {
        listView = view.findViewById(R.id.device_show_list);
        refreshLayout = view.findViewById(R.id.device_show_list_refresh);
        countText = view.findViewById(R.id.device_show_list_count);
        confirmText = view.findViewById(R.id.device_show_list_confirm);
        emptyView = view.findViewById(R.id.device_show_list_empty);
        loadingView = view.findViewById(R.id.device_show_list_loading);
        adapter = new DeviceListAdapter(R.layout.device_item, new ArrayList<ListElement>(), getActivity());
        adapter.initPresenter(mPresenter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPresenter.onItemClick(position);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshDevices();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putIntegerArrayListExtra("gIds", mPresenter.getOpenChannelIds());
                finishWith(1, data);
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    private void finishWith(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showCount(int tipRes) {
        showToastInfo(tipRes);
    }

    /** Single choice: the tapped channel is the answer, with its device (the hub's and the access page's pickers read that). */
    @Override
    public void showItem(ListElement element, int dataType) {
        Intent data = new Intent();
        data.putExtra("channelId", element.getId());
        data.putExtra("device", element.getDevice());
        finishWith(Activity.RESULT_OK, data);
    }

    @Override
    public void showPage(int openCount) {
        countText.setText(String.valueOf(openCount));
    }

    @Override
    public void showDevices(List<Device> devices, boolean refresh, int count) {
        adapter.replaceData(mPresenter.getElementsForDevices(devices));
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** While the devices load. */
    @Override
    public void showSelectAll(boolean selectAll) {
        loadingView.setVisibility(selectAll ? View.VISIBLE : View.GONE);
    }

    /** Pull to refresh is offered only when the account's cloud devices can be fetched again. */
    @Override
    public void showEmptyState(boolean cloudEmpty) {
        refreshLayout.setEnabled(cloudEmpty);
    }

    /** The shown rows changed in the presenter's list: redraw them. */
    @Override
    public void clearList() {
        adapter.replaceData(mPresenter.getElementsForDevices(null));
    }

    @Override
    public void showTotal(int index) {
        listView.setSelection(index);
    }

    /** The choose mode (DeviceListChooseMode ordinal): confirm is for multiple choice only. */
    @Override
    public void showError(int errorCode) {
        adapter.setChooseMode(errorCode);
        confirmText.setVisibility(errorCode == com.mm.android.mobilecommon.utils.ConstantHelper.DeviceListChooseMode.multiple.ordinal()
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }
}
