/*
 * Shows a cloud storage screen that asks the user to sign in and closes itself once a sign-in is
 * in place. initData keeps the "from" argument, and initView wires the back icon and the login
 * area to onClick. Tapping the login area registers client info with the app provider and then
 * routes to the user login screen, passing that source along. onResume checks the stored access
 * token each time the screen returns to the front, so coming back signed in broadcasts a success
 * event and finishes the activity.
 */
package com.mm.android.phone.storage.view;

import router.RouteNavigator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import event.EventNotifier;

import constants.AccountConstants;

import helper.ActivityHelper;

import sdk.AppContext;

public class CloudStorageLoginFragment<T extends IBasePresenter> extends BaseMvpFragment<T> implements View.OnClickListener
{
    /**
     * Source code read from the "from" argument; it stays 0 without arguments and is forwarded
     * unchanged to the login route.
     */
    private int fromSource = 0;


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, matching the field's default.
            fromSource = bundle.getInt("from");
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImage = rootView.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        // Opened from the home page, the back icon shows the home drawable instead, but a tap on
        // it still just finishes the activity.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        }
        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);
        rootView.findViewById(R.id.request_login_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.request_login_layout:
                // Skips the tap when ActivityHelper reports a fast repeat click, so a double tap
                // does not start the login screen twice.
                if(!ActivityHelper.isFastDoubleClick())
                {
                    String phoneTypeStatistics = AppContext.getAppProvider().getHost();
                    String clientInfo = ActivityHelper.getVersionName(getContext());
                    // Client info is set on the app provider before navigating, built from the
                    // provider host and the app version name; the empty strings and the trailing 1
                    // are passed as they stand.
                    AppContext.getAppProvider().initClientInfo(phoneTypeStatistics, "phone", "", "", "", clientInfo, 1);
                    AppContext.getAppProvider().setClientInfo(AccountConstants.LOGIN_KEY, AccountConstants.LOGIN_VALUE);
                    // Navigation uses the application context instead of the activity, and carries
                    // fromSource as "from".
                    RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", this.fromSource).navigation(getActivity().getApplicationContext());
                }
                break;
            case R.id.title_left_image:
                if (!ActivityHelper.isFastDoubleClick())
                    getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // Drops any keep-screen-on flag on the host window, so the screen may dim while this
            // page is shown.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_login_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        //已登录无需再次登录，发送事件并退出当前Activity
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken()) ) {
           new EventNotifier("cloud_storage_login_success_action").notifyEvent();
           getActivity().finish();
        }

    }
}
