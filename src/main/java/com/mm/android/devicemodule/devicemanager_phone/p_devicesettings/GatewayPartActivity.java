/*
 * Builds the screen from the intent extras, then hands the device, the gateway type and the
 * channel to GatewayPartLoadTask and waits for its callback, onPartsLoaded. The loaded parts go
 * into the list that backs the adapter, so the rows and the empty view are both redrawn from that
 * one list. showEmpty decides which of the two is visible. A wait dialog covers the load, and
 * onDestroy stops a task that is still running.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import quanonex.GatewayPartLoadTask;

/**
 * The wireless accessories behind one gateway of a local recorder, opened from the home list.
 * Extras: "dev" (the recorder), "type" (0 camera gateway, 1 USB gateway) and "chn" (the gateway's
 * channel). GatewayPartLoadTask reads them from the recorder through the device SDK (a camera
 * gateway's coaxial sensors of its channel, the USB gateway's paired accessories); each is shown
 * with its name, serial and online state.
 */
public class GatewayPartActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private Device device;
    private ListView partList;
    private TextView emptyView;
    /**
     * Backing list of the adapter. It is only refilled in place and never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private final List<GatewayPartInfo> parts = new ArrayList<>();
    private ArrayAdapter<GatewayPartInfo> adapter;
    private GatewayPartLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_gateway_part_activity);
        device = (Device) getIntent().getSerializableExtra("dev");
        int type = getIntent().getIntExtra("type", 0);
        int channel = getIntent().getIntExtra("chn", 0);

        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, 0, 0);
        title.setOnTitleClickListener(this);
        // Any type other than 0 gets the USB title. For a camera gateway the channel is shown
        // 1-based with two digits: chn 0 gives 01 and chn 11 gives 12.
        title.setTitleTextCenter(type == 0
                ? getString(R.string.gateway_camera) + String.format("%02d", channel + 1)
                : getString(R.string.gateway_usb));

        emptyView = findViewById(R.id.gateway_part_empty);
        partList = findViewById(R.id.gateway_part_list);
        adapter = new ArrayAdapter<GatewayPartInfo>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, parts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from the item's toString, and both rows are
                // overwritten just after.
                View view = super.getView(position, convertView, parent);
                // The top row is the name and serial joined by two spaces. The second row reads
                // online only when getOnline() equals 0; any other value shows offline.
                GatewayPartInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.getName() + "  " + info.getSn());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getString(Integer.valueOf(0).equals(info.getOnline())
                        ? R.string.device_detail_online_status_online : R.string.device_detail_online_status_outline));
                return view;
            }
        };
        partList.setAdapter(adapter);

        // Without a device no task starts, so loadTask stays null, which onDestroy checks. The
        // empty view shows because parts is still empty.
        if (device == null) {
            showEmpty();
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // This activity's own method is the callback; it receives an error code and the parts.
        loadTask = new GatewayPartLoadTask(device, type, channel, this::onPartsLoaded);
        loadTask.execute();
    }

    private void showEmpty() {
        emptyView.setVisibility(parts.isEmpty() ? View.VISIBLE : View.GONE);
        partList.setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** The parts GatewayPartLoadTask loads of the gateway (0: the camera's coaxial sensors, 1: the USB gateway's accessories). */
    private void onPartsLoaded(int error, List<GatewayPartInfo> result) {
        // A result that arrives after the page started closing is dropped, so no dialog or view is
        // touched.
        if (isFinishing()) {
            return;
        }
        dismissProgressDialog();
        // On a non-zero error the code is appended to the toast, for example " (5)", and the parts
        // shown before are kept.
        if (error != 0) {
            showToast(getString(R.string.common_msg_get_cfg_failed) + " (" + error + ")");
        } else {
            parts.clear();
            parts.addAll(result);
            adapter.notifyDataSetChanged();
        }
        // Runs on both branches, so a failed first load still ends on the empty view.
        showEmpty();
    }
}
