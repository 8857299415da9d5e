/*
 * Lets the user pick how a device will be added. The dialog's mode buttons are shown or hidden
 * according to the presenter's count, and a click writes a mode code back into that same presenter
 * and closes the dialog. The presenter is built in initPresenter and the buttons are found in
 * initView. updateModeVisibility, called from initData, reads those button fields, so they must
 * already be set when it runs.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import app.contract2.CountPresenter;
import app.contract2.EmptyView3;

import app.data.DeviceAddManager;

import sdk.AppContext;

import adddevice.SetupStepPresenter;

import app.res.IdRes2;
import app.res.LayoutRes;

public class DeviceAddModeDialogFragment<T extends CountPresenter> extends BaseMvpDialogFragment<T>
        implements EmptyView3, View.OnClickListener {

    private View brandModeButton;
    private View quickButton;
    private View p2pButton;

    public static DialogFragment newInstance() {
        return new DeviceAddModeDialogFragment();
    }

    /**
     * Count 101 shows the brand and quick buttons and hides the P2P one, and 102 does the reverse.
     * Any other count leaves the visibility the layout gave them. The neutral or OEM check runs
     * last, so it hides the brand button even after the 101 branch has shown it.
     */
    public void updateModeVisibility(){
        if(mPresenter.getCount() == 101){
            brandModeButton.setVisibility(View.VISIBLE);
            quickButton.setVisibility(View.VISIBLE);
            p2pButton.setVisibility(View.GONE);
        }else if(mPresenter.getCount() == 102){
            brandModeButton.setVisibility(View.GONE);
            quickButton.setVisibility(View.GONE);
            p2pButton.setVisibility(View.VISIBLE);
        }
        if(AppContext.getPreferenceProvider().isNeutralVersion() || AppContext.getPreferenceProvider().isOemVersion()){
            brandModeButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        updateModeVisibility();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SetupStepPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View root) {
        // The IP button is not kept in a field because nothing here changes its visibility; it
        // only needs the click listener.
        root.findViewById(IdRes2.addmode_ip).setOnClickListener(DeviceAddModeDialogFragment.this);
        brandModeButton = root.findViewById(IdRes2.addmode_dahua);
        brandModeButton.setOnClickListener(this);
        quickButton = root.findViewById(IdRes2.addmode_quick);
        quickButton.setOnClickListener(this);
        p2pButton = root.findViewById(IdRes2.addmode_p2p);
        p2pButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch stores a different mode code through setCount and then dismisses, so the
        // choice is left in the presenter once the dialog closes. An id that matches no branch
        // does nothing and keeps the dialog open.
        int id = v.getId();
        if (id == IdRes2.addmode_ip) {
            mPresenter.setCount(DeviceAddManager.MODE_CODE_0);
            dismiss();
        } else if (id == IdRes2.addmode_dahua) {
            mPresenter.setCount(DeviceAddManager.MODE_CODE_1);
            dismiss();
        } else if (id == IdRes2.addmode_quick) {
            mPresenter.setCount(DeviceAddManager.MODE_CODE_2);
            dismiss();
        } else if (id == IdRes2.addmode_p2p) {
            mPresenter.setCount(DeviceAddManager.MODE_CODE_3);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The color has a zero alpha byte, so the dialog window's background is transparent and
        // only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        return inflater.inflate(LayoutRes.device_addmode_dailog_fragment, container, false);
    }
}
