package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.scanner.MyScannerView;

import sdk.AppContext;

/**
 * The QR code scanner: shows the camera through {@link MyScannerView} and returns the first text
 * it decodes as the "result" extra (RESULT_OK). The caller's "type" extra (what the code is read
 * for: "resetPwd", "homeDeviceShare", "shareCompany"...) is handed back beside it; the caller
 * checks the content. A company's code ("shareCompany") holds the company's account, as an account's
 * own QR code does (its e-mail or phone): the company is looked up on the cloud and handed back as
 * "companyId" and "companyName"; a code that names none is refused with a message and the scan
 * goes on. Back, or a camera that cannot be opened, returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements MyScannerView.HandleDecodeResultListener {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT = "result";

    private MyScannerView scannerView;
    private final RxThread rxThread = new RxThread();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        scannerView = new MyScannerView(this);
        scannerView.setScanInRect(true);
        scannerView.setHandleDecodeResuleListener(this);
        root.addView(scannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.onScanResume();
    }

    @Override
    protected void onPause() {
        scannerView.onScanPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scannerView.onScanDestory();
        rxThread.uninit();
        super.onDestroy();
    }

    @Override
    public void handleDecodeResult(String decodeResult, byte[] data, int width, int height) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, decodeResult);
        result.putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
        if ("shareCompany".equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            findCompany(decodeResult, result);
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void findCompany(String code, Intent result) {
        LCBusinessHandler handler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    CompanyInfo company = (CompanyInfo) msg.obj;
                    result.putExtra("companyId", company.getCompanyId());
                    result.putExtra("companyName", company.getCompanyName());
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(CaptureActivity.this, UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            CaptureActivity.this, R.string.decode_qr_error), Toast.LENGTH_SHORT).show();
                    scannerView.restartScan();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, AppContext.getDeviceService().getCompanyInfo(code, 15000)).sendToTarget();
            }
        });
    }

    @Override
    public void openCamerError() {
        Toast.makeText(this, R.string.mobile_common_bec_common_failed_tip, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
