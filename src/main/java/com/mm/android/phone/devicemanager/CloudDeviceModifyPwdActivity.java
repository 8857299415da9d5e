/*
 * Runs the screen that changes a device's password. It reads the DeviceEntity passed in the intent
 * extra "device" and enables saving only once both password fields hold text. On save it checks
 * the new password with StringUtility.checkDevPwd, then starts one of two async tasks, chosen by
 * device.getDevPlatform(). Each task reports back through its own listener method. On success the
 * new password is encrypted, written into the device record through DeviceDao, the device is
 * logged out and re-added for P2P login, and the page closes. On failure a toast is shown and the
 * page stays open.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements ModifyPwdTask.ModifyPwdListener,ModifyDevPwdTask.OnModifyPwdResultListener {
	public static final String TAG = "CloudDeviceModifyPwdActivity";
	/**
	 * Set from the intent in onCreate. It is read by submitPwdChange and both result callbacks,
	 * and its password is changed in place when a change succeeds.
	 */
	private DeviceEntity device;
	private ImageView saveButton;
	private PasswordEditTextEasy4Ip oldPwdInput;
	private PasswordEditTextEasy4Ip newPwdInput;
	private PwdStrengthBar strengthBar;
	
	/**
	 * The back arrow, the hardware back key and both success paths all close through here, so a
	 * pending progress dialog is dismissed whenever the page closes.
	 */
	private void closePage(){
		hideProgress();
		finish();		
	}
	
	private void hideProgress(){
		hindProgressDialog();
	}
	
	private void initView(){
		TextView textTitle = (TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		textTitle.setText(R.string.remote_type_account_pwd_modify);
		ImageView returnButton = (ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		returnButton.setBackgroundResource(R.drawable.title_btn_back);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePage();
			}
		});
		saveButton = (ImageView) findViewById(R.id.title_right_image);
		saveButton.setBackgroundResource(R.drawable.title_save_btn);
		saveButton.setVisibility(View.VISIBLE);
		// Save starts disabled and half-transparent; refreshSaveButton always changes enabled
		// state and alpha together.
		saveButton.setEnabled(false);
		saveButton.setAlpha(0.5f);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hindSoftKeyboard();
				submitPwdChange();
			}
		});
		
		oldPwdInput = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.direct.EasyViewerPro.R.id.password_old_text);
		// The old password only gets the space filter, with no character-set or length filter, so
		// an existing password of any form can be typed.
		oldPwdInput.setFilters(new InputFilter[] { new WordInputFilter(" ") });
		oldPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				refreshSaveButton();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});
		
		newPwdInput = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.direct.EasyViewerPro.R.id.password_new_text);
		// The new password gets the space filter, a filter built from a pattern that matches runs
		// of characters other than ASCII letters, digits and the listed punctuation, and a
		// 32-character cap.
		newPwdInput.setFilters(new InputFilter[] { new WordInputFilter(" "),
				new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32) });
		strengthBar = (PwdStrengthBar) findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_new_pwd_strength);
		newPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable arg0) {
				// The strength is recomputed from the whole text after every edit, then the save
				// button is re-evaluated.
				strengthBar.updateBar(StringUtility.getPwdStrength(arg0.toString()));
				refreshSaveButton();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		newPwdInput.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {

			@Override
			public void onFocusChangeEX(View v, boolean hasFocus) {
				// The strength bar is visible only while the new-password field has focus.
				if (hasFocus) strengthBar.setVisibility(View.VISIBLE);
				else strengthBar.setVisibility(View.GONE);
			}
		});
		// It starts hidden because the field has not had focus yet.
		strengthBar.setVisibility(View.GONE);
	}
	
	private void submitPwdChange() {
		//分类检查密码格式
		int checktype = StringUtility.checkDevPwd(newPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim());
		if(checktype== 60001)
		{
			showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
			return;
		}
		else if(checktype== 60002)
		{
			showToast(getResources().getString(R.string.device_password_rule), 0);
			return;
		}
		else if(checktype== 60003)
		{
			showToast(getResources().getString(R.string.device_password_rule_length), 0);
			return;
		}
		// The dialog stays up until a result callback calls hindProgressDialog.
		showProgressDialog(R.string.common_msg_wait,false);
			// Platform 2 sends the serial number, user name and both trimmed passwords. Any other
			// platform sends the whole entity, both passwords and the account's login password as
			// relayKey.
			if(device.getDevPlatform() == 2)
			{
				new ModifyPwdTask(device.getSN(),device.getUserName(),oldPwdInput.getEditableText().toString().trim(),newPwdInput.getEditableText().toString().trim(),this).execute(new String[]{""});
			}
			else
			{
				String relayKey = AppContext.getUserProvider().getPassword();
				new ModifyDevPwdTask(device,oldPwdInput.getEditableText().toString().trim(),newPwdInput.getEditableText().toString().trim(),relayKey,this).execute(new String[]{""});
			}
			
	}
	
	@Override
	public void onModifyPwdResult2(int result, final String pwd) {
		hindProgressDialog();
		if (result == 0) {
			showToast(R.string.common_msg_pwd_modify_success, 20000);
			DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
			LogUtil.i(TAG, "device password modified");
			// The new password is passed through AesEncrypt256 together with the account password
			// before it is stored, so the entity never holds the plain text.
			String newePwd = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(), pwd);
			device.setPassWord(newePwd);
			deviceDao.updateDevice(device);
			// The device's current login is dropped first, and the updated entity is then
			// registered again below.
			LoginModule.instance().logOut(device.toDevice().getId());
			List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
			devices.add(device);
			// getDeviceLoginParams takes a list, so the single device is wrapped in a one-element
			// list.
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, AppContext.getUserProvider().getPassword()));
			closePage();
		} else if(result==-2147483531 || result==-2147483498 || result==-2147483548)
		{
			showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
		}
		else
		{
			showToast(R.string.common_msg_pwd_modify_faild, 0);
		}
	}
	
	private void loadDevice(){
		Intent i = getIntent();
		// Intent.getSerializableExtra returns null when the extra is absent.
		device = (DeviceEntity) i.getSerializableExtra("device");
	}
	
	/**
	 * 设备密码修改
	 */
	@Override
	public void onModifyPwdResult(int code,String newpwd) {
		hindProgressDialog();
		// This callback treats 20000 as success and 40035 as a wrong old password; any other code
		// shows the generic failure toast. The success steps match onModifyPwdResult2.
		if (code == 20000) {
			showToast(R.string.common_msg_pwd_modify_success, 20000);
			DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
			LogUtil.i(TAG, "device password modified");
			String newePwd = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(), newpwd);
			device.setPassWord(newePwd);
			deviceDao.updateDevice(device);
			LoginModule.instance().logOut(device.toDevice().getId());
			List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
			devices.add(device);
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, AppContext.getUserProvider().getPassword()));
			closePage();
		} else if(code==40035)
		{
			showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
		}
		else
		{
			showToast(R.string.common_msg_pwd_modify_faild, 0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device is loaded before the view is built, so it is set before any save click can
		// reach submitPwdChange.
		loadDevice();
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.cloud_device_modify_password);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog if the activity is destroyed while a task is still
		// running.
		hideProgress();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and goes through closePage, so the dialog is dismissed
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void refreshSaveButton() {
		// Both trimmed fields must be non-empty; for example, old "abc" with an empty new field
		// keeps save disabled.
		if (oldPwdInput.getText().toString().trim().length() > 0
				&& newPwdInput.getText().toString().trim().length() > 0) {
			saveButton.setEnabled(true);
			saveButton.setAlpha(1f);
		} else {
			saveButton.setEnabled(false);
			saveButton.setAlpha(0.5f);
		}
	}


}
