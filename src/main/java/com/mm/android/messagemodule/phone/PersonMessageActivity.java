/*
 * Hosts one of two fragments in the content area, picked by whether a user is signed in. It checks
 * again on every resume, so signing in or out elsewhere swaps the fragment when the screen
 * returns.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment2;
import com.mm.android.messagemodule.ui.activity.PersonalMessageNologinFragment;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import sdk.AppContext;

/**
 * The Me tab's system messages: the signed-in user's push messages (PersonalMessageFragment2), or
 * the sign-in prompt (PersonalMessageNologinFragment) when no one is signed in.
 */
public class PersonMessageActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_host);
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, R.string.setting_system_message);
        title.setOnTitleClickListener(this);
        showMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back signed in (from the sign-in prompt) shows the messages.
        showMessages();
    }

    private void showMessages() {
        boolean loggedIn = AppContext.getUserProvider().isLoggedIn();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.message_host_content);
        // The fragment is kept when it already matches the sign-in state. As a result, onCreate
        // followed by onResume adds it only once, and a resume with no change keeps its content.
        if (current != null && (current instanceof PersonalMessageFragment2) == loggedIn) {
            return;
        }
        Fragment fragment = loggedIn ? new PersonalMessageFragment2<>() : new PersonalMessageNologinFragment();
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_host_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
