/*
 * A plain host: it sets up a title bar with only a back button and adds the content fragment once;
 * all handling of the message lives in that fragment.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Shows one personal message that needs no answer (PersonalMessageContentFragment); the intent's
 * extras (the message under PersonalMessageContentFragment.userPushMessageInfoKey) become the
 * fragment's arguments.
 */
public class DetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_host);
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, R.string.push_detail);
        title.setOnTitleClickListener(this);
        // Only a first creation adds the fragment; after recreation the restored one is already in
        // the container, and a second add would stack a copy.
        if (savedInstanceState == null) {
            Fragment fragment = new PersonalMessageContentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.message_host_content, fragment).commit();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The back button is the only title id handled; any other id is ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
