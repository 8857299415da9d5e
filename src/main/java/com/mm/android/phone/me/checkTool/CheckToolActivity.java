/*
 * Lists diagnostic tools and opens the screen for the one tapped. initData builds the tool keys
 * based on the Wi-Fi tool config and the log preference, initialize hands them to the adapter, and
 * onItemClick maps the tapped key back to a target activity. The password-reset tool has three
 * routes chosen by login state and login type. The last route scans a code with the camera, asking
 * for permission first, and returns the scan through onActivityResult under request code 124.
 * TaskLauncher sends the scanned result, and onResetResult hides the progress dialog and reports
 * success or failure.
 */
package com.mm.android.phone.me.checkTool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.adapter.CheckToolAdapter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.kotlin.DevicePushAbilityCheck;
import com.mm.android.phone.more.DeviceKeyManageActivity;

import app.device.TaskLauncher;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import sdk.AppContext;

/**
 * 功能描述 工具管理
 */
public class CheckToolActivity extends BaseMvpActivity implements View.OnClickListener, BaseViewHolder.OnItemClickListener {

    private TextView learnMoreText;
    private RecyclerView toolList;
    private CheckToolAdapter adapter;
    /**
     * Keys shown in the list, in display order; onItemClick compares the adapter's entry at the
     * tapped position against these same strings.
     */
    private List<String> toolNames = new ArrayList<>();
    private RelativeLayout resetPasswordLayout;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_check_tool);
    }

    @Override
    protected void initView() {
        ImageView backImage = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        TextView titleText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        titleText.setText(R.string.text_tool_manager);

        toolList = findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv_tools);

        learnMoreText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.learn_more_tv);
        learnMoreText.setOnClickListener(this);

        resetPasswordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.reset_device_password_rl);
    }

    @Override
    protected void initData() {
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be turned back on afterwards.
        learnMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        learnMoreText.getPaint().setAntiAlias(true);

        adapter = new CheckToolAdapter(com.mm.android.direct.EasyViewerPro.R.layout.check_tool_item);

        // An empty or null Wi-Fi config leaves the Wi-Fi tool out; when it is present it is always
        // first in the list.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getWifiToolConfig())) {
            toolNames.add("TOOL_WIFI");
        }

        // With no Wi-Fi config and logging off, positions 0 to 2 hold PWD_RESET, PUSH and DNS;
        // with both enabled the list has five entries and WIFI sits at 0.
        toolNames.add("TOOL_PWD_RESET");     //  重置密码
        toolNames.add("TOOL_PUSH");     //  推送测试
        toolNames.add("TOOL_DNS");
        if (AppContext.getPreferenceProvider().isLogEnabled()) {
            toolNames.add("TOOL_WRITE_LOG");
        }
        initialize();
    }

    @Override
    protected void initPresenter() {

    }

    /** Shows the tool list; runs at the end of initData, once the adapter and the tool names exist. */
    private void initialize() {
        toolList.setLayoutManager(new LinearLayoutManager(this));
        toolList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.refreshDatas(toolNames);
        // Login type 101 is the same condition under which the password-reset tool opens
        // DeviceKeyManageActivity.
        if (AppContext.getUserProvider().isLoggedIn() && AppContext.getUserProvider().getLoginType() == 101) {
            resetPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            resetPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 is the request code used by both camera-scan launches; only the request code and a
        // non-null intent are checked before the progress dialog is shown, and it stays up until
        // onResetResult runs.
        if (requestCode == 124 && data != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            // The scanned text comes from the "result" extra, and the callback passes the outcome
            // code and message on to onResetResult.
            TaskLauncher.runEasyViewerTask((code, msg) -> onResetResult(code, msg), data.getStringExtra("result"), "EasyViewerPlus");
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == com.mm.android.direct.EasyViewerPro.R.id.title_left_image) {
            finish();
        } else if (viewID == com.mm.android.direct.EasyViewerPro.R.id.learn_more_tv) {
            goToActivity(ResetDevicePasswordLearnActivity.class);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Each branch compares the key at the tapped position; a key matching no branch does
        // nothing.
        if ("TOOL_WIFI".equals(adapter.getData(position))) {
            goToActivity(new Intent(this, AppContext.getNavigationProvider().getWifiCheckActivityClass()));
        } else if ("TOOL_PUSH".equals(adapter.getData(position))) {
            goToActivity(new Intent(this, CheckToolDeviceSelectActivity.class));
        } else if ("TOOL_PWD_RESET".equals(adapter.getData(position))) {
            // Logged in with type 101 opens key management, logged in with type 100 opens the
            // reset tool, and every other case, including being logged out, falls through to the
            // camera scan.
            if (AppContext.getUserProvider().isLoggedIn() && AppContext.getUserProvider().getLoginType() == 101) {
                goToActivity(DeviceKeyManageActivity.class);
            } else if (AppContext.getUserProvider().isLoggedIn() && AppContext.getUserProvider().getLoginType() == 100) {
                goToActivity(PwdResetToolActivity.class);
            } else {
                startCameraScan();
            }
        } else if ("TOOL_PUSH_ABILITY".equals(adapter.getData(position))) {
            goToActivity(new Intent(this, DevicePushAbilityCheck.class));
        } else if ("TOOL_WRITE_LOG".equals(adapter.getData(position))) {
            goToActivity(new Intent(this, WriteLogToFileActivity.class));
        } else if ("TOOL_PUSH_MSG_ADD".endsWith(adapter.getData(position))) {
            goToActivity(new Intent(this, AnalogMsgInsertActivity.class));
        } else if ("TOOL_DNS".equals(adapter.getData(position))) {
            goToActivity(new Intent(this, DnsCheckActivity.class));
        }
    }

    private void startCameraScan() {
        // Without camera permission, a tip dialog is shown first; its positive button triggers the
        // actual permission request, and only a grant starts the scan.
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // The app name comes from the manifest meta-data key app_name and is inserted into
                // the camera tip; if the package lookup throws, no tip is shown and the scan does
                // not start.
                String name = info.metaData.getString("app_name");
                String str1 = String.format(getString(R.string.permission_camera_tips), name);
                showCameraPermissionTip(str1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "resetPwd");
            // The type extra tells CaptureActivity that this scan is for a password reset; the
            // scan result comes back to onActivityResult.
            startActivityForResult(intent, 124);
        }
    }

    private void showCameraPermissionTip(String str) {
        new CommonAlertDialog.Builder(this)
                .setMessage(str)
                .setPositiveButton(R.string.smartconfig_next, (dialog, which) -> requestCameraPermission(dialog, which))
                .show();
    }

    /**
     * dialog and which are not read; a denial shows a long toast, and a grant starts the same scan
     * as startCameraScan, with request code 124.
     */
    private void requestCameraPermission(CommonAlertDialog dialog, int which) {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                Toast.makeText(CheckToolActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(CheckToolActivity.this, CaptureActivity.class);
                intent.putExtra("type", "resetPwd");
                startActivityForResult(intent, 124);
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void onResetResult(int code, String msg) {
        hideProgressDialog();
        // Code 1 shows the success text with a duration value of 20000; any other code shows the
        // failure text, with msg appended in parentheses when it is neither null nor empty.
        if (code == 1) {
            showToastInfo(R.string.more_reset_request_success, 20000);
        } else {
            String strErr = StringUtils.notNullNorEmpty(msg) ? "(" + msg + ")" : "";
            showToastInfo(getString(R.string.more_reset_request_failed) + strErr, Toast.LENGTH_SHORT);
        }
    }
}
