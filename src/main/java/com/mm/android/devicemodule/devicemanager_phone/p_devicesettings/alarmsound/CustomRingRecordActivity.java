package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.os.Bundle;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Hosts the custom ring recording: CustomRingRecordFragment, given this screen's extras as its
 * arguments, in the container "comment", where it later adds CustomRingRenameFragment. The
 * fragments close the screen themselves (the rename page sets RESULT_OK first).
 */
public class CustomRingRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ring_record);
        if (savedInstanceState == null) {
            Bundle params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // On the back stack, so the fragments can tell the first page (one entry) from the rename page.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment, CustomRingRecordFragment.newInstance(params))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
