/*
 * Shows a device-binding error screen: a title bar with a back button, a list of entries drawn by
 * an NVR error adapter, and a help link. initLayout sets the content view that initView then looks
 * views up in. Back and help taps both reach the shared onClick, which either finishes the
 * activity or opens a help dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerNvrErrorAdapter;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;

import java.util.ArrayList;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

public class DeviceBindErrorActivity extends AbstractMultiPresenterActivity implements View.OnClickListener {

    private RecyclerView deviceRecycler;

    private DeviceManagerNvrErrorAdapter nvrErrorAdapter;

    /**
     * Builds a fixed 780 by 800 dialog from the bind-help layout with cancelable set to false, so
     * closing it rests on the knownBtn listener below.
     */
    private void showBindHelpDialog () {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setWidthAndHeight(780, 800)
                .setContentView(LayoutRes2.nvr_device_bind_help)
                .setCancelable(false)
                .create();

        dialog.setOnClickListener(IdRes2.knownBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Routes the back image to this activity's onClick, where title_left_image calls finish().
     */
    private void initTitle() {
        ImageView backBtn =  (ImageView)findViewById(IdRes2.title_left_image);
        backBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes2.device_bind);
    }

    @Override
    protected void initBundle() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.device_bind_error);
    }

    @Override
    protected void initView() {
        // initTitle runs first because it looks up title views that exist only once initLayout has
        // set the content view.
        initTitle();
        deviceRecycler = (RecyclerView) findViewById(IdRes2.device_recycler);
        findViewById(IdRes2.helpTv).setOnClickListener(this);
        // The adapter is built with the recycler and the row layout and then attached; the data is
        // set after the layout manager and adapter are in place.
        nvrErrorAdapter = new DeviceManagerNvrErrorAdapter(deviceRecycler, LayoutRes2.device_manager_list_item);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        deviceRecycler.setAdapter(nvrErrorAdapter);
        // The adapter receives two entries, "1" and "2".
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        nvrErrorAdapter.setData(list);
    }

    /**
     * Dispatches on view id: the back image closes the screen and helpTv opens the help dialog;
     * other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.helpTv) {
            showBindHelpDialog();
        }
    }
}
