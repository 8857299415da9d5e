/*
 * Shows one channel's alarm history under a title bar: the back button closes the screen and the
 * right button, labelled delete, hands off to the hosted fragment, which asks for confirmation
 * before deleting every alarm.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Hosts the alarm history of one channel (AlarmMessageFragment), titled with the channel's name
 * ("CHANNEL_NAME"); the intent's extras become the fragment's arguments.
 */
public class AlarmMessageActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private AlarmMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_host);
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, 0);
        // A missing extra leaves the title empty.
        String name = getIntent().getStringExtra("CHANNEL_NAME");
        title.setTitleTextCenter(name != null ? name : "");
        title.setTitleRight(R.string.dev_msg_delete);
        title.setOnTitleClickListener(this);
        // Only a first creation adds the fragment; after recreation the fragment manager has
        // already restored it, so it is looked up by its container, since a second add would stack
        // another copy.
        if (savedInstanceState == null) {
            fragment = AlarmMessageFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.message_host_content, fragment).commit();
        } else {
            fragment = (AlarmMessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_host_content);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        } else if (id == CommonTitle.ID_RIGHT && fragment != null) {
            fragment.confirmDeleteAll();
        }
    }
}
