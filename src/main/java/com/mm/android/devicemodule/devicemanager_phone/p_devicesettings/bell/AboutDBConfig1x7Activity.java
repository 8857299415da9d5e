package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingtoneSettingPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import app.contract.RingsPresenter;
import app.contract.RingsView;
import app.res2.DrawableRes2;
import app.res2.StringRes;
import res.IdRes2;

/**
 * Ring settings of a doorbell (DeviceFunctionCombineActivity's "about ring" row, extra
 * "deviceEntity"), through RingtoneSettingPresenter: the chimes it rings, the third bell
 * (mechanical or electronic chime; a tap switches between them) and its ringtone (one of the
 * list). Save writes what changed and closes the page.
 */
public class AboutDBConfig1x7Activity<T extends RingsPresenter> extends BaseMvpActivity<T>
        implements RingsView, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView chimesText;
    private TextView thirdBellText;
    private ListView ringList;
    private final List<RingsInfo> rings = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_about_db_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingtoneSettingPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        chimesText = findViewById(R.id.about_db_chimes);
        thirdBellText = findViewById(R.id.about_db_third_bell);
        thirdBellText.setOnClickListener(this);
        ringList = findViewById(R.id.about_db_rings);
        ringList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshRings();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            mPresenter.clearRings();
        } else if (v == thirdBellText && mPresenter.getRingCount() != -1) {
            // 1 mechanical chime, 2 electronic chime.
            int next = mPresenter.getRingCount() == 1 ? 2 : 1;
            mPresenter.setRingVolume(next);
            showRingName(getString(next == 1 ? StringRes.device_manager_mechanical_chime : StringRes.device_manager_electronic_chime));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.setRingIndex(position);
        ringList.setItemChecked(position, true);
    }

    @Override
    public void showRings(List<RingsInfo> list) {
        rings.clear();
        if (list != null) {
            rings.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (RingsInfo ring : rings) {
            names.add(ring.getRingsName());
        }
        ringList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < rings.size(); i++) {
            if (rings.get(i).isChecked()) {
                ringList.setItemChecked(i, true);
            }
        }
    }

    /** Called once everything is saved. */
    @Override
    public void showLoading() {
        setResult(RESULT_OK);
        finish();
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
