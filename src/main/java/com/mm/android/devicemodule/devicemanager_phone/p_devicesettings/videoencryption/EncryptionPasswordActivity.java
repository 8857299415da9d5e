package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import res.IdRes2;
import res.LayoutRes2;

/**
 * Hosts the video-encryption password page (EncryptionSettingPwdFragment), which VideoEncryptionActivity
 * opens to set, change or reset the password. The intent's extras become the fragment's arguments;
 * the fragment sets the result and finishes this activity.
 */
public class EncryptionPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.common_fragment_layout);
        if (savedInstanceState == null) {
            EncryptionSettingPwdFragment fragment = new EncryptionSettingPwdFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(IdRes2.content, fragment).commitAllowingStateLoss();
        }
    }
}
