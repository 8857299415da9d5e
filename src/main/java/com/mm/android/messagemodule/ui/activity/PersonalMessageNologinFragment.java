/*
 * Shown in place of the personal message list when no user is signed in; its only action opens the
 * user login screen.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;

import router.RouteNavigator;

import resourceids.AnimResources;
import resourceids.IdRes;
import resourceids.LayoutRes;

public class PersonalMessageNologinFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_module_fragment_no_login, container, false);
        TextView login = (TextView) view.findViewById(IdRes.tv_login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button opens the login route with slide-in-right and slide-out-left
                // animations, navigating from the hosting activity with 10086 as the second
                // argument.
                RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withTransition(AnimResources.message_module_slide_in_right, AnimResources.message_module_slide_out_left)
                        .navigate(getActivity(),10086);
            }
        });
        return view;
    }
}
