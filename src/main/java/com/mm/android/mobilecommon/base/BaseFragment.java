package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: registered with EventBus while it exists (events arrive in
 * onMessageEvent), with toast, progress dialog and navigation helpers.
 */
public class BaseFragment extends Fragment {

    /** The activity this fragment is attached to (set in onAttach). */
    protected Context mContext;
    /** The same activity as an Activity (set in onAttach, cleared in onDetach). */
    protected Activity mActivity;
    private ProgressDialogFragment mProgressDialog;
    private Toast mToast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialogFragmentNoSafe();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /** Whether the view exists (between onViewCreated and onDestroyView). */
    protected boolean isViewCreated;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    /** After the subclass has set up its view (onViewCreated), the first lazy load when visible. */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isViewCreated && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * Called each time the fragment is shown to the user with its view created: when the view is
     * created while visible, and when a pager makes the page the current one.
     */
    protected void lazyLoad() {
    }

    /** The arguments, or else the bundle the activity was started with. */
    public Bundle getBundle() {
        Bundle bundle = getArguments();
        if (bundle == null && getActivity() != null && getActivity().getIntent() != null) {
            bundle = getActivity().getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        }
        return bundle;
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(int resId, int duration) {
        if (getActivity() != null) {
            toast(getString(resId), duration);
        }
    }

    public void toast(final String msg, final int duration) {
        final FragmentActivity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(activity.getApplicationContext(), msg, duration);
            mToast.show();
        });
    }

    /**
     * Shows the progress dialog. The id may name a string (shown as the tip) or the progress
     * layout (the default look).
     */
    public void showProgressDialog(int resId) {
        String tip = null;
        if (resId != 0 && "string".equals(getResources().getResourceTypeName(resId))) {
            tip = getString(resId);
        }
        showProgressDialogFragment(getActivity(), tip);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        showProgressDialogFragment(getActivity(), msg);
    }

    public void showProgressDialog(int strId, boolean cancelable) {
        showProgressDialog(getString(strId), cancelable);
    }

    protected void showProgressDialogFragment(FragmentActivity activity, String tip) {
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(tip)) {
                mProgressDialog.setProgressTip(tip);
            }
        }
        mProgressDialog.showUnlessShown(activity, "ProgressDialogFragment");
    }

    /** Presenters also close the dialog from their worker threads (see dismissFromAnyThread). */
    protected void hideProgressDialogFragment() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissFromAnyThread();
        }
        mProgressDialog = null;
    }

    /** Closes the dialog without checking that it is still added. */
    protected void hideProgressDialogFragmentNoSafe() {
        if (mProgressDialog != null && mProgressDialog.getFragmentManager() != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
        mProgressDialog = null;
    }

    protected void dismissProgressDialog() {
        hideProgressDialogFragment();
    }

    /** Dims what is behind the dialog while keeping the dialog itself opaque. */
    protected void setDialogAttribute(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1F;
        attributes.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
    }

    public void goToActivity(Class<?> cls) {
        goToActivity(new Intent(getActivity(), cls));
    }

    public void goToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        goToActivity(intent);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void goToActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivityForResult(intent, requestCode);
    }
}
