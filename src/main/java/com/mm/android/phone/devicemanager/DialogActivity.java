/*
 * Runs one small input dialog whose behavior is set by the int "type" extra. Type 1 checks a
 * password before letting the caller go on, 2 names a device channel, 3 names an emap, 4 reads a
 * preset point number, and 5 or 6 adds or renames a group. initLayout picks the pad theme and the
 * layout, initPresenter creates the DialogPresenter, initView finds the edit field and buttons and
 * restyles them on pads, and initData reads the extras and calls setupByType to wire the buttons.
 * Some modes set the result and finish directly. Others hand the outcome to the presenter, and the
 * DialogView callbacks onConfirm, onCancel and onIntent set the result and finish.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import event.EventNotifier;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import contract.DialogContract;
import contract.DialogView;

import app.presenter.DialogPresenter;

import sdk.AppContext;

/**
 * Implements DialogView so the presenter can end the dialog; dialogType also decides whether
 * onKeyDown swallows keys.
 */
public class DialogActivity<T extends DialogContract> extends BaseMvpActivity implements DialogView {
    private View confirmButton;
    private View cancelButton;
    private ClearPasswordEditText inputEdit;
    /**
     * Mode from the "type" extra, 0 when absent. Type 0 and any value outside 1 to 6 wire no
     * button listeners at all.
     */
    private int dialogType;
    /**
     * Created in initPresenter; name checks, saves, group changes and result delivery all go
     * through it.
     */
    protected DialogContract presenter;
    /**
     * Value of the "from" extra. Only the exact string "isPad" makes type 1 post its
     * modify_password events.
     */
    private String sourceTag;

