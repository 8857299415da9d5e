/*
 * Shows and hides one progress dialog fragment on whichever activity MyApplication reports as
 * current. showProgressDialog creates the fragment lazily with the wait text and reuses it until
 * hindProgressDialog dismisses it and drops the reference, so the next show builds a fresh one.
 */
package app.cloud.bridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.behavior.ProgressDialogBehavior;

public class ProgressDialogHelper implements ProgressDialogBehavior {
    private ProgressDialogFragment progressDialog;
    @Override
    public void hindProgressDialog() {
        if (progressDialog != null) {
            // Allowing state loss keeps the dismiss from throwing after the activity has saved its
            // state.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            if(!TextUtils.isEmpty(MyApplication.getInstance().getString( R.string.common_msg_wait))){
                progressDialog.setProgressTip( MyApplication.getInstance().getString( R.string.common_msg_wait));
            }
        }

        // The current activity must be a FragmentActivity.
        progressDialog.showUnlessShown((FragmentActivity) MyApplication.getInstance().getCurrentActivity(), "");

    }

    @Override
    public void init(Context context) {

    }
}
