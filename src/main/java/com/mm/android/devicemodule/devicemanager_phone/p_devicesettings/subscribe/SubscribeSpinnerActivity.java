/*
 * Lists alarm input channels for one alarm type with AlarmInputPresenter, with a select-all toggle
 * in the title. Row taps act only when face support is reported and the presenter's channel count
 * equals 6. A channel without face info is sent to selectChannel; one with face info opens
 * SubscribeFaceSelectActivity with "currentChannel" under request 99. An OK return from that page
 * refreshes the channels. Leaving by back hands the adapter data to setChannelList and returns
 * RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmInputPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import entity.AlarmInputItem;

import alarm.AlarmManager;

import app.contract.ChannelListPresenter;
import app.contract.ChannelSelectView;

import java.util.List;

import adapter.SpinnerAdapter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class SubscribeSpinnerActivity<T extends ChannelListPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChannelSelectView, AdapterView.OnItemClickListener {

    private TextView titleText;
    private TextView rightText;
    private ListView listView;
    private SpinnerAdapter adapter;


    @Override
    protected void initData() {
        // The adapter exists before dispatchIntentData so that showChannels can fill it. The cast
        // holds because initPresenter always builds AlarmInputPresenter.
        adapter = new SpinnerAdapter(this, LayoutRes.device_module_subscribe_item, (AlarmInputPresenter) mPresenter);
        listView.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_spinner_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AlarmInputPresenter<>(this, this);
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
        rightText.setVisibility(View.VISIBLE);
        listView = findViewById(IdRes2.spinner_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setChannelsEnabled(boolean enable) {
        if (enable) {
            rightText.setText(StringRes.device_module_unselect_all);
        } else {
            rightText.setText(StringRes.device_module_select_all);
        }
    }

    @Override
    public void showChannels(List<AlarmInputItem> channels, boolean isAll) {
        // In single-choice mode the toggle is hidden. Example: isAll true sets the adapter to
        // single choice and rightText to GONE.
        adapter.setSingleChoice(isAll);
        adapter.setData(channels);
        setChannelsEnabled(adapter.isAllSelected());
        rightText.setVisibility(isAll ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showChannelError(String error) {
        titleText.setText(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            mPresenter.refreshChannels();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            confirmSelection();
        } else if (i == IdRes2.title_right_text) {
            // Only the label and the adapter change here; the presenter sees the new selection
            // when confirmSelection passes the adapter data.
            boolean isAll = adapter.isAllSelected();
            setChannelsEnabled(!isAll);
            adapter.setAllSelected(!isAll);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared AlarmManager singleton after super, each time this page is destroyed.
        AlarmManager.getInstance().clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside face support with a count of 6, taps do nothing here. The toggle remains the
        // only way to change rows.
        if (AlarmManager.getInstance().isFaceSupported() && mPresenter.getChannelCount() == 6) {
            AlarmInputItem channelItem = adapter.getItem(position);
            // With no face info stored for the channel, the presenter handles the selection;
            // otherwise the face database picker opens for that channel.
            if (AlarmManager.getInstance().getFaceInfo(channelItem.getChannel()) == null) {
                mPresenter.selectChannel(channelItem.getChannel());
            } else {
                goToFaceSelect(channelItem.getChannel());
            }
        }
    }

    private void goToFaceSelect(int i) {
        Intent intent = new Intent();
        intent.putExtra("currentChannel", i);
        intent.setClass(this, SubscribeFaceSelectActivity.class);
        goToActivityForResult(intent, 99);
    }

    private void confirmSelection() {
        // The whole adapter list goes to the presenter before RESULT_OK, so SubscribeActivity and
        // Subscribe2LevelActivity see the change in their request 99 handlers.
        mPresenter.setChannelList(adapter.getData());
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showChannelCount(int count) {
        // The count from the presenter is passed on unchanged as "currentChannel" to the face
        // picker.
        goToFaceSelect(count);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the channel list is always stored before the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
