package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
 * saved through RingtoneSettingPresenter. Save closes the sheet once everything is written.
 * BellConfigSoundFragement shows the ringtone list of the same presenter instead.
 */
public class BellConfigAboutFragment extends BaseMvpFragment<RingsPresenter>
        implements RingsView, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView chimesText;
    private TextView thirdBellText;
    private ListView ringList;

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
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        view.findViewById(R.id.title_right_text).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(isSoundMode()
                ? R.string.device_function_ring_sound_config : R.string.devcei_function_about_ring);
        chimesText = view.findViewById(R.id.about_db_chimes);
        thirdBellText = view.findViewById(R.id.about_db_third_bell);
        thirdBellText.setOnClickListener(this);
        ringList = view.findViewById(R.id.about_db_rings);
        ringList.setOnItemClickListener(this);
        int rows = isSoundMode() ? View.GONE : View.VISIBLE;
        chimesText.setVisibility(rows);
        thirdBellText.setVisibility(rows);
        ringList.setVisibility(isSoundMode() ? View.VISIBLE : View.GONE);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().finish();
        } else if (id == R.id.title_right_text) {
            mPresenter.clearRings();
        } else if (v == thirdBellText && mPresenter.getRingCount() != -1) {
            // 1 mechanical chime, 2 electronic chime.
            int next = mPresenter.getRingCount() == 1 ? 2 : 1;
            mPresenter.setRingVolume(next);
            showRingName(getString(next == 1 ? R.string.device_manager_mechanical_chime : R.string.device_manager_electronic_chime));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.setRingIndex(position);
        ringList.setItemChecked(position, true);
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        List<String> names = new ArrayList<>();
        if (rings != null) {
            for (RingsInfo ring : rings) {
                names.add(ring.getRingsName());
            }
        }
        ringList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; rings != null && i < rings.size(); i++) {
            if (rings.get(i).isChecked()) {
                ringList.setItemChecked(i, true);
            }
        }
    }

    /** Called once everything is saved. */
    @Override
    public void showLoading() {
        getActivity().setResult(android.app.Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showRingName(String name) {
        thirdBellText.setText(name);
    }

    @Override
    public void showRingNames(ArrayList<String> names) {
        chimesText.setText(names == null ? "" : TextUtils.join(", ", names));
    }
}
