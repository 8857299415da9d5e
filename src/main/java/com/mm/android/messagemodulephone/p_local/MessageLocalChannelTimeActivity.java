package com.mm.android.messagemodulephone.p_local;

import android.os.Bundle;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.messagemodule.ui.activity.HistoryMessageFragment;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.Date;

/**
 * The pushes of one channel of a device reached by the device SDK (local mode), of today, opened
 * from a local row of the alarm tab: extras "uid" (the device), "channelNum" and "CHANNEL_NAME".
 */
public class MessageLocalChannelTimeActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_host);
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, 0);
        title.setTitleTextCenter(getIntent().getStringExtra("CHANNEL_NAME"));
        title.setOnTitleClickListener(this);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // A local device: HistoryMessageFragment reads its pushes from DeviceStore by uid.
            args.putString("deviceId", "0");
            if (!args.containsKey("alarmTime")) {
                args.putSerializable("alarmTime", new Date());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_host_content, HistoryMessageFragment.newInstance(args)).commit();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