    @Override
    protected void initLayout() {
        // setTheme is called before setContentView so the pad theme applies to the views that get
        // inflated.
        if(AppContext.getAppProvider().isPad()){
            setTheme(R.style.Theme_Dialog_ex_pad_title);
        }
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.group_name);
    }

    @Override
    protected void initPresenter() {
        presenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        this.sourceTag = intent.getStringExtra("from");
        this.dialogType = intent.getIntExtra("type", 0);
        this.setupByType(this.dialogType);
    }

    @Override
    protected void initView() {
        this.inputEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.groupname_edit);
        inputEdit.setNeedEye(false);
        this.confirmButton = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.group_confirm);
        this.cancelButton = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.group_cancel);
        // Both the password edit and the name edit are darkened here, whichever one the type later
        // shows.
        if(AppContext.getAppProvider().isPad()){
            this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            this.findViewById(R.id.line).setBackgroundColor(Color.argb(0xff,0x40,0x4e,0x5e));
            this.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(0xff,0x40,0x4e,0x5e));
            ClearPasswordEditText dialogEdit = (ClearPasswordEditText) this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.enter_password_edit);
            dialogEdit.setBackgroundColor(Color.argb(0xff, 0x22, 0x2a, 0x33));
            dialogEdit.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            this.setTitleColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            ClearPasswordEditText destEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.groupname_edit);
            destEdit.setBackgroundColor(Color.argb(0xff, 0x22, 0x2a, 0x33));
            destEdit.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            this.setTitleColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        }
    }

    /**
     * Reads inputEdit and both buttons, so initView must have run before initData calls this. Each
     * branch installs the confirm and cancel listeners for its mode and the title for it.
     */
    protected void setupByType(int type) {
        if (type != 5 && type != 6) {
            if (type == 1) {
                // A touch outside can't dismiss the password dialog, and onKeyDown swallows keys
                // in this mode, so only the two buttons close it.
                setFinishOnTouchOutside(false);
                this.inputEdit.setVisibility(View.GONE);
                final ClearPasswordEditText passwordEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.enter_password_edit);
                passwordEdit.setNeedEye(true);
                passwordEdit.setVisibility(View.VISIBLE);
                setTitle(this.getString(R.string.RC_account_enter_password));
                // Stored password as passed in; with isAes true it is held in encrypted form.
                final String password = this.getIntent().getStringExtra("password");
                final boolean isAes = this.getIntent().getBooleanExtra("isAes",false);
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String input = passwordEdit.getText().toString();
                        // First check: the input against the stored value exactly as given.
                        boolean passwordVldt = input.equals(password);
                        boolean passwordAesVldt = false;
                        String passwordAes = password;
                        // Decrypts with Aes256Utiles.decrypt. If that throws, it tries
                        // decryptInsecurely on API 23 and up, or decryptOld256 below that. If
                        // every try throws, passwordAes stays the raw stored value.
                        if (isAes) {
                            try {
                                passwordAes = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        passwordAes = Aes256Utiles.decryptInsecurely(Aes256Utiles.aesSeed, password);
                                    } else {
                                        passwordAes = Aes256Utiles.decryptOld256(Aes256Utiles.aesSeed, password);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            // In pad style the stored password is also checked in decrypted form
                            if (AppContext.getAppProvider().isPad()) {
                                try {
                                    passwordAes = Aes256Utiles.decrypt(Aes256Utiles.aesSeed, password);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            passwordAes = Aes256Utiles.decryptInsecurely(Aes256Utiles.aesSeed, password);
                                        } else {
                                            passwordAes = Aes256Utiles.decryptOld256(Aes256Utiles.aesSeed, password);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        // A PIN read in the current form stays valid: the older form's try below may
                        // decrypt a current value into other text without failing.
                        passwordAesVldt = input.equals(passwordAes);

                        // Runs for every password, whatever isAes says. decryptInsecurely128 is
                        // used on API 23 and up, AesUtiles.decrypt below that. If it throws,
                        // passwordAes keeps its earlier value.
                        try {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                passwordAes = Aes256Utiles.decryptInsecurely128(Aes256Utiles.aesSeed, password);
                            }else{
                                passwordAes = AesUtiles.decrypt(Aes256Utiles.aesSeed, password);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        passwordAesVldt = passwordAesVldt || input.equals(passwordAes);


                        // The input passes if it equals the raw value, the first decrypted form or
                        // the second one. For example, the raw stored text typed verbatim passes
                        // even when isAes is true.
                        if (!passwordVldt && !passwordAesVldt) {
                            DialogActivity.this.showToastInfo(R.string.login_psw_error,
                                    0);
                        } else {
                            if ("isPad".equals(DialogActivity.this.sourceTag)) {
                                // For the "isPad" source, the launching intent is also posted as a
                                // modify_password_ok_action event before the dialog finishes.
                                new EventNotifier("modify_password_ok_action", DialogActivity.this.getIntent()).notifyEvent();
                            }

                            DialogActivity.this.hideSoftKeyBoard();
                            // The launching intent itself is returned as the result data, so the
                            // caller gets its own extras back.
                            DialogActivity.this.setResult(RESULT_OK, DialogActivity.this.getIntent());
                            DialogActivity.this.finish();
                            // Before Lollipop the result is also sent as an event
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                new EventNotifier("pwd_protection_right", DialogActivity.this.getIntent()).notifyEvent();
                            }
                        }
                    }
                });
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if ("isPad".equals(DialogActivity.this.sourceTag)) {
                            // The "isPad" source gets a cancel event as well, this one without an
                            // intent.
                            new EventNotifier("modify_password_cancel_action").notifyEvent();
                        }

                        DialogActivity.this.hideSoftKeyBoard();
                        DialogActivity.this.setResult(RESULT_CANCELED);
                        DialogActivity.this.finish();
                        // Before Lollipop the result is also sent as an event
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            new EventNotifier("pwd_protection_cancel").notifyEvent();
                        }

                        // With the "flag" extra set, cancelling the password dialog ends the app.
                        // It logs out through LoginModule, asks MyApplication to finish its
                        // activities and exits the process.
                        boolean _flag = DialogActivity.this.getIntent().getBooleanExtra("flag", false);
                        if (_flag) {
                            LoginModule.instance().logOutAll();
                            MyApplication.getInstance().finishAllActivities();
                            System.exit(0);
                        }

                    }
                });
            } else if (type == 2) {
                this.setTitle(R.string.common_name_input);
                // Device and channel ids default to 0 when their extras are absent.
                final int deviceId1 = this.getIntent().getIntExtra("deviceId", 0);
                final int channelId = this.getIntent().getIntExtra("channel_id", 0);
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // saveNewName validates and saves in one step. presenter.confirm runs only
                        // when the name was accepted, and nothing is closed otherwise.
                        boolean nameAvailable = DialogActivity.this.saveNewName(deviceId1, channelId);
                        if (nameAvailable) {
                            DialogActivity.this.hideSoftKeyBoard();
                            DialogActivity.this.presenter.confirm();
                        }

                    }
                });
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogActivity.this.hideSoftKeyBoard();
                        DialogActivity.this.presenter.cancel();
                    }
                });
            } else if (type == 3) {
                this.setTitle(this.getString(R.string.common_name_input));
                final String name = this.getIntent().getStringExtra("name");
                if (name != null) {
                    this.inputEdit.setText(name);
                }

                // Filters illegal characters as the user types. setText inside onTextChanged calls
                // this watcher again, and the nested call stops changing the text only once
                // filtering returns its input unchanged. The cursor is put back at the end after
                // every change.
                this.inputEdit.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String formatText = DialogActivity.this.inputEdit.getText().toString();
                        String result = DialogActivity.this.presenter.filterIllegalChars(formatText);
                        if (!formatText.equals(result)) {
                            DialogActivity.this.inputEdit.setText(result);
                            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                        }

                        DialogActivity.this.inputEdit.setSelection(DialogActivity.this.inputEdit.length());
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Sets a 20-character limit on later edits of the field. The text read on
                        // the next line is taken as it already stands.
                        DialogActivity.this.inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                        String str = DialogActivity.this.inputEdit.getText().toString().trim();
                        if (str != null && str.length() != 0) {
                            // Keeping the original name is allowed. Any other name must pass
                            // isEmapNameAvailable, or the exists toast shows and the dialog stays
                            // open.
                            if (!str.equals(name) && !DialogActivity.this.presenter.isEmapNameAvailable(str)) {
                                DialogActivity.this.showToastInfo(R.string.common_name_exist, 0);
                            } else {
                                DialogActivity.this.hideSoftKeyBoard();
                                Intent intent = new Intent();
                                intent.putExtra("emapName", str);
                                // The new name goes back to the caller under "emapName", through
                                // the presenter.
                                DialogActivity.this.presenter.deliverResult(intent);
                            }

                        } else {
                            DialogActivity.this.showToastInfo(R.string.common_name_null, 0);
                        }
                    }
                });
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogActivity.this.hideSoftKeyBoard();
                        DialogActivity.this.presenter.cancel();
                    }
                });
            } else if (type == 4) {
                this.setTitle(this.getString(R.string.preview_preset_point_input));
                // Number keyboard only; the text is still parsed and range-checked on confirm.
                this.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int point;
                        try {
                            String err = DialogActivity.this.inputEdit.getText().toString().trim();
                            // Empty or non-numeric text, or a number too large for an int, throws
                            // here and shows the range message.
                            point = Integer.parseInt(err);
                        } catch (Exception e) {
                            DialogActivity.this.showToastInfo(R.string.preview_preset_point_range, 0);
                            return;
                        }

                        // Presets run from 1 to 127. "0" or "128" shows the range message, while
                        // "5" returns point 5 with RESULT_OK.
                        if (point >= 1 && point <= 127) {
                            DialogActivity.this.hideSoftKeyBoard();
                            Intent intent = new Intent();
                            intent.putExtra("point", point);
                            DialogActivity.this.setResult(RESULT_OK, intent);
                            DialogActivity.this.finish();
                        } else {
                            DialogActivity.this.showToastInfo(R.string.preview_preset_point_range, 0);
                        }
                    }
                });
                this.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogActivity.this.hideSoftKeyBoard();
                        DialogActivity.this.setResult(RESULT_CANCELED);
                        DialogActivity.this.finish();
                    }
                });
            }
        } else {
            // Type 5 adds a group and type 6 renames one. Both prefill the field with the
            // "groupName" extra, which also serves as the old name (null when absent).
            this.setTitle(this.getString(R.string.common_name_input));
            final String e = this.getIntent().getStringExtra("groupName");
            // The "channel_id" extra, -1 when absent, is passed to addGroup as its second
            // argument.
            final int userId = this.getIntent().getIntExtra("channel_id", -1);
            this.inputEdit.setText(e);
            this.inputEdit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String formatText = DialogActivity.this.inputEdit.getText().toString();
                    String result = DialogActivity.this.presenter.filterIllegalChars(formatText);
                    if (!formatText.equals(result)) {
                        DialogActivity.this.inputEdit.setText(result);
                        Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }

                    DialogActivity.this.inputEdit.setSelection(DialogActivity.this.inputEdit.length());
                }

                public void afterTextChanged(Editable s) {
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String newName = DialogActivity.this.inputEdit.getText().toString().trim();
                    // The presenter's addGroup or renameGroup runs before the result is delivered,
                    // and the result carries the new name under "groupName".
                    if (DialogActivity.this.validateRename(e, newName)) {
                        if (type == 5) {
                            DialogActivity.this.presenter.addGroup(newName, userId, 0);
                        } else {
                            DialogActivity.this.presenter.renameGroup(e, newName);
                        }

                        DialogActivity.this.hideSoftKeyBoard();
                        Intent intent = new Intent();
                        intent.putExtra("groupName", newName);
                        DialogActivity.this.presenter.deliverResult(intent);
                    }

                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialogActivity.this.hideSoftKeyBoard();
                    DialogActivity.this.presenter.cancel();
                }
            });
        }

        // Moves the cursor after any preset text; this runs for every type, including those that
        // wire no listeners.
        String str1 = this.inputEdit.getText().toString();
        this.inputEdit.setSelection(str1.length());
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false without saving when validateName rejects the name; the toast that explains why
     * comes from validateName.
     */
    private boolean saveNewName(int deviceId, int channelId) {
        String newName = this.inputEdit.getText().toString().trim();
        if (!this.validateName(newName, deviceId, channelId)) {
            return false;
        } else {
            this.presenter.saveName(newName, deviceId, channelId);
            return true;
        }
    }

    /**
     * Checks in order: empty, then invalid per the presenter, then already used on that device;
     * the first failure shows its toast and returns false. Unlike validateRename, an unchanged
     * name must also pass isChannelNameAvailable.
     */
    private boolean validateName(String newName, int deviceId, int channelId) {
        if (newName != null && newName.length() != 0) {
            if (!this.presenter.isNameValid(newName)) {
                this.showToastInfo(R.string.common_name_invalid, 0);
                return false;
            } else if (!this.presenter.isChannelNameAvailable(deviceId, newName)) {
                this.showToastInfo(R.string.common_name_exist, 0);
                return false;
            } else {
                return true;
            }
        } else {
            this.showToastInfo(R.string.common_name_null, 0);
            return false;
        }
    }

    /**
     * Same order as validateName, but availability is asked only when the name differs from
     * oldName. For example, renaming "A" to "A" returns true without calling isGroupNameAvailable.
     */
    private boolean validateRename(String oldName, String newName) {
        if (newName != null && newName.length() != 0) {
            if (!this.presenter.isNameValid(newName)) {
                this.showToastInfo(R.string.common_name_invalid, 0);
                return false;
            } else if (!newName.equals(oldName) && !this.presenter.isGroupNameAvailable(newName)) {
                this.showToastInfo(R.string.common_name_exist, 0);
                return false;
            } else {
                return true;
            }
        } else {
            this.showToastInfo(R.string.common_name_null, 0);
            return false;
        }
    }

    @Override
    public void onConfirm() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onCancel() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * A null intent leaves the dialog open with no result set.
     */
    @Override
    public void onIntent(Intent intent) {
        if (intent != null) {
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    /**
     * In the password mode every key, back included, is consumed, so that dialog can't be left
     * without a button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.dialogType == 1) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
