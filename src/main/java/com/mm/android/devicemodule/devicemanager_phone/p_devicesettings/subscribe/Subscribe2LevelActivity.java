/*
 * Shows a second-level list of alarm items for one alarm type, backed by AlarmSubscribePresenter.
 * The presenter fills the list through showFaces and sets the title through showFaceName. The
 * title's right text toggles select-all across the label, the adapter and the presenter. Row taps
 * are ignored for unsupported or locked items, set a level directly for ids 25 and 22, or open
 * SubscribeSpinnerActivity with request 99. Leaving by the back image or the back key pushes
 * updateData and returns RESULT_OK, which SubscribeActivity's request 88 handler answers with
 * reset.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmSubscribePresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import entity.AlarmItem;

import alarm.AlarmManager;

import app.contract.FaceListView;
import app.contract.ToggleSettingsPresenter;

import java.util.List;

import adapter.SubscribeLevelAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class Subscribe2LevelActivity<T extends ToggleSettingsPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, FaceListView, AdapterView.OnItemClickListener {

    private TextView titleText;
    private TextView rightText;
    private View spaceView;

    private ListView listView;
    private SubscribeLevelAdapter adapter;

    /**
     * Shared by the back image and the hardware back key, so both exits write the data and report
     * RESULT_OK to the caller.
     */
    private void saveAndExit() {
        mPresenter.updateData();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        // The adapter is created before dispatchIntentData so that showFaces, which writes into
        // it, finds it ready when the presenter calls back. The cast holds because initPresenter
        // always builds an AlarmSubscribePresenter.
        adapter = new SubscribeLevelAdapter(this, LayoutRes.device_module_subscribe_item, (AlarmSubscribePresenter) mPresenter);
        listView.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_subscribe_2level);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AlarmSubscribePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        titleText = findViewById(IdRes2.title_center);
        ImageView backView = findViewById(IdRes2.title_left_image);
        backView.setOnClickListener(this);
        backView.setBackgroundResource(DrawableRes2.title_btn_back);
        rightText = findViewById(IdRes2.title_right_text);
        rightText.setText(StringRes.device_module_select_all);
        rightText.setOnClickListener(this);
        listView = findViewById(IdRes2.alarm_type_list);
        listView.setOnItemClickListener(this);

        findViewById(IdRes2.sub_save_btn).setOnClickListener(this);
        spaceView = findViewById(IdRes2.space_view);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // true means every row is selected, so the label offers "unselect all"; false offers
        // "select all".
        if (refresh) {
            rightText.setText(StringRes.device_module_unselect_all);
        } else {
            rightText.setText(StringRes.device_module_select_all);
        }
    }

    @Override
    public void showFaces(List<AlarmItem> faces, boolean isAll) {
        // isAll is passed as the adapter's single-choice flag. The label is synced after setData
        // so it matches the new rows.
        adapter.setSingleChoice(isAll);
        adapter.setData(faces);
        setRefreshing(adapter.isAllSelected());

    }

    @Override
    public void showFaceError(int btnVisibility, String error) {
        rightText.setVisibility(btnVisibility);
        // The presenter controls the label's visibility. An empty or null error leaves the current
        // label text in place.
        if (!TextUtils.isEmpty(error)) {
            rightText.setText(error);
        }
    }

    @Override
    public void showFaceName(String name) {
        titleText.setText(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 99 is the request used by onItemClick for SubscribeSpinnerActivity; only an OK return
        // makes the presenter update its data.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            mPresenter.updateData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            saveAndExit();
        } else if (i == IdRes2.title_right_text) {
            // The current state is read once and its inverse goes to the label, the adapter and
            // the presenter alike. Example: all selected gives isAll true, so the label shows
            // "select all", the adapter clears, and setEnabled(false) is sent.
            boolean isAll = adapter.isAllSelected();
            setRefreshing(!isAll);
            adapter.setAllSelected(!isAll);
            mPresenter.setEnabled(!isAll);
        } else if (i == IdRes2.sub_save_btn) {
            mPresenter.save();
        }
    }

    @Override
    public void showLoading() {
        // Posts the close-page event, which SubscribeActivity's onDeviceMessageEvent answers by
        // finishing, then closes this page too. No result is set here.
        new DeviceManagerCommonEvent("device_close_current_page").notifyEvent(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because the presenter may be absent when destroy runs; release comes after
        // super.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks run in order. Unsupported ids are ignored first, and lock status only blocks taps
        // while the presenter reports the device online.
        if (AlarmManager.getInstance().isAlarmUnsupported(adapter.getItem(position).getAlarmId())) {
            return;
        }

        if (mPresenter.isOnline() && AlarmManager.getInstance().isSubAlarmLocked(adapter.getItem(position).getAlarmId())) {
            return;
        }
        // Ids 25 and 22 change the level on this page without opening another screen.
        if (adapter.getItem(position).getAlarmId() == 25) {
            mPresenter.setLevel(25);
            return;
        }
        if (adapter.getItem(position).getAlarmId() == 22) {
            mPresenter.setLevel(22);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("alarmId", adapter.getItem(position).getAlarmId());
        intent.setClass(this, SubscribeSpinnerActivity.class);
        goToActivityForResult(intent, 99);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the default finish never skips saveAndExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
