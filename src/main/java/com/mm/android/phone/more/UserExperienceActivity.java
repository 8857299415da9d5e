/*
 * Screen with one checkbox for the user experience option. onCreate loads the starting value from
 * CountryUtil before the checkbox is built. Turning the option on needs confirmation in an alert,
 * while turning it off happens at once. Each change is saved to the "dss_config" preferences as
 * "flurryEnable" and mirrored in the field and the checkbox.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import util.CountryUtil;

public class UserExperienceActivity extends BaseActivity implements View.OnClickListener {

    private boolean experienceEnabled = false;

    private ImageView experienceCheckbox;

    private void initCheckbox() {
        experienceCheckbox = (ImageView) findViewById(R.id.user_experience_checkbox);
        experienceCheckbox.setOnClickListener(this);
        experienceCheckbox.setSelected(experienceEnabled);
    }

    /**
     * commit writes synchronously, so the preference is stored before the checkbox and field
     * change.
     */
    private void setExperienceEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSharedPreferences("dss_config", MODE_PRIVATE).edit();
        editor.putBoolean("flurryEnable", enabled);
        editor.commit();
        experienceCheckbox.setSelected(enabled);
        experienceEnabled = enabled;

    }

    private void initData() {
        experienceEnabled = CountryUtil.isUserExperienceEnabled(this);
    }

    private void initTitle() {
        ImageView btnBack = (ImageView) findViewById(R.id.title_left_image);
        btnBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.user_experience);
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                exitWithAnimation();
                break;
            case R.id.user_experience_checkbox:
                // Only enabling asks for confirmation, and cancelling leaves the setting as it
                // was. The positive button reads the field when pressed, which is still false, so
                // it enables.
                if (!experienceEnabled) {
                    new CommonAlertDialog.Builder(this)
                            .setMessage(com.mm.android.mobilecommon.R.string.user_experience_alert)
                            .setNegativeButton(R.string.common_cancel, null)
                            .setPositiveButton(R.string.common_confirm,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            setExperienceEnabled(
                                                    !experienceEnabled);
                                        }
                                    })
                            .show();
                } else {
                    setExperienceEnabled(!experienceEnabled);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        // initData must run before initCheckbox, which shows the loaded value.
        initData();
        initTitle();
        initCheckbox();
    }

    /**
     * The back key leaves with the same animation as the title button and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
