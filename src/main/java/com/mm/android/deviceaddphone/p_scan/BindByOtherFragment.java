/*
 * Shows a screen with a title bar, a text line and an appeal area with a cancel button.
 * newInstance stores the given text under the key "toastStr" in the arguments, initData hands
 * those arguments to the ToastPresenter built in initPresenter, and showName writes whatever text
 * it receives into bindText. The back icon pops the fragment back stack, and the cancel button
 * asks for confirmation before handing off to AddDeviceNavigator.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.BasePresenter2;
import app.contract2.NameView;

import adddevice.ToastPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import sdk.AppContext;

public class BindByOtherFragment<T extends BasePresenter2> extends BaseMvpFragment<T> implements NameView, View.OnClickListener {

    private TextView bindText;
    private View appealArea;


    /**
     * Creates the fragment as a raw type; the string is the only argument and is stored under the
     * key "toastStr".
     */
    public static Fragment newInstance(String toastStr) {
        Fragment fragment = new BindByOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toastStr", toastStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.bind_by_other_layout, container, false);
    }

    @Override
    public void showName(String name) {
        bindText.setText(name);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // appealArea is read here, so initView must already have assigned it or setVisibility
        // throws a NullPointerException; any platform type other than 100 leaves the area visible.
        if (AppContext.getAppProvider().getPlatformType() == 100) {
            appealArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; at runtime only the erased bound BasePresenter2 is checked.
        mPresenter = (T) new ToastPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(IdRes2.title_center)).setText(StringRes.device_add_title);
        ImageView leftImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        leftImage.setOnClickListener(this);
        bindText = (TextView)rootView.findViewById(IdRes2.bind_text);
        appealArea = rootView.findViewById(IdRes2.appeal_area);
        rootView.findViewById(IdRes2.appeal_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            getFragmentManager().popBackStack();
        }else if (id == IdRes2.appeal_cancel_btn){
            // Confirming opens the appeal-cancel step through AddDeviceNavigator with this
            // fragment; the cancel button gets no listener of its own.
            new CommonAlertDialogWithTitle.Builder(getActivity())
                    .setTile(StringRes.common_msg_title)
                    .setMessage(StringRes.device_appeal_unbind_tip)
                    .setPositiveButton(StringRes.common_confirm, (dialog, which) -> {
                        AddDeviceNavigator.showAppealCancel(this);
                    }).setNegativeButton(StringRes.common_cancel,null)
                    .show();
        }
    }
}
