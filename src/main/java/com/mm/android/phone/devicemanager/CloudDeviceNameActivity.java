/*
 * Runs the screen that renames a device. It reads the DeviceEntity from the intent extra "device",
 * pre-fills the name field with its current name, and on save checks the text. An unchanged name
 * just closes the page; otherwise SetDevNameTask or ModifyDevNameTask runs, depending on the
 * platform. On a 20000 result the entity's name is updated, saved through DeviceDao, and returned
 * to the caller as RESULT_OK with the entity under "device".
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import helper.ActivityHelper;

import sdk.AppContext;

public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener,SetDevNameTask.ModifyDevNameListener{
	private DeviceEntity device;
	private ClearPasswordEditText nameInput;
	private TextView titleText;
	private ImageView backButton;

	/**
	 * Checks run in order: empty, then ActivityHelper.isValidName, then longer than 80 characters.
	 * The first failure shows its toast and returns.
	 */
	private void saveName() {
		if(nameInput.getEditableText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_name_null, 0);
			return;
		}

		if(! ActivityHelper.isValidName(nameInput.getText().toString().trim())) {
			showToast(getString(R.string.common_name_invalid), 0);
			return;
		}

		if(nameInput.getText().toString().trim().length()>80) {
			showToast(getString(R.string.remote_chn_chn_name_too_long), 0);
			return;
		}
		
		// For an unchanged name, for example "Gate" saved as "Gate", the page finishes with no
		// result set, so the caller gets RESULT_CANCELED.
		if(device!=null&&device.getDeviceName().equals(nameInput.getEditableText().toString().trim()))
		{
			finish();
		}
		else
		{
			hindSoftKeyboard();
			showProgressDialog(R.string.common_msg_wait,false);
			// Platform 2 uses SetDevNameTask and every other platform uses ModifyDevNameTask; both
			// get the serial number and the trimmed name.
			if(device.getDevPlatform() == 2)
			{
				new SetDevNameTask(device.getSN(),nameInput.getEditableText().toString().trim(),this).execute(new String[]{""});
			}
			else
			{
				new ModifyDevNameTask(device.getSN(),nameInput.getEditableText().toString().trim(),this).execute(new String[]{""});
			}
		}
	}

	private void initData() {
		Intent i = getIntent();
		device = (DeviceEntity)i.getSerializableExtra("device");
	}

	private void initView() {
		backButton = (ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleText = (TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		titleText.setText(getResources().getString(R.string.cloud_device_name));
		ImageView addButton = (ImageView) findViewById(R.id.title_right_image);
		addButton.setBackgroundResource(R.drawable.title_save_btn);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveName();
			}
		});
		
		nameInput = (ClearPasswordEditText) findViewById(R.id.name_text);
		// The name is shown as plain text, with no eye toggle.
		nameInput.setNeedEye(false);
		// The first filter's pattern covers several emoji and symbol code-point ranges. The
		// LengthFilter caps the name at 63 characters.
		nameInput.setFilters(new InputFilter[]  
				{   
						new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
						new InputFilter.LengthFilter(63)
				}   
				);
		if(device!=null){
			nameInput.setText(device.getDeviceName());
			// Puts the cursor after the pre-filled name.
			nameInput.setSelection(nameInput.getText().toString().length());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.cloud_device_name);
		initData();
		initView();
	}

	@Override
	public void onModifyDevNameResult(int resultCode,String newName) {
		hindProgressDialog();
		if(resultCode == 20000) {//成功

			showToast(R.string.cloud_device_modify_dev_name_success, 20000);
			device.setDeviceName(newName);
			DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
			deviceDao.updateDevice(device);

			Intent result = new Intent();
			result.putExtra("device", device);
			// Returns the updated entity under "device" so the caller can refresh its copy.
			setResult(RESULT_OK, result);
			finish();
		}else {
			// On failure the dialog is dismissed and the page stays open for another try.
			showToast(R.string.cloud_device_modify_dev_name_fail, 0);
		}

	}

	@Override
	public void onModifyDevNameResult2(int resultCode,String newName) {
		hindProgressDialog();
		if(resultCode == 20000) {//成功

			showToast(R.string.cloud_device_modify_dev_name_success, 20000);
			device.setDeviceName(newName);
			DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
			deviceDao.updateDevice(device);

			Intent result = new Intent();
			result.putExtra("device", device);
			setResult(RESULT_OK, result);
			finish();
		}else {
			showToast(R.string.cloud_device_modify_dev_name_fail, 0);
		}

	}



}
