/*
 * Lets the user change the password of a stored device. onCreate loads the device from the
 * "deviceId" intent extra and wires two password fields whose text enables the save button. Saving
 * validates the new password, shows a progress dialog and hands the old and new values to
 * CloudAccountManager, which reports back through onOperationResult; this activity is the
 * manager's callback from onResume until onDestroy. On success the new password is written to the
 * local device record, that device is logged out and the page closes. Failures show a toast, or,
 * when no device was found, a dialog whose confirm button closes the page.
 */
package com.mm.android.phone.remoteconfig;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;

import cloudaccount.CloudAccountManager;
import helper.ActivityHelper;
import helper.ErrorMessages;

public class ModifyPasswordActivity extends BaseActivity implements CloudAccountManager.Callback{
    /**
     * Loaded from DeviceManager in loadDevice; null when no device matches the id, which
     * savePassword checks before sending.
     */
    private Device device;
    private int deviceId;
    private PasswordEditTextEasy4Ip oldPasswordEdit, newPasswordEdit;
    private PwdStrengthBar strengthBar;
    private ImageView saveButton;
    
    /**
     * Created along with the activity, so it posts to the main thread's looper; clearInputs uses
     * it to reset the fields.
     */
    private Handler handler = new Handler();

    /**
     * Package-private so ErrorDialogRunnable can close the page after its dialog is confirmed;
     * dismisses any progress dialog before finishing.
     */
    final void exitPage() {
        hideProgress();
        finish();
    }

    private void hideProgress() {
        hindProgressDialog();
    }

    private void loadDevice(int id) {
        device = DeviceManager.instance().getDeviceByID(id);
    }

    private void initViews() {
        ImageView leftBtn;

        ((TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_account_pwd_modify);

        leftBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // The save button starts disabled and dimmed; updateSaveButton turns it on once both
        // fields hold non-blank text.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                savePassword();
            }
        });

        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.direct.EasyViewerPro.R.id.password_old_text);
        oldPasswordEdit.setFilters(new InputFilter[] {new WordInputFilter(" ")});
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        newPasswordEdit =  (PasswordEditTextEasy4Ip) findViewById(com.mm.android.direct.EasyViewerPro.R.id.password_new_text);
        newPasswordEdit.setFilters(new InputFilter[] {new WordInputFilter(" ")});
        strengthBar = (PwdStrengthBar)findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_new_pwd_strength);
        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the new password recomputes its strength for the bar, then rechecks
                // the save button.
                strengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateSaveButton();
            }
        });
        // The strength bar is visible only while the new password field has focus, and it starts
        // hidden below.
        newPasswordEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if(hasFocus){
                    strengthBar.setVisibility(View.VISIBLE);
                }else{
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        strengthBar.setVisibility(View.GONE);
    }

    private void savePassword() {
        String newPwd = newPasswordEdit.getText().toString().trim();
     	// checkDevPwd returns a code; 60001, 60002 and 60003 each show their own toast and stop
     	// the save, and any other value lets it continue.
     	int result = StringUtility.checkDevPwd(newPwd, newPasswordEdit.getText().toString().trim());
     	
		if (result == 60001) {
			showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
			return;
		} else if (result == 60002) {
			showToast(getResources().getString(R.string.device_password_rule), Toast.LENGTH_SHORT);
			return;
		} else if (result == 60003) {
			showToast(getResources().getString(R.string.device_password_rule_length), Toast.LENGTH_SHORT);
			return;
		}
        
        // Clears any progress dialog left from an earlier attempt before either the error dialog
        // or a new progress dialog is shown.
        hindProgressDialog();
        if (device == null) {
            // With no device there is nothing to send to, so the error dialog is shown with
            // finishOnConfirm set and confirming closes the page.
            showErrorDialog(R.string.common_msg_connect_timeout, true);
            return;
        }

        showProgressDialog(R.string.common_msg_wait, false);
        // Asynchronous: the outcome arrives in onOperationResult, which also hides the progress
        // dialog shown above.
        CloudAccountManager.instance().modifyDevicePassword(device, oldPasswordEdit.getText().toString().trim(), newPwd);
    }

    private void clearInputs() {
        // Posted rather than run inline, so the reset happens on the handler's thread after the
        // current callback returns.
        handler.post(new Runnable() {

            @Override
            public void run() {
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
            }
        });
    }

    private void showErrorDialog(int strId, boolean isFinish) {
        // runOnUiThread lets this be called from any thread; the runnable itself skips the dialog
        // if the page is finishing.
        runOnUiThread(new ErrorDialogRunnable(this, strId, isFinish));
    }

    private void initFromIntent() {
        ActivityHelper.initActivity(this);
        // Defaults to -1 when the extra is absent; the id is kept so onOperationResult can reload
        // the same device.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, so device is already set before any button can trigger a save.
        initFromIntent();
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.modify_password);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        // Unregisters so results arriving after the page is gone are not delivered here; onResume
        // registers it again.
        CloudAccountManager.instance().setCallback(null);
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键
            // Back closes the page through exitPage so the progress dialog is dismissed too;
            // returning true stops the default handling.
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Registers this page for modifyDevicePassword results, paired with the null set in
        // onDestroy.
        CloudAccountManager.instance().setCallback(this);
        super.onResume();
    }

    @Override
	public void onOperationResult(int resultCode) {
		hindProgressDialog();
        if (resultCode == 0) {
            // 密码修改成功
            device.setPassWord(newPasswordEdit.getText().toString().trim());
            DeviceManager.instance().updateDevice(device);
            loadDevice(deviceId);
            clearInputs();
            // After the local record is updated and reloaded, this device is logged out and the
            // page finishes immediately.
            LoginModule.instance().logOut(device.getId());
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            finish();
        } 
        else if (resultCode == -2147483623) {
        	// For this one code the no-permission message is prefixed to the ErrorMessages text.
        	// Every other nonzero code shows only the ErrorMessages text, and the page stays open
        	// for another attempt.
        	showToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getMessage(resultCode, this),
					    Toast.LENGTH_SHORT);			
		}
        else {
            
            showToast(ErrorMessages.getMessage(resultCode, this), Toast.LENGTH_SHORT);
        }
	}
    
    protected void updateSaveButton() {
        // Example: old "abc" with new "   " trims to length 0, so the button stays disabled at
        // half opacity.
        if (oldPasswordEdit.getText().toString().trim().length() > 0 
            && newPasswordEdit.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        }
        else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

}
