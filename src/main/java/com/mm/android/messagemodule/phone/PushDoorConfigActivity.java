/*
 * Configures one device's push switch and its time-section row, driven by PushCenterPresenterImpl
 * through the PushSettingView callbacks. The presenter's callbacks fill the title and device name
 * (showMessage), the switch (setSwitch), the time-section row's visibility (showCount) and its
 * value (showTitle). Save sends the switch state to the presenter. Subscribe results arrive as
 * MessageCenterEvent, are forwarded to onPushAction, and showSaved closes the screen.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes2;
import resourceids.StringResources;

import app.message.mvp.PushCenterPresenter;
import app.message.mvp.PushSettingView;

import presenter.PushCenterPresenterImpl;

public class PushDoorConfigActivity<T extends PushCenterPresenter> extends BaseMvpFragmentActivity<T>
        implements View.OnClickListener, PushSettingView {

    private TextView titleView;
    private TextView saveButton;

    private TextView deviceNameView;
    private ImageView enableImageView;

    private View timeSectionLayout;
    private TextView timeSectionValueView;


    @Override
    protected void initData() {
        // The intent data goes to the presenter before loadNextPage, so the load has its input.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadNextPage();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.message_module_push_door_config_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PushCenterPresenterImpl<>(this, this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(IdRes2.title_center);
        ImageView leftView = findViewById(IdRes2.title_left_image);
        leftView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftView.setOnClickListener(this);
        saveButton = findViewById(IdRes2.title_right_text);
        saveButton.setText(StringResources.common_save);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);

        deviceNameView = findViewById(IdRes2.push_config_device_name);
        enableImageView = findViewById(IdRes2.push_config_enable_img);
        enableImageView.setOnClickListener(this);

        timeSectionLayout = findViewById(IdRes2.time_section_layout);
        timeSectionLayout.setOnClickListener(this);
        timeSectionValueView = findViewById(IdRes2.time_section_value);
    }

    @Override
    public void showMessage(String title) {
        titleView.setText(title);
        // The same string fills both the title bar and the device name row.
        deviceNameView.setText(title);
    }

    @Override
    public void setSwitch(boolean open) {
        enableImageView.setSelected(open);
        // Save is visible only while the switch shows on, both here and in the tap handling of
        // onClick.
        saveButton.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCount(int resId) {
        // The argument is used as a View visibility constant, such as View.VISIBLE or View.GONE
        // from onClick, not as a resource id.
        timeSectionLayout.setVisibility(resId);
    }

    @Override
    public void showTitle(String title) {
        timeSectionValueView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // Save sends the switch image's current selected state to the presenter.
            mPresenter.setRefreshing(enableImageView.isSelected());
        } else if (id == IdRes2.push_config_enable_img) {
            // Turning on selects the image and shows Save. The time-section row appears only if
            // isLoading() is true. Turning off is allowed only when hasMore() is true; otherwise
            // the tap is ignored and the switch stays on.
            if (!enableImageView.isSelected()) {
                enableImageView.setSelected(true);
                saveButton.setVisibility(View.VISIBLE);
                if (mPresenter.isLoading()) {
                    showCount(View.VISIBLE);
                }
            } else if (mPresenter.hasMore()) {
                enableImageView.setSelected(false);
                saveButton.setVisibility(View.GONE);
                showCount(View.GONE);
            }
        } else if (id == IdRes2.time_section_layout) {
            // A tap on the time-section row is handed to the presenter's loadFirstPage.
            mPresenter.loadFirstPage();
        }
    }

    @Override
    public void showSaved() {
        finish();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            // Only these four subscribe and cancel codes, with the event's bundle, reach the
            // presenter. Any other code is ignored here after the base handling.
            if ("message_subscribe_success".equals(event.getCode()) ||
                    "message_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_success".equals(event.getCode())) {
                mPresenter.onPushAction(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }

        }
    }
}
