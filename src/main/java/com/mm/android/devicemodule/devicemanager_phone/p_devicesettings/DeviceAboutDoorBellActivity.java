/*
 * Shows the doorbells related to a device as a list, or a placeholder view when there are none.
 * initPresenter creates a DeviceCfgPresenter. initData hands it the intent, builds the adapter and
 * calls start, and the presenter delivers the names through showStrings.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceCfgPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.ActionPresenter2;
import app.contract.StringListView;

import java.util.ArrayList;

import app.devices.adapter.BellNameAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAboutDoorBellActivity<T extends ActionPresenter2> extends BaseMvpActivity<T> implements StringListView, View.OnClickListener {

    private ListView bellListView;

    private BellNameAdapter adapter;

    private View noDoorbellView;

    @Override
    protected void initData() {
        // The adapter is built before start, so it already exists when the presenter calls
        // showStrings.
        mPresenter.dispatchIntentData(getIntent());
        adapter = new BellNameAdapter(this, LayoutRes.device_module_device_function_about_doorbell_item);
        mPresenter.start();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_about_doorbell);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceCfgPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView backImg = (ImageView) findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setOnClickListener(this);

        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.device_function_about_vto);

        bellListView = (ListView) findViewById(IdRes2.relative_bell_lv);
        noDoorbellView = findViewById(IdRes2.no_doorbell);

    }

    @Override
    public void onClick(View v) {

        // Back is the only click this screen handles; it simply finishes.
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        }

    }

    @Override
    public void showStrings(ArrayList<String> strings) {
        adapter.setData(strings);
        bellListView.setAdapter(adapter);
        // An empty list hides the ListView and shows the no-doorbell view; one or more names
        // reverses this.
        if (strings.size() == 0) {
            bellListView.setVisibility(View.GONE);
            noDoorbellView.setVisibility(View.VISIBLE);
        } else {
            bellListView.setVisibility(View.VISIBLE);
            noDoorbellView.setVisibility(View.GONE);
        }

    }
}
