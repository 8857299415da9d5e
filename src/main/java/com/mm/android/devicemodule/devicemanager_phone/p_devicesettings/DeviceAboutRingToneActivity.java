/*
 * Shows the ringtones available for a device, plays one when it is picked and saves the checked
 * one. A RingSoundConfigPresenter2 receives the intent data, and initData then calls its pause
 * method. The presenter delivers the list through showRingtones and ends the screen through close.
 * Row picks reach onRingSelected, which enables save and calls play, and the save button sends the
 * checked ringtone's index through seekTo.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingSoundConfigPresenter2;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.PlaybackPresenter;
import app.contract.RingSoundConfigView;

import java.util.ArrayList;

import app.devices.adapter.RingsAdapter;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAboutRingToneActivity<T extends PlaybackPresenter> extends BaseMvpActivity<T> implements RingSoundConfigView, View.OnClickListener,RingsAdapter.SelectListener{

    private ListView ringtoneListView;
    private RingsAdapter ringtoneAdapter;
    private View noRingtoneView;
    private TextView saveButton;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Built in initData with this activity as the adapter's SelectListener, so row picks reach
        // onRingSelected.
        ringtoneAdapter = new RingsAdapter(this,LayoutRes.device_module_device_function_about_ringtone_list_item,this);
        mPresenter.pause();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_about_ringtone);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingSoundConfigPresenter2<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(IdRes2.title_left_image);
        leftImg.setBackgroundResource(DrawableRes2.title_btn_back);
        leftImg.setOnClickListener(this);
        saveButton = (TextView) findViewById(IdRes2.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(StringRes.common_save);
        // Save starts disabled, with the inactive color, until a ringtone is picked.
        updateSaveButton(false);
        saveButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.device_function_about_ringtone);
        ringtoneListView = (ListView) findViewById(IdRes2.ringtone_lv);
        noRingtoneView = findViewById(IdRes2.no_ringtone);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdRes2.title_left_image) {
            finish();

        } else if (v.getId() == IdRes2.title_right_text) {
            // Only the first checked entry is sent; if none is checked, nothing is sent and the
            // screen stays open.
            for(RingsInfo info:ringtoneAdapter.getData()){
                if(info.isChecked()){
                    mPresenter.seekTo(info.getIndex());
                    break;
                }
            }

        }

    }

    @Override
    public void showRingtones(ArrayList<RingsInfo> list) {
        ringtoneAdapter.setData(list);
        ringtoneListView.setAdapter(ringtoneAdapter);
        // An empty list swaps the ListView for the no-ringtone view.
        if(list.size()==0){
            ringtoneListView.setVisibility(View.GONE);
            noRingtoneView.setVisibility(View.VISIBLE);
        }else{
            ringtoneListView.setVisibility(View.VISIBLE);
            noRingtoneView.setVisibility(View.GONE);
        }
    }
    @Override
    public void close() {

        finish();
    }

    @Override
    public void onRingSelected(RingsInfo info) {
        // Save is enabled on every pick, including a null info or a ringtone that is already
        // checked.
        updateSaveButton(true);
        if(info!=null) {
            // Picking the already checked ringtone again does not play it a second time.
            if (info.isChecked()) {
                return;
            }
        }
        if(info!=null){
            mPresenter.play(info.getIndex());
        }
    }

    /**
     * Keeps the enabled state and the text color in step: the main color when enabled, the
     * progress-bar default color when disabled.
     */
    private void updateSaveButton(boolean enabled) {
        saveButton.setEnabled(enabled);
        if(enabled){
            saveButton.setTextColor(getResources().getColor(ColorRes.color_common_default_main_bg));
        }else{
            saveButton.setTextColor(getResources().getColor(ColorRes.color_common_progress_bar_default_bg_n));
        }
    }
}
