package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * Activity that hosts fragments, with BaseActivity's helpers (its base is already a
 * FragmentActivity), and the context field and toast of the fragments it hosts.
 */
public class BaseFragmentActivity extends BaseActivity {

    /** This activity, as the fragments' mContext. */
    protected Context mContext = this;

    /** A short toast, as BaseFragment.toast. */
    public void toast(String msg) {
        showToast(msg);
    }
}
