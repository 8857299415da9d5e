package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.scanner.MyScannerView;

/**
 * The QR code scanner: shows the camera through {@link MyScannerView} and returns the first text
 * it decodes as the "result" extra (RESULT_OK). The caller's "type" extra (what the code is read
 * for: "resetPwd", "homeDeviceShare", "shareCompany"...) is handed back beside it; the caller
 * checks the content. Back, or a camera that cannot be opened, returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements MyScannerView.HandleDecodeResultListener {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT = "result";

    private MyScannerView scannerView;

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
        super.onDestroy();
    }

    @Override
    public void handleDecodeResult(String decodeResult, byte[] data, int width, int height) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, decodeResult);
        result.putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void openCamerError() {
        Toast.makeText(this, R.string.mobile_common_bec_common_failed_tip, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
