/*
 * Lists the user's devices so one can be picked for sharing, then opens one of two share screens
 * for it. DeviceListPresenter4 is asked for the list in initData and reports it through showList,
 * which switches between the list with its share button and the empty view. The same presenter is
 * handed to the adapter. showEmptyList re-checks the selection to enable or dim the share button.
 * initData relies on deviceListView and shareButton already having been found by initView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter4;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceGateWayAddShareDCloudActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.ItemListView;
import app.contract.DeviceListPresenterContract;

import java.util.List;

import model.DeviceItem;

import app.devices.adapter.ShareDeviceAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class HomeDeviceShareActivity<T extends DeviceListPresenterContract> extends BaseMvpActivity<T> implements ItemListView, View.OnClickListener {

    private ListView deviceListView;
    private ShareDeviceAdapter shareAdapter;
    private View shareButton;
    private View noDeviceView;

    @Override
    public void showList(List<DeviceItem> deviceItemList) {
        // An empty list hides both the list and the share button, so nothing can be shared, and
        // the adapter keeps whatever data it held before.
        if (deviceItemList.size() <= 0) {
            noDeviceView.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            noDeviceView.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shareAdapter.setData(deviceItemList);
        }
    }

    @Override
    protected void initData() {
        // The share button starts disabled and half transparent until showEmptyList finds a
        // selected item.
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.5f);
        // The cast to DeviceListPresenter4 holds only because initPresenter creates exactly that
        // type.
        shareAdapter = new ShareDeviceAdapter(this, LayoutRes.home_device_share_item, (DeviceListPresenter4) mPresenter);
        deviceListView.setAdapter(shareAdapter);
        ((DeviceListPresenterContract)mPresenter).loadDeviceList();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_home_device_share);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceListPresenter4<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.home_module_device_share);
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        deviceListView = findViewById(IdRes2.device_listview);
        shareButton = findViewById(IdRes2.home_share_btn);
        shareButton.setOnClickListener(this);
        noDeviceView = findViewById(IdRes2.share_no_device);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        } else if (v.getId() == IdRes2.home_share_btn) {
            String deviceSn = "";
            int deviceChannelCount = -1;
            // The loop does not stop at the first match, so if several items are selected, the
            // last one in adapter order supplies the serial and the type.
            for (DeviceItem deviceItem : shareAdapter.getData()) {
                if (deviceItem.isSelected()) {
                    deviceSn = deviceItem.getSn();
                    deviceChannelCount = deviceItem.getDeviceType();
                }
            }
            Intent intent;
            // type 11 is shared through the gateway screen
            if (deviceChannelCount == 11) {
                intent = new Intent(getContextInfo(), DeviceGateWayAddShareDCloudActivity.class);
            } else {
                intent = new Intent(getContextInfo(), DeviceAddShareActivity.class);
            }
            // Both share screens receive the serial under the same key, deviceSN.
            intent.putExtra("deviceSN", deviceSn);
            goToActivity(intent);
        }
    }

    @Override
    public void showEmptyList() {
        // The button is enabled at full opacity when at least one item is selected; otherwise it
        // is disabled at 0.5 alpha, the same state initData sets.
        boolean flag = false;
        for (DeviceItem deviceItem : shareAdapter.getData()) {
            if (deviceItem.isSelected()) {
                flag = true;
                break;
            }
        }
        if (flag) {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1f);
        } else {
            shareButton.setEnabled(false);
            shareButton.setAlpha(0.5f);
        }
        shareAdapter.notifyDataSetChanged();
    }
}
