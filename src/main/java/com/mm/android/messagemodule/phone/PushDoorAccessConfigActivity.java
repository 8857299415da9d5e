/*
 * Edits the door access entries shown in a PushDoorAccessAdapter, loaded by
 * DoorAccessPresenterImpl. Leaving by the title back button or the hardware back key saves only
 * when the adapter reports a change. The adapter data then goes to the presenter, and the screen
 * stays open until a MessageCenterEvent reports whether the door access subscription succeeded or
 * failed. On either result it hides the progress dialog, shows a toast and finishes. Without
 * changes it finishes at once.
 */
package com.mm.android.messagemodule.phone;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes2;
import resourceids.StringResources;

import adapter.PushDoorAccessAdapter;

import java.util.List;

import app.message.mvp.DoorAccessPresenter;
import app.message.mvp.DoorAccessView;

import presenter.DoorAccessPresenterImpl;

public class PushDoorAccessConfigActivity<T extends DoorAccessPresenter> extends BaseMvpActivity<T>
        implements DoorAccessView, View.OnClickListener {

    private TextView titleView;
    private ListView accessListView;
    private PushDoorAccessAdapter accessAdapter;

    @Override
    protected void initData() {
        // The adapter is created here, so it must exist before the presenter calls showDoorAccess.
        accessAdapter = new PushDoorAccessAdapter(this, LayoutRes2.message_module_push_door_access_config_item);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.message_module_push_door_access_config_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorAccessPresenterImpl<>(this, this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(IdRes2.title_center);
        ImageView leftView = findViewById(IdRes2.title_left_image);
        leftView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftView.setOnClickListener(this);
        accessListView = findViewById(IdRes2.alarm_type_list);
    }

    @Override
    public void showDoorAccess(List<PushDoorAccessInfo> list) {
        // The adapter is reattached on every load, so the list redraws with the new data.
        accessAdapter.setData(list);
        accessListView.setAdapter(accessAdapter);
    }

    @Override
    public void showError(String titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // When there are changes, this branch does not finish. The finish comes from
            // onMessageEvent once the save result arrives.
            if (accessAdapter.isChanged()) {
                mPresenter.onDoorAccessLoaded(accessAdapter.getData());
            } else {
                finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (accessAdapter.isChanged()) {
                mPresenter.onDoorAccessLoaded(accessAdapter.getData());
                // Returning true consumes the back key, so the activity stays open until the
                // subscribe result event.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first, then this screen reacts only to
        // MessageCenterEvent codes.
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            if ("message_dooraccess_subscribe_success".equals(event.getCode())) {
                hideProgressDialog();
                showToastInfo(StringResources.emap_save_success, 20 * 1000);
                // On success the list is reloaded and the activity finishes. On failure it only
                // finishes. Both pass 20 * 1000 as the toast's second argument.
                mPresenter.loadDoorAccess();
                finish();
            } else if ("message_dooraccess_subscribe_failed".equals(event.getCode())) {
                hideProgressDialog();
                showToastInfo(StringResources.emap_save_failed, 20 * 1000);
                finish();
            }
        }
    }
}
