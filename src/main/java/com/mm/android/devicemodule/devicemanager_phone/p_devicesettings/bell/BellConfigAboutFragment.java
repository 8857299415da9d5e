package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingtoneSettingPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import app.contract.RingsPresenter;
import app.contract.RingsView;

/**
 * BellConfigActivity's "about" sheet (configMode 0): the chimes a doorbell ("deviceEntity" in the
 * arguments) rings and its third bell (a tap switches mechanical / electronic chime), loaded and
 * saved through RingtoneSettingPresenter and shown by RingsPanel, as AboutDBConfig1x7Activity does.
 * Save closes the sheet once everything is written.
 * BellConfigSoundFragement shows the ringtone list of the same presenter instead.
 */
public class BellConfigAboutFragment extends BaseMvpFragment<RingsPresenter> implements RingsView {

    private RingsPanel panel;

    public static BellConfigAboutFragment newInstance(Bundle bundle) {
        BellConfigAboutFragment fragment = new BellConfigAboutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** True for the ringtone sheet: the list shows, the chimes and third bell rows don't. */
    protected boolean isSoundMode() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_about_db_config, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new RingtoneSettingPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        panel = new RingsPanel(getActivity(), view, mPresenter);
        ((TextView) view.findViewById(R.id.title_center)).setText(isSoundMode()
                ? R.string.device_function_ring_sound_config : R.string.devcei_function_about_ring);
        int rows = isSoundMode() ? View.GONE : View.VISIBLE;
        panel.chimesText.setVisibility(rows);
        panel.thirdBellText.setVisibility(rows);
        panel.ringList.setVisibility(isSoundMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        Intent intent = new Intent();
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        mPresenter.dispatchIntentData(intent);
        mPresenter.refreshRings();
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        panel.showRings(rings);
    }

    /** Called once everything is saved. */
    @Override
    public void showLoading() {
        panel.saved();
    }

    @Override
    public void showRingName(String name) {
        panel.showRingName(name);
    }

    @Override
    public void showRingNames(ArrayList<String> names) {
        panel.showRingNames(names);
    }
}
