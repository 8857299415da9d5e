package com.mm.android.mobilecommon.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's dialog fragments. show tolerates a state already saved, so a dialog opened
 * from a late callback does not throw.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null || isAdded()) {
            return;
        }
        if (manager.isStateSaved()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }
}
