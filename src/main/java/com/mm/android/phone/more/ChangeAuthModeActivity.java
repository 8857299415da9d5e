/*
 * Lets the user pick one of two authorization modes, safe (0) or compatible (1), and hands the
 * choice back to the caller. The presenter holds the current mode. initData loads it from the
 * launching intent, clicks change it through setAuthMode, and updateModeIcon mirrors it by showing
 * the check image of the chosen row. Switching to compatible mode goes through a confirmation
 * dialog, while switching to safe mode happens at once. Leaving by the title back image or the
 * system back key ends with result code 214 and the mode in the "authModeValue" extra.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.AuthModeContract;
import app.contract.AuthModeView;
import app.presenter.AuthModePresenter;

public class ChangeAuthModeActivity<T extends AuthModeContract> extends BaseMvpActivity<T> implements AuthModeView, View.OnClickListener {

    View safeModeLayout;
    View compatibleModeLayout;
    ImageView safeModeImage;
    ImageView compatibleModeImage;

    /**
     * Built in initPresenter. Every other method reads or writes the mode through this field, so
     * it must exist before initData runs.
     */
    protected AuthModeContract presenter;

    @Override
    public void updateModeIcon(int modeType) {
        // Any value other than 0 counts as compatible mode, so 1 and also, say, 5 both show the
        // compatible check and hide the safe one.
        if (modeType == 0) {
            this.safeModeImage.setVisibility(View.VISIBLE);
            this.compatibleModeImage.setVisibility(View.GONE);
        } else {
            this.compatibleModeImage.setVisibility(View.VISIBLE);
            this.safeModeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Uses result code 214 rather than RESULT_OK, so the caller has to test for that code before
     * reading the "authModeValue" extra.
     */
    public void returnAuthMode() {
        Intent intent = new Intent();
        intent.putExtra("authModeValue", this.presenter.getAuthMode());
        setResult(214, intent);
        finish();
    }

    public void showSwitchConfirmDialog() {
        new CommonAlertDialog.Builder(this).setMessage(getString(com.mm.android.mobilecommon.R.string.gx_auth_dlg_tip)).setCancelable(false)
                .setPositiveButton(R.string.common_confirm,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog,
                                                int which) {
                                // The mode and the icon change only after the user confirms.
                                // Cancel just dismisses the dialog and leaves both as they were.
                                ChangeAuthModeActivity.this.presenter.setAuthMode(1);
                                ChangeAuthModeActivity.this.updateModeIcon(1);
                            }
                        })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void initData() {
        // The presenter must take the intent extras first, otherwise the icon would reflect the
        // presenter's mode before the caller's value arrived.
        this.presenter.dispatchIntentData(getIntent());
        updateModeIcon(this.presenter.getAuthMode());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.auth_mode_layout);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        left.setOnClickListener(this);
        TextView centerTextView = (TextView) findViewById(R.id.title_center);
        centerTextView.setText(com.mm.android.mobilecommon.R.string.gx_authorization_mode);
        this.safeModeLayout = findViewById(R.id.safe_mode_layout);
        this.safeModeLayout.setOnClickListener(this);
        this.compatibleModeLayout = findViewById(R.id.compatible_mode_layout);
        this.compatibleModeLayout.setOnClickListener(this);
        this.safeModeImage = (ImageView) findViewById(R.id.safe_mode_img);
        this.compatibleModeImage = (ImageView) findViewById(R.id.compatible_mode_img);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new AuthModePresenter<>(this);
    }

    /**
     * Back never closes without a result: it always returns the current mode, so the caller gets
     * the value without any explicit confirm step.
     */
    @Override
    public void onBackPressed() {
        returnAuthMode();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            returnAuthMode();
        } else if (id == R.id.safe_mode_layout) {
            // A click on the row that is already selected does nothing. Otherwise safe mode is
            // applied at once, with no dialog.
            if (this.presenter.getAuthMode() == 0) {
                return;
            }
            this.presenter.setAuthMode(0);

            updateModeIcon(0);
        } else if (id == R.id.compatible_mode_layout) {
            // If the mode is already compatible, the confirmation dialog is skipped.
            if (1 == this.presenter.getAuthMode()) {
                return;
            }

            showSwitchConfirmDialog();
        }
    }
}
