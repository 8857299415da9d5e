package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.ArrayList;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;

/**
 * Picks the siren's ringtone among the device's rings (SirenConfigActivity; extras "config"
 * RingstoneConfig, "deviceSN", "channelNum"). Save returns the chosen ring's "index" with the
 * "config"; leaving without saving changes nothing.
 */
public class CustomRingConfigActivity extends BaseActivity implements View.OnClickListener {

    private RingstoneConfig config;
    private ListView ringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_custom_ring_config);
        config = (RingstoneConfig) getIntent().getSerializableExtra("config");
        if (config == null || config.getList() == null) {
            finish();
            return;
        }
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        ringList = findViewById(R.id.custom_ring_list);
        List<String> names = new ArrayList<>();
        for (RingstoneConfig.RingBean ring : config.getList()) {
            names.add(ring.getName());
        }
        ringList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < config.getList().size(); i++) {
            if (config.getList().get(i).getIndex() == config.getRingIndex()) {
                ringList.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            int position = ringList.getCheckedItemPosition();
            Intent data = new Intent();
            data.putExtra("index", position == ListView.INVALID_POSITION ? -1 : config.getList().get(position).getIndex());
            data.putExtra("config", config);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
