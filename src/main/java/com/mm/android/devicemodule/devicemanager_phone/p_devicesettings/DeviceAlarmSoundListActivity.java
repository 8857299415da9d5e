/*
 * Lets the user pick one ringtone for a device from a list and save it. onCreate reads a
 * RingstoneConfig and the serial number from the intent, fills RingtoneAdapter and preselects the
 * stored index. Saving runs setDeviceChannelPort on a background thread created through RxThread.
 * The result comes back through the handler, which closes the screen with the chosen index on
 * success. The back button compares the adapter selection with the stored index to decide whether
 * to ask before leaving.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.devices.adapter.RingtoneAdapter;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAlarmSoundListActivity extends BaseMvpActivity implements View.OnClickListener{
	private ListView soundList;
	private RingtoneAdapter ringAdapter;
	/**
	 * The configuration passed in by the caller. Its ring index is the baseline for detecting an
	 * unsaved change.
	 */
	private RingstoneConfig ringtoneConfig;
	private String sn ;
	
	/**
	 * Every message hides the progress dialog first. Message code 1 is posted by
	 * saveRingtone on success; any other code shows the failure toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case 1:
				showToastInfo(StringRes.device_function_siren_ring_save_success);
				Intent intent = new Intent();
				intent.putExtra("index", ringAdapter.getSelectedPosition());
				setResult(RESULT_OK,intent);
				finish();
				break;
			default:
				showToastInfo(StringRes.device_function_siren_ring_save_fail);
				break;
			}
		}
	};
	
	/**
	 * Shows the wait dialog, which the handler hides whichever message code arrives.
	 */
	private void saveRingtone(){
		showProgressDialog(StringRes.common_msg_wait, false);
		BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler){
			@Override
			public void doTask() throws BusinessException {
				// Sends the adapter's selected position as the device's ring index. The handler
				// reads the same position again to build the result intent.
				boolean isSave = AppContext.getDeviceService().setDeviceChannelPort(sn, "", ringAdapter.getSelectedPosition(),"device",15000);
				Handler hander = getHander();
				if (null != hander){
					// Posts message code 1 on true and 0 on false, with the boolean attached as
					// obj. The post only happens when getHander returns a handler.
					hander.obtainMessage(isSave ? 1 : 0,isSave).sendToTarget();
				}
			}
		};
		RxThread rxThread = new RxThread();
		rxThread.createThread(baseRxOnSubscribe);
	}

    private void initTitle(){
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setText(StringRes.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(getResources().getString(StringRes.device_function_bell_setting));
    }

	/**
	 * These hooks are left empty because all setup happens in onCreate.
	 */
	@Override
	protected void initView() {}

	@Override
	protected void initLayout() {}

	@Override
	protected void initData() {}

	@Override
	protected void initPresenter() {}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes2.title_left_image) {
			// An unsaved change prompts a dialog. Its positive button only dismisses the dialog
			// and keeps the user on the screen, while the negative button leaves. An unchanged
			// selection leaves at once.
			if (ringtoneConfig.getRingIndex() != ringAdapter.getSelectedPosition()){
                new CommonAlertDialog.Builder(DeviceAlarmSoundListActivity.this).setMessage(StringRes.device_function_back_tips)
                        .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Leaving after confirmation returns RESULT_CANCELED without an
                                // index, so the caller receives an index only after a successful
                                // save.
                                setResult(RESULT_CANCELED);
                                finish();
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
			}else {
                setResult(RESULT_CANCELED);
                finish();
			}
		} else if (id == IdRes2.title_right_text || id == IdRes2.title_right_image) {
			// Either right-side title view starts the save.
			saveRingtone();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_alarm_sound_list);
        // Both extras are needed. A missing "config" fails at startup, because getList and
        // getRingIndex are called on it below.
        ringtoneConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        sn = getIntent().getStringExtra("sn");
        initTitle();
        soundList = (ListView) findViewById(IdRes2.sound_list);
        ringAdapter = new RingtoneAdapter(this,LayoutRes.device_module_alarm_sound_item);
        ringAdapter.setData(ringtoneConfig.getList());
        // Seeding the selection from the stored index makes the back check see no change until the
        // user picks another row.
        ringAdapter.setSelectedPosition(ringtoneConfig.getRingIndex());
        soundList.setAdapter(ringAdapter);
    }
}
