/*
 * onCreate lists the names of the config's rings in a single-choice list, in the same order as
 * config.getList(). It checks the ring whose index matches the config's ring index. Save maps the
 * checked position back to a ring index and writes it through the device service on a background
 * thread. A main-thread Handler closes the page with the result only after the device confirms.
 * With nothing checked, the page returns index -1 and writes nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/**
 * Picks the siren's ringtone among the device's rings (SirenConfigActivity; extras "config"
 * RingstoneConfig, "deviceSN", "channelNum"). Save writes the chosen ring to the device and returns its "index" with the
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
        // Without a config or ring list there is nothing to show, so the page closes at once and
        // sets no result.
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
        // Position and ring index differ: for rings with indexes 0, 3 and 5 and a ring index of 3,
        // position 1 is checked. If no ring matches, nothing is checked.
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
            // INVALID_POSITION means no row is checked, and -1 then stands for no choice.
            final int index = position == ListView.INVALID_POSITION ? -1 : config.getList().get(position).getIndex();
            final Intent data = new Intent();
            data.putExtra("index", index);
            // The config goes back unchanged; only "index" carries the choice.
            data.putExtra("config", config);
            if (index == -1) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            // The chosen ring is written to the device (or its channel), as the siren page reads it.
            final String deviceSn = getIntent().getStringExtra("deviceSN");
            // This is -1 when the extra is absent, which is passed as an empty channel string.
            // Otherwise the number is passed as text, so 2 gives "2".
            final int channelNum = getIntent().getIntExtra("channelNum", -1);
            showProgressDialog(StringRes.common_msg_wait, false);
            // Built on the main looper so the result handling touches views on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    hideProgressDialogFragment();
                    // Only a what of 1 carrying true counts as saved. False, or any other message,
                    // shows the failure toast and the page stays open.
                    if (msg.what == 1 && (Boolean) msg.obj) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast(StringRes.common_msg_save_cfg_failed);
                    }
                }
            };
            new RxThread().createThread(new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // Blocking device write, run on the RxThread worker rather than the main
                    // thread.
                    boolean saved = AppContext.getDeviceService().setDeviceChannelPort(deviceSn,
                            channelNum == -1 ? "" : String.valueOf(channelNum), index, "device", 15000);
                    // Sends the outcome as message 1 for handleMessage.
                    handler.obtainMessage(1, saved).sendToTarget();
                }
            });
        }
    }
}
