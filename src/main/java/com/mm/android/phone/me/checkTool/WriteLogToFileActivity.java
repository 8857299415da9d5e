/*
 * Copies the app's saved log folder into a new export folder named by the current time. The copy
 * runs when the user taps the write button and storage permission is granted.
 * checkStoragePermission calls exportLogs only on consent. exportLogs shows a wait dialog and runs
 * the copy as a task on a reused RxThread. The task posts what 1 with the target path, or what 2
 * on any exception, to a handler that hides the dialog and then either shows the path or
 * re-enables the button with an error toast.
 */
package com.mm.android.phone.me.checkTool;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import helper.ActivityHelper;

public class WriteLogToFileActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final String TAG = WriteLogToFileActivity.class.getSimpleName();
    private TextView logPathView;
    private RoundTextView writeLogButton;
    /**
     * Created on the first export, reused for later ones, and released in onDestroy.
     */
    private RxThread rxThread;

    @Override
    protected void initLayout() {
        setContentView(R.layout.write_log_to_file_layout);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        logPathView = (TextView) findViewById(R.id.log_path);
        writeLogButton = (RoundTextView) findViewById(R.id.write_log);
        writeLogButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.write_log) {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission() {
        // The rationale text is the storage tips string with the app name formatted into it, and
        // the callback gets whether access was granted.
        PermissionExtKt.requestStoragePermission(this, String.format(getString(com.mm.android.mobilecommon.R.string.permission_storage_tips), ActivityHelper.getAppName(WriteLogToFileActivity.this)), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean permitted) {
                if (permitted) {
                    exportLogs();
                } else {
                    showToast(com.mm.android.mobilecommon.R.string.permission_refused_tips, 0);
                }
                // Returning null meets the Kotlin Unit return type that Function1 requires.
                return null;
            }
        });
    }

    private void exportLogs() {
        LCBusinessHandler exportLogHandler = new LCBusinessHandler(WriteLogToFileActivity.this) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    String path = (String) msg.obj;
                    logPathView.setText("log export path: " + path);
                    // Disabling the button after success stops a repeat export from this screen,
                    // and the failure branch re-enables it so the user can retry.
                    writeLogButton.setEnabled(false);
                } else {
                    writeLogButton.setEnabled(true);
                    showToast("export logs error!");
                }
            }
        };

        // The dialog stays up until the handler gets either outcome and hides it.
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(exportLogHandler) {
            @Override
            public void doTask() throws BusinessException {
                LogUtil.i(TAG, "tool manager export logcat log start!!");

                try {
                    String path = LogUtil.SAVE_LOGS_FILE_PATH;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                    // Exports made in different seconds get separate folders, and the time part
                    // uses hyphens, so 14:05:09 becomes 14-05-09.
                    String filePath = LogUtil.EXPORT_LOGS_FILE_PATH + dateFormat.format(new Date()) + "/";
                    FileUtils.copyFolder(path, filePath);
                    exportLogHandler.obtainMessage(1, filePath).sendToTarget();
                    LogUtil.i(TAG, "tool manager export logcat log end!!");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from the copy, is sent as what 2, so the
                    // handler takes its failure branch.
                    exportLogHandler.obtainMessage(2).sendToTarget();
                    LogUtil.i(TAG, "tool manager export logcat log error!!" + android.util.Log.getStackTraceString(e));
                }
            }
        };

        // 新建一个线程
        if (rxThread == null) {
            rxThread = new RxThread();
        }

        // 开始处理该任务
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rxThread != null){
            // rxThread is null here when no export was started on this screen.
            rxThread.uninit();
        }
    }
}
