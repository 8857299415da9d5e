/*
 * Lets the user pick a detection sensitivity level from 1 to 6 for the device passed in the intent
 * and writes the chosen level to the device. onCreate reads the device, the current level (default
 * -1) and two ability flags from the intent extras. initTitle and initialItem then wire the title
 * bar and the level icons and highlight the current level. Level clicks update
 * selectedSensitivity, enable the save button and mark the page as changed through view tags. Save
 * picks one of three save methods by the ability flags, and each posts its outcome to
 * resultHandler, which either returns the level with RESULT_OK or shows a failure message.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;
import sdk.AppContext;

public class DetectionSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Level read from the "sensitivity" extra; it is -1 when the extra is absent, which
     * selectLevel ignores, so no icon starts selected.
     */
    private int initialSensitivity;

    /**
     * From the "ability" extra; when true and hasComSenAbility is false, save goes through
     * setSensitivityWithAbility.
     */
    private boolean hasAbility;

    /**
     * From the "abilityCOMSEN" extra; when true, save goes through saveSensitivityBySn and
     * hasAbility is not consulted.
     */
    private boolean hasComSenAbility;

    /**
     * Level that save sends and that is returned in the "value" extra; it starts as
     * initialSensitivity and icon clicks set it to 1-6.
     */
    private int selectedSensitivity;

    /**
     * Deserialized from the "device" extra; its cloud device type and abilities decide whether
     * level 6 is shown, and its IP feeds every save path.
     */
    private Device device;

    /**
     * One icon per level; selectLevel keeps at most one of the six selected.
     */
    private ImageView level1Icon;

    private ImageView level2Icon;

    private ImageView level3Icon;

    private ImageView level4Icon;

    private ImageView level5Icon;

    private ImageView level6Icon;

    /**
     * Title-bar text button; it starts disabled at half alpha and the first level click enables
     * it.
     */
    private TextView saveButton;


    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so save
     * results are handled there and not in doTask. A what of 1 carries the Boolean from the device
     * service. Any other what shows the error tip for arg1; for example, message 2 from
     * saveSensitivityBySn has arg1 0.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog that onClick opened before saving, whatever the outcome.
            hideProgressDialog();
            if (msg.what == 1) {
                if ((Boolean) msg.obj) {
                    showToastInfo(getString(StringRes.common_msg_save_cfg_success));
                    Intent intent = new Intent();
                    // The caller receives the saved level under "value"; for example, choosing
                    // level 4 and getting true finishes with RESULT_OK and value 4.
                    intent.putExtra("value", selectedSensitivity);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    showToastInfo(getString(StringRes.emap_save_failed));
                }
            } else {
                showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, getBaseContext()));
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

        setContentView(LayoutRes.device_module_detection_sensitivity);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras must be read before initialItem, which dereferences device and applies
        // initialSensitivity.
        device = (Device) getIntent().getSerializableExtra("device");
        initialSensitivity = getIntent().getIntExtra("sensitivity", -1);
        hasAbility = getIntent().getBooleanExtra("ability", false);
        hasComSenAbility = getIntent().getBooleanExtra("abilityCOMSEN", false);
        // Both setup methods look views up by id, so they depend on the layout from initLayout
        // already being set.
        initTitle();
        initialItem();

    }

    private void initTitle() {
        ImageView backImage = (ImageView) findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backImage.setOnClickListener(this);
        saveButton = (TextView) findViewById(IdRes2.title_right_text);
        saveButton.setText(StringRes.common_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Tag 0 means unchanged; level clicks set tag 1, and the back handler reads it to decide
        // whether to ask before leaving.
        saveButton.setTag(0);
        // Stays disabled until a level icon is clicked, so an untouched value cannot be saved.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        TextView top_text = (TextView) findViewById(IdRes2.title_center);
        top_text.setText(getResources().getString(StringRes.device_function_stall_value));
    }

    private void initialItem() {
        level1Icon = findViewById(IdRes2.device_manager_sensitivity_1);
        level2Icon = findViewById(IdRes2.device_manager_sensitivity_2);
        level3Icon = findViewById(IdRes2.device_manager_sensitivity_3);
        level4Icon = findViewById(IdRes2.device_manager_sensitivity_4);
        level5Icon = findViewById(IdRes2.device_manager_sensitivity_5);
        level6Icon = findViewById(IdRes2.device_manager_sensitivity_6);
        // These device types only support five sensitivity levels
        if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21
                || device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 13) {
            findViewById(IdRes2.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(IdRes2.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            ((TextView) findViewById(IdRes2.device_manager_sensitivity_text_5)).setText("5(MAX)");
        }
        // Type 15 gets the same five-level layout only when its cloud device lacks the "COMSEN"
        // ability; this checks the cloud device itself, not the hasComSenAbility extra.
        if (device.getCloudDevice().getDeviceType() == 15 && !device.getCloudDevice().hasAbility("COMSEN")) {
            findViewById(IdRes2.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(IdRes2.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            ((TextView) findViewById(IdRes2.device_manager_sensitivity_text_5)).setText("5(MAX)");
        }
        // The sixth icon also gets a listener, but when its layout is gone it cannot be clicked.
        level1Icon.setOnClickListener(this);
        level2Icon.setOnClickListener(this);
        level3Icon.setOnClickListener(this);
        level4Icon.setOnClickListener(this);
        level5Icon.setOnClickListener(this);
        level6Icon.setOnClickListener(this);

        // Highlights the starting level; with -1 nothing is highlighted and selectedSensitivity
        // stays -1, which onClick's range check refuses to save.
        selectLevel(initialSensitivity);
        selectedSensitivity = initialSensitivity;
    }

    private void selectLevel(int level) {
        // Out-of-range levels return before anything is cleared, so the current highlight stays as
        // it was.
        if (level < 1 || level > 6) {
            return;
        }
        // Clears every icon first so that exactly one stays selected; for example, level 3 leaves
        // only level3Icon selected.
        level1Icon.setSelected(false);
        level2Icon.setSelected(false);
        level3Icon.setSelected(false);
        level4Icon.setSelected(false);
        level5Icon.setSelected(false);
        level6Icon.setSelected(false);
        if (level == 1) {
            level1Icon.setSelected(true);

        } else if (level == 2) {
            level2Icon.setSelected(true);

        } else if (level == 3) {
            level3Icon.setSelected(true);

        } else if (level == 4) {
            level4Icon.setSelected(true);

        } else if (level == 5) {
            level5Icon.setSelected(true);

        } else {
            // Only level 6 reaches here, given the range check above.
            level6Icon.setSelected(true);

        }
    }

    /**
     * 通过ip保存灵敏度
     */
    public void saveSensitivityByIp() {
        // doTask is run through RxThread, and the result reaches the UI through the handler; it is
        // posted only when getHander returns a handler.
        BaseRxOnSubscribe createChannelTaskCell = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSave = AppContext.getDeviceService().setSensitivity(device.getIp(), "0", selectedSensitivity, 15000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, isSave).sendToTarget();
                }
            }
        };
        RxThread rt = new RxThread();
        rt.createThread(createChannelTaskCell);
    }

    /**
     * 通过ip保存灵敏度,支持能力集接口
     */
    public void saveSensitivityByIpWithAbility() {
        // Same flow as saveSensitivityByIp but calls setSensitivityWithAbility; onClick chooses it
        // when hasAbility is true and hasComSenAbility is false.
        BaseRxOnSubscribe createChannelTaskCell = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSave = AppContext.getDeviceService().setSensitivityWithAbility(device.getIp(), "0", selectedSensitivity, 15000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, isSave).sendToTarget();
                }
            }
        };
        RxThread rt = new RxThread();
        rt.createThread(createChannelTaskCell);
    }


    /**
     * 通过sn保存灵敏度
     */
    private void saveSensitivityBySn() {
        BaseRxOnSubscribe createChannelTaskCell = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Looks up the stored entity by passing device.getIp() to getDeviceBySN, under the
                // account name from getUsername(3); the entity supplies the SN, user name and
                // password for the save call.
                DeviceEntity entity = DeviceDao.getInstance(DetectionSensitivityActivity.this,
                        AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(device.getIp());
                if (entity != null) {
                    String sn = entity.getSN();
                    String userName = entity.getUserName();
                    String realPwd = entity.getRealPwd();

                    boolean isSave = AppContext.getDeviceService().setSensitivityBySn(sn, userName, realPwd, selectedSensitivity, 15000);
                    // Unlike the two IP paths, this posts to resultHandler directly and not
                    // through getHander.
                    resultHandler.obtainMessage(1, isSave).sendToTarget();

                } else {
                    // When no stored entity is found, message 2 lands in the handler's error
                    // branch, so an error tip is shown and no save is attempted.
                    resultHandler.obtainMessage(2).sendToTarget();
                }

            }
        };
        RxThread rt = new RxThread();
        rt.createThread(createChannelTaskCell);
    }


    @Override
    public void onClick(View v) {

        // Back: if either title-bar view has tag 1 (a level was clicked), ask before discarding;
        // otherwise leave at once with RESULT_CANCELED.
        if (v.getId() == IdRes2.title_left_image) {
            if ((findViewById(IdRes2.title_right_image).getTag() != null && (Integer) findViewById(IdRes2.title_right_image).getTag() == 1)
                    || (findViewById(IdRes2.title_right_text).getTag() != null && (Integer) findViewById(IdRes2.title_right_text).getTag() == 1)) {

                // The positive button is labeled cancel and only dismisses the dialog; the
                // negative button, labeled confirm, discards the change and finishes with
                // RESULT_CANCELED.
                new CommonAlertDialog.Builder(this).setMessage(StringRes.device_function_back_tips)
                        .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            return;

        } else if (v.getId() == IdRes2.title_right_image || v.getId() == IdRes2.title_right_text) {
            // Blocks saving the -1 default or any value outside 1-6.
            if (selectedSensitivity < 1 || selectedSensitivity > 6) {
                return;
            }
            // resultHandler's hideProgressDialog closes this dialog when a result message arrives.
            showProgressDialog(StringRes.common_msg_wait, false);
            // hasComSenAbility takes priority: with both flags true the save goes by SN, with only
            // hasAbility true it uses the ability call, and with neither it uses the plain IP
            // call.
            if (hasComSenAbility) {
                saveSensitivityBySn();
            } else {
                if (hasAbility) {
                    saveSensitivityByIpWithAbility();
                } else {
                    saveSensitivityByIp();
                }
            }
            return;
        } else if (v.getId() == IdRes2.device_manager_sensitivity_1) {
            // Each level branch records its level and enables save at full alpha; the shared steps
            // after the chain then mark the page as changed and move the highlight.
            selectedSensitivity = 1;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else if (v.getId() == IdRes2.device_manager_sensitivity_2) {
            selectedSensitivity = 2;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else if (v.getId() == IdRes2.device_manager_sensitivity_3) {
            selectedSensitivity = 3;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else if (v.getId() == IdRes2.device_manager_sensitivity_4) {
            selectedSensitivity = 4;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else if (v.getId() == IdRes2.device_manager_sensitivity_5) {
            selectedSensitivity = 5;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else if (v.getId() == IdRes2.device_manager_sensitivity_6) {
            selectedSensitivity = 6;
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        }
        // Reached only from a level icon click, because the back and save branches return early;
        // tag 1 is what the back handler tests.
        findViewById(IdRes2.title_right_image).setTag(1);
        findViewById(IdRes2.title_right_text).setTag(1);
        selectLevel(selectedSensitivity);

    }
}
