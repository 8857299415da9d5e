/*
 * Lists face databases with FaceGroupPresenterImpl: the presenter gets the intent, then
 * refreshFaceDb, and delivers the list to showFaceDbList. No row listener is set here; selection
 * state lives in the adapter. Leaving by the back image or the back key hands the adapter's data
 * to setFaceDbList and returns RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.FaceGroupPresenterImpl;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.FaceDbPresenter;
import app.contract.FaceDbView;

import java.util.ArrayList;

import adapter.FaceSelectAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class SubscribeFaceSelectActivity<T extends FaceDbPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, FaceDbView {

    private ListView listView;
    private FaceSelectAdapter adapter;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is created before refreshFaceDb, whose result arrives in showFaceDbList and
        // writes into it.
        adapter = new FaceSelectAdapter(this, LayoutRes.device_module_subscribe_item);
        listView.setAdapter(adapter);
        mPresenter.refreshFaceDb();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_face_select_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new FaceGroupPresenterImpl<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.facedb_name);
        ImageView backView = findViewById(IdRes2.title_left_image);
        backView.setOnClickListener(this);
        backView.setBackgroundResource(DrawableRes2.title_btn_back);

        listView = findViewById(IdRes2.spinner_list);
    }

    @Override
    public void showFaceDbList(ArrayList<FaceDBInfo> faceDbInfo) {
        adapter.setData(faceDbInfo);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            confirmSelection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmSelection() {
        // The presenter gets the full adapter list whether or not anything changed. RESULT_OK is
        // always set, so SubscribeActivity resets and SubscribeSpinnerActivity refreshes its
        // channels after every exit through here.
        mPresenter.setFaceDbList(adapter.getData());
        setResult(Activity.RESULT_OK);
        finish();
    }
}
