package com.mm.android.mobilecommon.base;

/**
 * Activity that hosts fragments, with BaseActivity's helpers (its base is already a
 * FragmentActivity).
 */
public class BaseFragmentActivity extends BaseActivity {
}
