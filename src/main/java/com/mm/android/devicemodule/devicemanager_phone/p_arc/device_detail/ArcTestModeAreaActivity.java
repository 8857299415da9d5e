/*
 * Shows per-part test-mode results for a single area. initPresenter creates the presenter first.
 * initData then builds the adapter around that presenter, passes it the intent extras sent by
 * ArcTestModeActivity and starts the test. Results come back through showTestModes and failures
 * through showTestError.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaTestModePresenter;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.adapter.TestModeAdapter;
import app.contract.ArcTestModeView;
import app.contract.ArcTestPresenter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import java.util.List;

public class ArcTestModeAreaActivity<T extends ArcTestPresenter> extends BaseMvpActivity<T> implements View
        .OnClickListener, ArcTestModeView {
    
    private TestModeAdapter adapter;
    private ListView listView;
    private TextView titleText;

    @Override
    protected void initData() {
        // The adapter receives the presenter itself cast to AreaTestModePresenter, so this cast
        // holds only while initPresenter creates that class.
        adapter = new TestModeAdapter(this, LayoutRes.test_mode_area_parts_item, (AreaTestModePresenter) mPresenter);
        ((ArcTestPresenter) mPresenter).dispatchIntentData(getIntent());
        ((ArcTestPresenter) mPresenter).startArcTest();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_test_mode_area);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaTestModePresenter(this, this);
    }

    @Override
    protected void initView() {
        titleText = findViewById(IdRes.title_center);

        ImageView leftImage = findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        listView = findViewById(IdRes.test_mode_area_parts_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void showTestModes(List<ArcTestModeBean> list) {
        adapter.setData(list);
        // Setting the adapter on each call rebinds the list to the newest results.
        listView.setAdapter(adapter);
    }

    @Override
    public void showTestError(String error) {
        // An error replaces the title text instead of raising a toast; the title has no other text
        // set in this class.
        titleText.setText(error);
    }
}
