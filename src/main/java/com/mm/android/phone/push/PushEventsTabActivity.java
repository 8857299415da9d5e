package com.mm.android.phone.push;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.phone.storage.BaseRecordQueryFragment;

/**
 * Host of an event's record list (CLOUD_STORAGE_PARENT_INDEX 2): the record page registers
 * itself here when created and hands the back key back through onChildBackPressed.
 */
public class PushEventsTabActivity extends BaseFragmentActivity {
    private BaseRecordQueryFragment recordQueryFragment;

    public void setRecordQueryFragment(BaseRecordQueryFragment fragment) {
        recordQueryFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (recordQueryFragment != null && recordQueryFragment.isAdded()) {
            recordQueryFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The record page is done with the back key: the activity closes. */
    public void onChildBackPressed() {
        finish();
    }
}
