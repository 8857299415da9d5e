/*
 * Screen where the user picks areas and returns them to the screen that opened it. The presenter
 * reads the launching intent and later pushes areas through showPickedAreas, which fills the
 * adapter and attaches it to the list. The back image closes without a result. The confirm text
 * returns the adapter's current data under "selectArea" with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaSelectPresenter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.adapter.TimeDefenceAreaAdapter;
import app.contract.AreaPickView;
import app.contract.MarkerPresenter;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class ArcTimeDefenceAddAreaSelectActivity<T extends MarkerPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, AreaPickView {

    private TimeDefenceAreaAdapter adapter;
    private ListView areaList;

    @Override
    public void showPickedAreas(List<AreaRoomBean> items) {
        // areaList must already be found in initView. The adapter is reattached on each call, so
        // the list redraws from the new data.
        adapter.setData(items);
        areaList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is built before onMarkerStart, so showPickedAreas finds a non-null adapter
        // if the presenter calls it from there.
        adapter = new TimeDefenceAreaAdapter(this, LayoutRes.time_defence_add_area_item);
        mPresenter.onMarkerStart();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_time_defence_add_area_select);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaSelectPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        // init title
        TextView title = findViewById(IdRes2.title_center);
        title.setText(StringRes.time_defence_add_area_select);
        ImageView left = findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_btn_back);
        left.setOnClickListener(this);
        TextView tvOk = findViewById(IdRes2.title_right_text);
        tvOk.setText(StringRes.common_confirm);
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setOnClickListener(this);
        areaList = findViewById(IdRes2.area_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            Intent intent = new Intent();
            // The cast needs getData to return an ArrayList; any other List type throws
            // ClassCastException. An ArrayList is required because putExtra accepts a
            // Serializable, and List is not one.
            intent.putExtra("selectArea", (ArrayList<AreaRoomBean>) adapter.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
