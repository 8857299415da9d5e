/*
 * Lists the device's areas and opens a test screen for the area the user taps. initData hands the
 * launching intent to the presenter and then starts it. The presenter calls showAreaOptions back
 * with the area list, which fills the adapter and binds it to the list view. Tapping an area that
 * has at least one zone forwards that area, and the presenter's getLabel value, to
 * ArcTestModeAreaActivity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaOptionsPresenter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.adapter.AreaAdapter;
import app.contract.AreaSelectView;
import app.contract.PresenterActions;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.List;

public class ArcTestModeActivity<T extends PresenterActions> extends BaseMvpActivity<T> implements View.OnClickListener,
        AreaSelectView, AdapterView.OnItemClickListener {

    private AreaAdapter adapter;
    private ListView listView;

    @Override
    protected void initData() {
        ((PresenterActions) mPresenter).dispatchIntentData(getIntent());
        // Created before onStart because showAreaOptions dereferences adapter and may be called
        // back by the presenter.
        adapter = new AreaAdapter(this, LayoutRes.test_mode_area_item);
        ((PresenterActions) mPresenter).onStart();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_test_mode);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaOptionsPresenter(this, this);
    }

    @Override
    protected void initView() {
        TextView centerText = findViewById(IdRes.title_center);
        centerText.setText(StringRes.gate_area);

        ImageView leftImage = findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        listView = findViewById(IdRes.test_mode_area_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void showAreaOptions(List<AreaRoomBean> options) {
        adapter.setData(options);
        // The adapter is set again on every callback, so the list rebinds to the data just stored.
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaRoomBean areaRoomBean = adapter.getItem(position);
        // An area whose zone list is null or empty has nothing to test, so only a toast is shown
        // and no screen opens.
        if (areaRoomBean.getZone() == null || areaRoomBean.getZone().size() <= 0) {
            showToastInfo(StringRes.area_not_has_part, 0);
            return;
        }
        Intent intent = new Intent();
        // The next screen's presenter reads these extras by key, so renaming a key here breaks
        // that screen.
        intent.putExtra("calvaZaBean", areaRoomBean);
        intent.putExtra("deviceSN", ((PresenterActions) mPresenter).getLabel());
        intent.setClass(this, ArcTestModeAreaActivity.class);
        startActivity(intent);
    }
}
