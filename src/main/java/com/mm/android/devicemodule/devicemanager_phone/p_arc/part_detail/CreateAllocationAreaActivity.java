/*
 * Collects a name for a new area, checks it, and asks the presenter to create the area. The
 * presenter is built in initPresenter and is given this activity and the launch bundle. The
 * presenter then calls restoreAreaState, which returns its bundle to the calling activity as an OK
 * result and closes the screen. The list callbacks from AreaListView have empty bodies because
 * this screen shows no list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.AreaListView;

import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * 创建配件分区
 */

public class CreateAllocationAreaActivity extends BaseMvpActivity implements View.OnClickListener, AreaListView {

    /**
     * Name input; initView limits what can be typed, and onClick checks the trimmed text again
     * before use.
     */
    private ClearPasswordEditText nameEdit;
    private ArcPartPresenter presenter;


    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_create_allocation_area);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // The presenter receives this activity as its view, then the launch bundle through
        // dispatchBundleData, before any click can reach createArea.
        presenter = new ArcPartPresenter<>(this);
        presenter.dispatchBundleData(getBundle());
    }

    @Override
    protected void initView() {
        TextView titleMiddleTv = (TextView) findViewById(IdRes2.title_center);
        titleMiddleTv.setText(StringRes.gate_area);
        ImageView leftImage = (ImageView) findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView rightTv = (TextView) findViewById(IdRes2.title_right_text);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(StringRes.common_save);
        rightTv.setOnClickListener(this);
        nameEdit = (ClearPasswordEditText) findViewById(IdRes2.area_name_edit);

        // Typed text passes a filter built from a pattern of Unicode symbol and emoji ranges and
        // is capped at 30 characters by the standard LengthFilter.
        InputFilter inputFilter = new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(30);
        nameEdit.setFilters(new InputFilter[]{inputFilter, lengthFilter});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // Checks run in order, first a blank name and then StringHelper.stringFilter; each
            // failure shows its own toast and stops, so only a trimmed name that passes both
            // reaches createArea.
            if(nameEdit.getText().toString().trim().equals("")){
                showToastInfo(StringRes.error_name_is_null,Toast.LENGTH_SHORT);
                return;
            }
            if(!StringHelper.stringFilter(nameEdit.getText().toString().trim())){
                showToastInfo(StringRes.common_name_invalid,Toast.LENGTH_SHORT);
                return ;
            }
            if (nameEdit.getText() == null || nameEdit.getText().toString().trim().length() <= 0) {
                showToastInfo(StringRes.error_name_is_null,Toast.LENGTH_SHORT);
                return;
            }
            presenter.createArea(nameEdit.getText().toString().trim());
        }
    }

    @Override
    public void showAreaList(List<AreaRoomBean> allAreaList) {

    }

    @Override
    public void hideAreaList() {

    }

    @Override
    public void showAreaEmpty() {

    }

    @Override
    public void restoreAreaState(Bundle bundle) {
        // Returns the presenter's bundle to the caller under AppConstant.BUNDLE_KEY with
        // RESULT_OK, so an activity waiting for a result can read it.
        Intent intent = new Intent();
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
