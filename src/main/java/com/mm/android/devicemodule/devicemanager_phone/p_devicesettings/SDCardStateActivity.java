/*
 * Shows used and free SD-card space for one device and lets the user re-query the card or format
 * it. onCreate reads the device id and both space figures from the launch intent, looks up the
 * Device, binds the views and renders the figures. A click starts DiskStateQueryTask directly, or
 * DiskFormatTask after a confirm dialog; each opens a non-cancelable progress dialog that the
 * task's callback, onStateResult or onFormatResult, hides. usedSpace and unusedSpace hold the
 * shared state that refreshSpaceText renders, and a successful query overwrites them.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

import app.elvodex.DiskFormatTask;
import app.elvodex.DiskStateQueryTask;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import sdk.AppContext;

public class SDCardStateActivity extends BaseMvpActivity implements View.OnClickListener, DiskStateQueryTask.DiskStateListener, DiskFormatTask.DiskFormatListener {

    private ImageView titleLeftImage;

    private TextView titleText;

    private View saveStateView;

    private TextView usedSpaceText;

    private TextView unusedSpaceText;

    private View formatView;

    /**
     * Set from the launch extras, then replaced only by a successful state query.
     */
    private int usedSpace;

    private int unusedSpace;

    /**
     * Stays -1 when the launcher passes no "DeviceId" extra.
     */
    private int deviceId;

    /**
     * Null when no device matches deviceId; the format confirm handler then returns without
     * starting anything.
     */
    private Device device;

    /**
     * The four init hooks are left empty because all setup runs in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    private void showFormatConfirmDialog() {
        new CommonAlertDialog.Builder(this).setMessage(StringRes.dev_sdcard_format_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                // Without a device, no progress dialog is shown and no format task starts.
                if (device == null) {
                    return;
                }
                // The progress dialog opens before the task runs and closes in onFormatResult.
                showProgressDialog(StringRes.common_msg_wait, false);
                new DiskFormatTask(device, SDCardStateActivity.this).execute();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.device_module_device_sdcard_state);

        // Extras must be read before initViews, because initViews ends by rendering usedSpace and
        // unusedSpace.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        this.deviceId = getIntent().getIntExtra("DeviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        this.usedSpace = getIntent().getIntExtra("UsedSpace", 0);
        // The keys must match the ones the launcher uses; a missing extra gives 0, which renders
        // as "0.00 GB".
        this.unusedSpace = getIntent().getIntExtra("UnuseSpace", 0);
    }

    private void initViews() {
        initTitle();
        saveStateView = findViewById(IdRes2.device_sdcard_save_state);
        usedSpaceText = (TextView) findViewById(IdRes2.device_sdcard_used_text);
        unusedSpaceText = (TextView) findViewById(IdRes2.device_sdcard_unuse_text);
        formatView = findViewById(IdRes2.device_sdcard_format);
        saveStateView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        refreshSpaceText();
    }

    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(IdRes2.title_center);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(StringRes.dev_sdcard_state);
    }

    private void saveSdcardState() {
        // The progress dialog is closed in onStateResult once the task reports back.
        showProgressDialog(StringRes.common_msg_wait, false);
        DiskStateQueryTask taskDiskStateLogic = new DiskStateQueryTask(device, this);
        taskDiskStateLogic.execute();
    }

    // Space values are in MB and shown in GB
    private void refreshSpaceText() {
        // For example, 2048 becomes 2.0 and shows as "2.00 GB", and 1536 shows as "1.50 GB".
        // Locale.US keeps the decimal point a dot in every device locale.
        float tmpused = usedSpace / 1024.0f;
        String f = String.format(Locale.US, "%.2f", tmpused) + " GB";
        tmpused = unusedSpace / 1024.0f;
        String u = String.format(Locale.US, "%.2f", tmpused) + " GB";
        usedSpaceText.setText(f);
        unusedSpaceText.setText(u);
    }

    @Override
    public void onStateResult(int result, int used, int unuse) {
        hideProgressDialog();
        // -1 means the query failed and 0 means no card is present. Any other value counts as
        // success; only then are the stored figures replaced, so a failure leaves the old figures
        // on screen.
        if (result == -1) {
            showToastInfo(StringRes.dev_sdcard_get_faile, Toast.LENGTH_SHORT);
        } else if (result == 0) {
            showToastInfo(StringRes.dev_sdcard_nocard,Toast.LENGTH_SHORT);
        } else {
            usedSpace = used;
            unusedSpace = unuse;
            refreshSpaceText();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.device_sdcard_save_state) {
            saveSdcardState();
        } else if (id == IdRes2.device_sdcard_format) {
            showFormatConfirmDialog();
        } else if (id == IdRes2.title_left_image) {
            finish();
        }
    }

    public void onFormatResult(int result) {
        hideProgressDialog();
        // A nonzero result is turned into a message by the app provider, and 0 means the format
        // succeeded.
        if (result != 0) {
            showToastInfo(AppContext.getAppProvider().getErrorMessage(result, this), Toast.LENGTH_SHORT);
        } else {
            showToastInfo(StringRes.dev_sdcard_format_success, 20000);
        }
    }

}
