/*
 * Shows an unbind-device message. Views are bound, a PushMessageDetailPresenter is stored as T, a
 * fixed tip is set as the content, and then the launching Intent goes to the presenter. The
 * presenter fills the time, type, serial, state and handling-time rows through the ChannelView
 * callbacks. The OK and cancel buttons forward to loadChannels and refreshChannels. finishView
 * sends a person-message refresh event and then closes the screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import app.message.mvp.ChannelPresenter;
import app.message.mvp.ChannelView;

import alarm.message.PushMessageDetailPresenter;

public class UnBindDeviceMessageDetailActivity<T extends ChannelPresenter>
        extends BaseMvpActivity<T>
        implements View.OnClickListener, ChannelView {

    private TextView contentText;
    private TextView timeText;
    private TextView typeText;
    private TextView snText;
    private TextView stateText;
    private TextView dealTimeText;
    private View buttonArea;
    /**
     * The OK and cancel button references are only used in initView to attach the click listener.
     */
    private View okButton;
    private View cancelButton;
    private View stateArea;
    private View dealTimeArea;

    @Override
    protected void initView() {
        ImageView backImageView = (ImageView) findViewById(IdRes2.title_left_image);
        backImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        backImageView.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringResources.push_detail);

        buttonArea = findViewById(IdRes2.btn_area);
        okButton = findViewById(IdRes2.ok_btn);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(IdRes2.cancel_btn);
        cancelButton.setOnClickListener(this);

        contentText = (TextView) findViewById(IdRes2.msg_content);
        timeText = (TextView) findViewById(IdRes2.time_str);
        typeText = (TextView) findViewById(IdRes2.type_str);
        snText = (TextView) findViewById(IdRes2.sn_str);
        stateText = (TextView) findViewById(IdRes2.state_str);
        dealTimeText = (TextView) findViewById(IdRes2.dealtime_str);
        stateArea = findViewById(IdRes2.state_area);
        dealTimeArea = findViewById(IdRes2.dealtime_area);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_unbind_device_detail);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: mPresenter always holds a PushMessageDetailPresenter, and
        // this activity is passed for both arguments.
        mPresenter = (T) new PushMessageDetailPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The default tip is set before dispatch, so any later setContentText call overrides it.
        setContentText(getString(StringResources.unbind_msg_tips));
        ((ChannelPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    public void setContentText(String str) {
        contentText.setText(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        } else if (id == IdRes2.ok_btn) {
            ((ChannelPresenter) mPresenter).loadChannels();

        } else if (id == IdRes2.cancel_btn) {
            ((ChannelPresenter) mPresenter).refreshChannels();

        }
    }

    @Override
    public void showChannelCount(int number) {
        // The number is used directly as a View visibility value, so callers must pass VISIBLE,
        // INVISIBLE or GONE.
        buttonArea.setVisibility(number);
    }

    @Override
    public void showChannelTitle(String title) {
        // The title string is written into the time view.
        timeText.setText(title);
    }

    @Override
    public void showChannelName(String name) {
        // The name is written into the serial-number view.
        snText.setText(name);
    }

    @Override
    public void showChannelStatus(String status) {
        // The status is written into the type view.
        typeText.setText(status);
    }

    @Override
    public void showChannelError(int visibility, String msg) {
        // Visibility and text are set together, and the text is updated even when the row is
        // hidden.
        stateArea.setVisibility(visibility);
        stateText.setText(msg);
    }

    @Override
    public void showChannelItem(int visibility, String dealTime) {
        // Same pattern as the state row: the handling time is set even when its row is hidden.
        dealTimeArea.setVisibility(visibility);
        dealTimeText.setText(dealTime);
    }

    @Override
    public void finishView() {
        //通知状态发生变化
        new MessageCenterEvent("message_center_person_msg_refresh").notifyEvent();
        // The refresh event is sent before finishing, so listeners of the person-message list are
        // told to reload once this screen closes.
        finish();
    }
}
