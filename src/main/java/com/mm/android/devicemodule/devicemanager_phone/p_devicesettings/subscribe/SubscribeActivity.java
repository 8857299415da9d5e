/*
 * Top-level push subscription page for a device, backed by AlarmSubscribePresenter2, which gets
 * the intent and then refresh. The presenter fills the alarm list and the device name, real-name
 * and title texts through the view callbacks. The push switch state is kept both on
 * pushEnableImage and in the AlarmManager singleton. Row taps go to Subscribe2LevelActivity
 * (request 88), SubscribeFaceSelectActivity or SubscribeSpinnerActivity (request 99); an OK return
 * from any of them resets the presenter. Save calls open, the clear button calls reboot, destroy
 * calls close, and the close-page event finishes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmSubscribePresenter2;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import entity.AlarmSubscribeItem;

import alarm.AlarmManager;

import app.contract.DeviceStatusPresenter;
import app.contract.ShareFaceView;

import java.util.List;

import adapter.SubscribeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;

public class SubscribeActivity<T extends DeviceStatusPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ShareFaceView, AdapterView.OnItemClickListener {

    private ListView listView;
    private SubscribeAdapter adapter;

    private TextView titleText;
    /**
     * Set on each row tap and read by the routing checks in onItemClick.
     */
    private AlarmSubscribeItem selectedItem;

    private TextView deviceNameText;
    private TextView realDeviceNameText;
    private ImageView pushEnableImage;

    private View switchArea;
    private TextView tipsText;
    private TextView saveButton;

    @Override
    public void showFaces(List<AlarmSubscribeItem> faces, boolean isAll) {
        adapter.setSingleChoice(isAll);
        adapter.setData(faces);
    }

    @Override
    public void showFaceError(String error) {
        deviceNameText.setText(error);
    }

    @Override
    public void showDeviceRealName(String deviceName) {
        realDeviceNameText.setText(deviceName);
    }

    @Override
    public void showFaceName(String name) {
        titleText.setText(name);

    }

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    protected void initData() {
        // The adapter is set up before dispatchIntentData and refresh so that showFaces has
        // somewhere to write. The cast holds because initPresenter always builds
        // AlarmSubscribePresenter2.
        adapter = new SubscribeAdapter(this, LayoutRes.device_module_subscribe_item, (AlarmSubscribePresenter2) mPresenter);
        listView.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refresh();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_subscribe);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AlarmSubscribePresenter2<>(this, this);
    }

    @Override
    protected void initView() {
        titleText = findViewById(IdRes2.title_center);
        ImageView backView = findViewById(IdRes2.title_left_image);
        backView.setOnClickListener(this);
        backView.setBackgroundResource(DrawableRes2.title_btn_back);
        listView = findViewById(IdRes2.alarm_type_list);
        listView.setOnItemClickListener(this);
        deviceNameText = findViewById(IdRes2.push_config_device_name);
        realDeviceNameText = findViewById(IdRes2.push_config_device_name_real);
        pushEnableImage = findViewById(IdRes2.push_config_enable_img);
        pushEnableImage.setOnClickListener(this);

        switchArea = findViewById(IdRes2.switch_area);
        tipsText = findViewById(IdRes2.tips);
        saveButton = findViewById(IdRes2.sub_save_btn);
        saveButton.setOnClickListener(this);
        findViewById(IdRes2.sub_clear_btn).setOnClickListener(this);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Writes the image state and the AlarmManager flag together so the two never disagree
        // after the presenter updates the switch.
        pushEnableImage.setSelected(refreshing);
        AlarmManager.getInstance().setPushEnabled(refreshing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each of the three child pages sets RESULT_OK when left through its back control, so
        // returning that way normally triggers reset.
        if ((requestCode == 99 || requestCode == 88) && resultCode == Activity.RESULT_OK) {
            mPresenter.reset();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            finish();
        } else if (i == IdRes2.title_right_text || i == IdRes2.sub_clear_btn) {
            mPresenter.reboot();
        } else if (i == IdRes2.push_config_enable_img) {
            // The state is flipped first and then read back, so AlarmManager stores the value
            // after the tap; the rows are then shown again for it (with push on, the types subscribed
            // ticked, as Save stores them).
            view.setSelected(!view.isSelected());
            AlarmManager.getInstance().setPushEnabled(view.isSelected());
            mPresenter.reset();
        } else if (i == IdRes2.sub_save_btn) {
            mPresenter.open();
        }
    }

    @Override
    protected void onDestroy() {
        // close runs before super.onDestroy, while the activity is still fully set up.
        mPresenter.close();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMessageEvent(DeviceManagerCommonEvent event) {
        String code = event.getCode();
        // The code is compared without case.
        if (code.equalsIgnoreCase("device_close_current_page")) {
            //关闭当前页
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = adapter.getItem(position);

        // While online, locked types are ignored before any routing below.
        if (mPresenter.isOnline() && AlarmManager.getInstance().isAlarmLocked(selectedItem.getAlarmType())) {
            return;
        }

        // While online, type 6 does nothing unless face support is reported.
        if (mPresenter.isOnline() && selectedItem.getAlarmType() == 6 && !AlarmManager.getInstance().isFaceSupported()) {
            return;
        }

        // These alarm types open a second-level list
        if (selectedItem.getAlarmType() == 7 || selectedItem.getAlarmType() == 8 ||
                selectedItem.getAlarmType() == 1 || selectedItem.getAlarmType() == 34) {
            Intent intent = new Intent();
            intent.putExtra("alarmId", selectedItem.getAlarmType());
            // Unlike the spinner route, this route also passes the presenter's status as
            // "alarmInputs" for the second-level page.
            intent.putExtra("deviceEntity", mPresenter.getDevice());
            intent.putExtra("alarmInputs", mPresenter.getStatus());
            intent.setClass(this, Subscribe2LevelActivity.class);
            goToActivityForResult(intent, 88);
            return;
        }

        // Type 6 reaches face selection only while online with face support. Offline, type 6 falls
        // to the spinner below with its alarmId and device.
        if (mPresenter.isOnline() && selectedItem.getAlarmType() == 6 && AlarmManager.getInstance().isFaceSupported()) {
            Intent intent = new Intent();
            intent.setClass(this, SubscribeFaceSelectActivity.class);
            goToActivityForResult(intent, 99);
        } else {
            Intent intent = new Intent();
            intent.putExtra("alarmId", selectedItem.getAlarmType());
            intent.putExtra("deviceEntity", mPresenter.getDevice());
            intent.setClass(this, SubscribeSpinnerActivity.class);
            goToActivityForResult(intent, 99);
        }

    }
}
