package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;

/**
 * BellConfigActivity's ringtone sheet (configMode 1): the doorbell's ringtone list, one of which
 * is chosen and saved through RingtoneSettingPresenter (see BellConfigAboutFragment).
 */
public class BellConfigSoundFragement extends BellConfigAboutFragment {

    public static BellConfigSoundFragement newInstance(Bundle bundle) {
        BellConfigSoundFragement fragment = new BellConfigSoundFragement();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isSoundMode() {
        return true;
    }
}
